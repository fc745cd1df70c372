/*
 * Holds a generic response: an int code and a message string.
 */
package com.sybevik.entity;

/**
 * 公用数据结构
 *
 */
public class CommonData {
    public int code;
    public String message;
}
