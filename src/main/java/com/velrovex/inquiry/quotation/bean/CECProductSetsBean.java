/*
 * Holds the product sets found for a part. It keeps a list of sets, each with a code, a name and
 * its products; each product carries an OE code, a product code, a count and a name. fromSource
 * tags the origin using the same two constant values as the part-name bean. Products implement
 * DiffItem for list diffing but supply neither an id nor a change payload.
 */
package com.velrovex.inquiry.quotation.bean;

import android.os.Bundle;

import com.velrovex.base.bean.ICECBaseBean;
import diff.DiffItem;

import java.util.List;

/**
 * 产品套
 */

public class CECProductSetsBean implements ICECBaseBean {

    /**
     * Defaults to FROM_SUPPLIER, and the setter accepts any int.
     */
    private int fromSource = 1;
    public static final int FROM_SUPPLIER = 1;//来源自供应商 通过oneKey找名添加配件
    public static final int FROM_ACCESSORY = 2;//来源自配件 通过selectPartsSearchActivity

    public int getFromSource() {
        return fromSource;
    }

    public void setFromSource(int fromSource) {
        this.fromSource = fromSource;
    }

    /**
     * 套，oe编码，oe名称，提示：【描述】，下拉框
     */
    private List<ProductsSetsBean> productsSets;

    /**
     * Null until setProductsSets is called; the list is stored and returned by reference.
     */
    public List<ProductsSetsBean> getProductsSets() {
        return productsSets;
    }

    public void setProductsSets(List<ProductsSetsBean> productsSets) {
        this.productsSets = productsSets;
    }

    public static class ProductsSetsBean implements ICECBaseBean {
        private String productSetCode;//产品套编码，暂存
        private String productSetName;//套
        private List<ProductsBean> products;//map[]，描述

        public String getProductSetCode() {
            return productSetCode;
        }

        public String getProductSetName() {
            return productSetName;
        }

        public List<ProductsBean> getProducts() {
            return products;
        }

        public void setProductSetCode(String productSetCode) {
            this.productSetCode = productSetCode;
        }

        public void setProductSetName(String productSetName) {
            this.productSetName = productSetName;
        }

        public void setProducts(List<ProductsBean> products) {
            this.products = products;
        }

        public static class ProductsBean implements ICECBaseBean, DiffItem {
            private String oeCode;//oe配件编码
            private String productCode;//产品编码，暂存
            /**
             * An int that defaults to 0 until set.
             */
            private int productCount;//数量
            private String productName;//配件名称

            public String getOeCode() {
                return oeCode;
            }

            public String getProductCode() {
                return productCode;
            }

            public int getProductCount() {
                return productCount;
            }

            public String getProductName() {
                return productName;
            }

            public void setOeCode(String oeCode) {
                this.oeCode = oeCode;
            }

            public void setProductCode(String productCode) {
                this.productCode = productCode;
            }

            public void setProductCount(int productCount) {
                this.productCount = productCount;
            }

            public void setProductName(String productName) {
                this.productName = productName;
            }


            /**
             * Returns null for every product, so no item identity is given to the differ.
             */
            @Override
            public String getItemSameId() {
                return null;
            }

            /**
             * Returns null for every pair, so no partial-update payload is produced.
             */
            @Override
            public Bundle getChangePayload(DiffItem differ) {
                return null;
            }
        }
    }
}
