/*
 * Wraps one Data record of user fields: career, city, icon, id, nickname, phoneNo and regIp.
 */
package com.sybevik.entity;

public class UserInfo {

    public Data data;

    public static class Data {

        public String career;

        public String city;

        public String icon;

        public int id;

        public String nickname;

        public String phoneNo;

        public String regIp;
    }
}
