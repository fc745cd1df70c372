/*
 * Holds an int code and a list of Data groups, each carrying a list of CarModel details.
 */
package com.sybevik.entity;

import java.util.ArrayList;
import java.util.List;

public class CarModelSearchHot {

    public int code;
    public ArrayList<Data> data;

    public static class Data {

        public String createTime;

        public List<CarModel> details;

        public int id;
    }
}
