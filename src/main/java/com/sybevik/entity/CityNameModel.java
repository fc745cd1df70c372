/*
 * Holds a city name and its sortLetters. getName and setName read and write strCityname, so
 * callers never use that field name.
 */
package com.sybevik.entity;

/**
 * 城市
 *
 */
public class CityNameModel {
    private String strCityname;
    private String sortLetters;   //显示数据拼音的首字母

    public String getName() {
        return strCityname;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setName(String strName) {
        this.strCityname = strName;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
