package com.sybevik.entity;

import java.io.Serializable;

/**
 * Every field, including price and mileage, is a string, so numeric checks need parsing first.
 */
public class UsedCarInputEntity implements Serializable {
    public String strname;//用车人姓名
    public String strPhonenum; //手机号码
    public String strBrand;     //汽车品牌
    public String strModel;     //汽车类型
    public String strDriveingmile;    //行驶里程数
    public String strUsedCarName;    //二手车商名称
    public String strUsedCarPhone;    //手机号码
    public String strUsedCarprice;    //二手车总价
    public String strBrandId;     // 汽车品牌ID
    public String strModelId;     // 汽车类型ID
    public String strOtherId;       // 其他车型ID
    public String strLicenseTime;  // 上牌时间
}
