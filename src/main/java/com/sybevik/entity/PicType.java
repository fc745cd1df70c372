/*
 * Wraps a code and a Data record holding resourceId, fileType and fileName; the outer class and
 * Data are both Serializable.
 */
package com.sybevik.entity;

import java.io.Serializable;

public class PicType implements Serializable {

    public String code;

    public Data data;

    public class Data implements Serializable {
        public int resourceId;
        public String fileType;
        public String fileName;
    }
}
