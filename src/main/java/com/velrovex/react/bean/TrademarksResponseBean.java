/*
 * Holds a response carrying a list of brand entries, each with a logo, a code, a display name, a
 * fuzzy-match string and a supplier count. The outer bean only wraps the list, and the nested bean
 * holds the values for one brand. Both are plain getter and setter holders with no logic or
 * validation.
 */
package com.velrovex.react.bean;

import com.velrovex.base.bean.ICECBaseBean;

import java.util.List;

/**
 * 品牌信息
 * */
public class TrademarksResponseBean implements ICECBaseBean {


    /**
     * Stays null until the setter runs, so callers that read the list must handle null as well as
     * an empty list.
     */
    private List<BrandsSuppliersCountListBean> brandsSuppliersCountList;

    public List<BrandsSuppliersCountListBean> getBrandsSuppliersCountList() {
        return brandsSuppliersCountList;
    }

    public void setBrandsSuppliersCountList(List<BrandsSuppliersCountListBean> brandsSuppliersCountList) {
        this.brandsSuppliersCountList = brandsSuppliersCountList;
    }

    public static class BrandsSuppliersCountListBean implements ICECBaseBean {
        private String brandLogo;
        private String carBrandCode;
        private String carBrandName;
        private String fuzzyString;
        /**
         * A primitive, so an entry whose count was never set reads as 0 rather than null.
         */
        private int suppliersCount;

        public String getBrandLogo() {
            return brandLogo;
        }

        public String getCarBrandCode() {
            return carBrandCode;
        }

        public String getCarBrandName() {
            return carBrandName;
        }

        public String getFuzzyString() {
            return fuzzyString;
        }

        public int getSuppliersCount() {
            return suppliersCount;
        }

        public void setBrandLogo(String brandLogo) {
            this.brandLogo = brandLogo;
        }

        public void setCarBrandCode(String carBrandCode) {
            this.carBrandCode = carBrandCode;
        }

        public void setCarBrandName(String carBrandName) {
            this.carBrandName = carBrandName;
        }

        public void setFuzzyString(String fuzzyString) {
            this.fuzzyString = fuzzyString;
        }

        public void setSuppliersCount(int suppliersCount) {
            this.suppliersCount = suppliersCount;
        }
    }
}
