/*
 * Holds one hot-car entry with id, seq, type and times, plus a CarDetail giving brand, modell,
 * institution, an int mr, picture and style.
 */
package com.sybevik.entity;

public class HotCarEntity {

    public String createTime;

    public CarDetail details;

    public int id;

    public String seq;

    public String type;

    public String updateTime;

    public static class CarDetail {

        public String carBrandId;

        public String carBrandName;

        public String carModellId;

        public String carModellName;

        public String institutionName;

        public int mr;

        public String picture;

        public String style;
    }
}
