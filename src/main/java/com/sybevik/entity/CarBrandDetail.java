/*
 * Holds one car series: brand and modell ids and names, a minimum mr figure and a pictures string,
 * each reached through a getter and a setter.
 */
package com.sybevik.entity;

/**
 * 车系
 *
 */
public class CarBrandDetail implements Cloneable {
    private String brandId;
    private String brandName;
    private String modellId;
    private String modellName;

    /**
     * minMr is a float that stays 0 until setMinMr is called.
     */
    private float minMr;
    float maxMr;

    String pictures;

    public String getBrandId() {
        return brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public float getMinMr() {
        return minMr;
    }

    public String getModellId() {
        return modellId;
    }

    public String getModellName() {
        return modellName;
    }

    /**
     * getPic and setPic read and write the pictures field, so the accessor name differs from the
     * field name.
     */
    public String getPic() {
        return pictures;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public void setMinMr(float minMr) {
        this.minMr = minMr;
    }

    public void setModellId(String modellId) {
        this.modellId = modellId;
    }

    public void setModellName(String modellName) {
        this.modellName = modellName;
    }

    public void setPic(String pic) {
        this.pictures = pic;
    }
}
