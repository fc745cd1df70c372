/*
 * Describes one car finance product: id, name, batch number, institution, interest rate, mr and
 * period. Each of these has a getter, and each but id has a setter. The condition, detailed,
 * repaymentMethod and startPercent fields have package access and no accessors here.
 */
package com.sybevik.entity;

/**
 * 汽车金融
 *
 */
public class CarLoan {
    public String id;
    public String name;
    private String batchNo;
    public String institutionName;
    /**
     * interestRate and mr are floats that stay 0 until their setters are called.
     */
    private float interestRate;
    private float mr;
    /**
     * period is kept as a String here, while CarLoanDetail keeps its period as an int.
     */
    private String period;
    public String feature;
    String condition;
    String detailed;
    String repaymentMethod;
    String startPercent;

    public String getBatchNo() {
        return batchNo;
    }

    public String getId() {
        return id;
    }

    public String getInstitutionName() {
        return institutionName;
    }

    public float getInterestRate() {
        return interestRate;
    }

    public float getMr() {
        return mr;
    }

    public String getName() {
        return name;
    }

    public String getPeriod() {
        return period;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public void setInstitutionName(String institutionName) {
        this.institutionName = institutionName;
    }

    public void setInterestRate(float interestRate) {
        this.interestRate = interestRate;
    }

    public void setMr(float mr) {
        this.mr = mr;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPeriod(String period) {
        this.period = period;
    }
}
