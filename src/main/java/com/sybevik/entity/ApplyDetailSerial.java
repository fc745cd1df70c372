package com.sybevik.entity;

/**
 * Plain serializable-style holder; no interface is declared, so it is not usable where
 * Serializable is required.
 */
public class ApplyDetailSerial {

    public int applyForSoluId;

    public String createTime;

    public int id;

    public String type;

    public String updateTime;
}
