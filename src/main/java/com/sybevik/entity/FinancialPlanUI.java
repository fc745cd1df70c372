/*
 * Gathers one financial plan's order ids, loan figures, car details and dealer or buyer contacts
 * in public fields. The class implements Serializable and overrides clone, so an instance can be
 * copied field by field.
 */
package com.sybevik.entity;

import java.io.Serializable;

/*
方案数据
 */
public class FinancialPlanUI implements Serializable, Cloneable {
    public int iId;    //订单Id
    public int iapplyForId;    //订单Id
    public String batchNo; //方案批次号
    public String institutionName; //金融机构
    public String strphasestate;    //状态
    public float iloanAmount;       //贷款金额

    public float iPayDown;    //首付金额
    public int iperiod;  //贷款期限
    public float fRate;  //方案利息
    public int isourceSolutionId;       // 来源金融方案Id
    public String soluBatchNo;       // 金融方案批次号
    public float imr;      //月供
    public float myPrice; //我的报价
    public int ifavoriteId;           //收藏Id
    public float iprice; //指导价
    public int idrivingRange;  //公里数
    public int idrivingyear; //购车年数
    public String creattime; //订单创建时间
    public boolean btopmenu;     //是否具有菜单

    public int iflagapplyfailed; //贷款申请失败标志
    public String strcontractNotice;  //贷款申请方案来源
    public int iCurcarloansize;        // 当前列表方案数量
    //自己用车补充数据
    public String strname;
    public String strotherID;
    public String strbrand;
    public String strmodell;
    public String strbrandID;
    public String strmodellID;

    public String strstyle;
    public boolean bflagRight;   // 车辆是否满足贷款
    public int isolutionNewNumber;   // 实时方案数量
    public String strloanpname;
    public String strloanpphone;   // 贷款人电话

    /**
     * iCardid starts at -1 rather than the int default of 0, so a new instance holds -1 until it
     * is assigned.
     */
    public int iCardid = -1;

    public boolean bFlagNewCar;

    public String strname4s;

    public String strphone4s;  // 新车经销商4s电话

    public String strusedcarDealername;

    public String strusedcarDealerphone;  // 二手车车商电话

    public String strusedcarbuyname;

    public String strusedcarbuyphone;  // 二手车购车人电话

    public String strRepayment;

    public String licenseTime;

    public int istartPercent;

    /**
     * Makes a shallow copy through Object.clone: primitive fields are copied, and each String
     * field refers to the same immutable string as the original.
     */
    @Override
    public Object clone() {
        FinancialPlanUI o = null;
        try {
            o = (FinancialPlanUI) super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so Object.clone does not throw here, and this
            // branch, which would leave o null, is not reached.
            e.printStackTrace();
        }
        return o;
    }
}
