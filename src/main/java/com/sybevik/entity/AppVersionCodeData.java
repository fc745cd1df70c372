/*
 * Holds a version-check response: a code string plus one Data record with the version name,
 * version code, description and url.
 */
package com.sybevik.entity;

public class AppVersionCodeData {

    public String code;

    public Data data;

    public static class Data {

        public String createTime;

        public String description;

        public int id;

        public int objId;

        public String updateTime;

        public String url;

        public String versionCode;

        public String versionName;
    }
}
