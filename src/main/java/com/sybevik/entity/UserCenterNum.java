/*
 * Holds one count for a given phase and phaseState pair.
 */
package com.sybevik.entity;

/**
 * 个人中心数据实体类
 *
 */
public class UserCenterNum {
    public String phase;
    public String phaseState;
    public int count;
}
