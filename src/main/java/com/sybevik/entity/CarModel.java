/*
 * Holds one car model entry. getKey and setKey use key, and getValueName and setValueName read and
 * write value, though both fields are also public.
 */
package com.sybevik.entity;

/**
 * 车型型号
 *
 */
public class CarModel {

    public String createTime;

    public String extend1;

    public int id;

    public String key;

    public int seq;

    public String type;

    public String value;

    public String getKey() {
        return key;
    }

    public String getValueName() {
        return value;
    }

    public void setKey(String carTypeID) {
        this.key = carTypeID;
    }

    public void setValueName(String typeName) {
        this.value = typeName;
    }
}
