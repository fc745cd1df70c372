/*
 * Holds the detail of one finance product. Only condition, detailed, interestRate and
 * repaymentMethod have getters and setters; batchNo, isOpen, name, institutionName, period and
 * startPercent have package access and can only be reached from this package.
 */
package com.sybevik.entity;

public class CarLoanDetail {
    String batchNo;
    int isOpen;
    String name;
    private float interestRate;
    private String condition;
    private String detailed;
    private String repaymentMethod;
    String institutionName;
    /**
     * period and startPercent are ints here, unlike the String versions kept in CarLoan.
     */
    int period;
    int startPercent;

    public String getCondition() {
        return condition;
    }

    public String getDetailed() {
        return detailed;
    }

    public float getInterestRate() {
        return interestRate;
    }

    public String getRepaymentMethod() {
        return repaymentMethod;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public void setDetailed(String detailed) {
        this.detailed = detailed;
    }

    public void setInterestRate(float interestRate) {
        this.interestRate = interestRate;
    }

    public void setRepaymentMethod(String repaymentMethod) {
        this.repaymentMethod = repaymentMethod;
    }
}
