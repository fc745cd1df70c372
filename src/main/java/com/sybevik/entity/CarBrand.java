/*
 * Holds one car brand entry with public fields plus a private key and sortLetters. getName and
 * setName read and write the value field, so a brand's name and its value are the same data.
 */
package com.sybevik.entity;

/**
 * 汽车品牌
 *
 */
public class CarBrand {

    public String createTime;

    public String extend1;

    public int id;

    private String key;

    public int seq;

    private String sortLetters;//显示数据拼音的首字母

    public String type;

    public String value;

    public String getKey() {
        return key;
    }

    public String getName() {
        return value;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setKey(String brandId) {
        this.key = brandId;
    }

    public void setName(String brandName) {
        this.value = brandName;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
