package com.sybevik.entity;

import java.io.Serializable;

public class PicType implements Serializable {

    public String code;

    public Data data;

    /**
     * Non-static inner class inside a Serializable type; Data itself does not implement
     * Serializable, so serializing a PicType with data set throws NotSerializableException.
     */
    public class Data {
        public int resourceId;
        public String fileType;
        public String fileName;
    }
}
