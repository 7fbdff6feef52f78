/*
 * Serializable bean for a four-level administrative address: province, city, county and village.
 * Each level is an id string paired with a display name. Fields are only read and written through
 * plain accessors, and none is validated, defaulted or derived from another, so any of them may be
 * null until it is set.
 */
package com.velrovex.platform.address.model;

import com.velrovex.base.bean.ICECBaseBean;

import java.io.Serializable;

public class CECGeoIdAddress implements Serializable, ICECBaseBean {

    /**
     * Each level keeps its id and its name in separate fields; setting one never updates the
     * other, so callers must set both to keep a level consistent.
     */
    private String cityGeoId;
    private String cityGeoName;
    private String countyGeoId;
    private String countyGeoName;
    private String provinceGeoId;
    private String provinceGeoName;
    private String villageGeoId;
    private String villageGeoName;

    public String getCityGeoId() {
        return cityGeoId;
    }

    public String getCityGeoName() {
        return cityGeoName;
    }

    public String getCountyGeoId() {
        return countyGeoId;
    }

    public String getCountyGeoName() {
        return countyGeoName;
    }

    public String getProvinceGeoId() {
        return provinceGeoId;
    }

    public String getProvinceGeoName() {
        return provinceGeoName;
    }

    public String getVillageGeoId() {
        return villageGeoId;
    }

    public String getVillageGeoName() {
        return villageGeoName;
    }

    /**
     * Setters store any value as given, including null or an empty string.
     */
    public void setCityGeoId(String cityGeoId) {
        this.cityGeoId = cityGeoId;
    }

    public void setCityGeoName(String cityGeoName) {
        this.cityGeoName = cityGeoName;
    }

    public void setCountyGeoId(String countyGeoId) {
        this.countyGeoId = countyGeoId;
    }

    public void setCountyGeoName(String countyGeoName) {
        this.countyGeoName = countyGeoName;
    }

    public void setProvinceGeoId(String provinceGeoId) {
        this.provinceGeoId = provinceGeoId;
    }

    public void setProvinceGeoName(String provinceGeoName) {
        this.provinceGeoName = provinceGeoName;
    }

    public void setVillageGeoId(String villageGeoId) {
        this.villageGeoId = villageGeoId;
    }

    public void setVillageGeoName(String villageGeoName) {
        this.villageGeoName = villageGeoName;
    }
}
