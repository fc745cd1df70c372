package com.sybevik.entity;

/**
 * One step in an application's progress (apply, submitApply, passed, ...), as the server's serial
 * list gives it.
 */
public class ApplyDetailSerial {

    public int applyForSoluId;

    public String createTime;

    public int id;

    public String type;

    public String updateTime;
}
