/*
 * Holds a response of collected financial plans: an int code and a list of Data. Each Data
 * describes one car, with brand, modell, style, prices, mileage and dealer and buyer contacts,
 * together with its list of SolutionNewList finance plans. Each SolutionNewList carries the plan's
 * institution, rate, amounts, period and phase fields, plus applyForId, favoriteId and
 * sourceSolutionId ids.
 */
package com.sybevik.entity;

import java.util.ArrayList;
import java.util.List;

public class CollectionFinancialPlan {

    public int code;
    public ArrayList<Data> data;

    public static class Data {

        public String automobileDealerName;

        public String automobileDealerPhone;

        public String batchNo;

        public String carBrandId;

        public String carBrandName;

        public String carModellId;

        public String carModellName;

        public int carSourceId;

        public String carStyle;

        public String contractNotice;

        public int drivingRange;

        /**
         * guidePrice is a float while myPrice is an int, so the two prices are held at different
         * precision.
         */
        public float guidePrice;

        public int id;

        public String isNewCar;

        public String licensingTime;

        public int myPrice;

        public String name;

        public String otherModell;

        public String phone;

        public int sourceCarId;

        public List<SolutionNewList> solutionNews;
    }

    public static class SolutionNewList {

        public int applyForId;

        public String batchNo;

        public String condition;

        public String createTime;

        public String detailed;

        public int favoriteId;

        public int id;

        public String institutionName;

        public float interestRate;

        public float loanPrice;

        public float mr;

        public String name;

        public float paydown;

        public int period;

        public String phase;

        public String phaseState;

        public String repaymentMethod;

        public String soluBatchNo;

        public int sourceSolutionId;

        public int startPercent;

        public float sumPrice;
    }
}
