/*
 * Holds resourceId, fileType and fileName directly as a Serializable object.
 */
package com.sybevik.entity;

import java.io.Serializable;

/**
 * 图片序列化类
 *
 */
public class PicTypeSerial implements Serializable {

    public int resourceId;
    public String fileType;
    public String fileName;
}
