/*
 * Holds a login response: an int code and a Data record with the user profile fields, plus
 * weixinNo, updateTime and the token string.
 */
package com.sybevik.entity;

/**
 * 用户登录信息Entity
 *
 */
public class UserLoginEntity {

    public int code;
    public Data data;

    public static class Data {
        public String career;
        public String city;
        public String icon;
        public int id;
        public String nickname;
        public String phoneNo;
        public String regIp;
        public String updateTime;
        public String weixinNo;
        public String token;
    }
}
