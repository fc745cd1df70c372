/*
 * Holds a list of banner entries, each an image and a url.
 */
package com.sybevik.entity;

import java.util.ArrayList;

/**
 * 首页巨幕
 *
 */
public class NewCarBanner {
    public ArrayList<Data> data;

    public static class Data {

        public String image;
        public String url;
    }
}
