/*
 * Holds an applicant record: id card number, int values for idCardA, idCardB and drivingLicense,
 * name, phone, state and a bflagselect flag.
 */
package com.sybevik.entity;

import java.io.Serializable;

/**
 * 申请人信息
 *
 */
public class ProposerModel implements Serializable {

    public int id;

    public String idCard;

    public int idCardA;

    public int idCardB;

    public int drivingLicense;

    public String name;

    public String phone;

    public String state;

    public String createTime;

    public int userId;

    public boolean bflagselect;
}
