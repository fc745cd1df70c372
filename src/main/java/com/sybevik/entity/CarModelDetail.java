/*
 * Holds one car model's detail: a public id, package-level brand, modell and type ids and
 * createTime, and private pictures, guidePrice and style behind accessors.
 */
package com.sybevik.entity;

/**
 * 车型介绍
 *
 */
public class CarModelDetail {
    public String id;
    String brandId;
    String modellId;
    String typeId;
    String createTime;

    private String pictures;
    /**
     * guidePrice is a float that stays 0 until setGuidePrice is called.
     */
    private float guidePrice;
    private String style;

    public float getGuidePrice() {
        return guidePrice;
    }

    public String getId() {
        return id;
    }

    public String getPictures() {
        return pictures;
    }

    public String getStyle() {
        return style;
    }

    public void setGuidePrice(float guidePrice) {
        this.guidePrice = guidePrice;
    }

    public void setPictures(String pictures) {
        this.pictures = pictures;
    }

    public void setStyle(String style) {
        this.style = style;
    }
}
