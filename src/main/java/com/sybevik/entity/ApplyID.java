/*
 * Wraps a response code and the applyId returned inside Data.
 */
package com.sybevik.entity;

public class ApplyID {

    public String code;

    public Data data;

    public class Data {
        public int applyId;
    }
}
