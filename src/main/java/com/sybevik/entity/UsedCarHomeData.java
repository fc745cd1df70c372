/*
 * Holds a code string and a list of Data entries, each with image, url, name, content, type, seq,
 * objId and start and end times.
 */
package com.sybevik.entity;

import java.util.ArrayList;

/**
 * 二手车首页巨幕
 *
 */
public class UsedCarHomeData {

    public String code;
    public ArrayList<Data> data;

    public static class Data {

        public String content;

        public String endTime;

        public String image;

        public String name;

        public int objId;

        public int seq;

        public String startTime;

        public String type;

        public String url;
    }
}
