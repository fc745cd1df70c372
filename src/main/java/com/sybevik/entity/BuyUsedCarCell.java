/*
 * Holds five strings for one cell: two urls, an exercise name and start and end times.
 */
package com.sybevik.entity;

public class BuyUsedCarCell {
    public String strUrl;
    public String strexerciseimageurl;
    public String strstarttime;
    public String strendtime;
    public String strexercisename;
}
