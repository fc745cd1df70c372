// Stand-in for the location service's fix (com.baidu.location.BDLocation): the place a fix names.
package com.baidu.location;

/**
 * Holds no coordinates or location type, unlike the real fix.
 */
public class BDLocation {

    private final String province;
    private final String city;

    public BDLocation(String province, String city) {
        this.province = province;
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
