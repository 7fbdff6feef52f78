/*
 * Wraps the supplier quote result: a quote count plus supplier lists split into same city, same
 * province and other provinces. Each region is held once as SupplierInfo and once as
 * SupplierQuote. Only the SupplierInfo lists and the count have accessors here.
 */
package inquiry.supplier.model;

import java.io.Serializable;
import java.util.List;

import inquiry.bean.SupplierQuote;

/**
 * 查看报价返回的供应商列表和报价数量的包裹类
 */
public class SupplierResult implements Serializable {

    /**
     * 报价供应商数量
     */
    private int supplierQuotationCount;

    /**
     * 其他省份
     */
    private List<SupplierInfo> otherProvinceSuppliers;

    /**
     * 其他省份
     */
    private List<SupplierQuote> otherProvinceShareSuppliers;

    /**
     * 同一城市供应商列表
     */
    private List<SupplierInfo> sameCitySuppliers;

    /**
     * 同一城市供应商列表
     */
    private List<SupplierQuote> sameCityShareSuppliers;

    /**
     * 同一省份供应商列表
     */
    private List<SupplierInfo> sameProvinceSuppliers;

    /**
     * 同一省份供应商列表
     */
    private List<SupplierQuote> sameProvinceShareSuppliers;

    /**
     * Returns the stored list as is, which is null when never filled.
     */
    public List<SupplierInfo> getOtherProvinceSuppliers() {
        return otherProvinceSuppliers;
    }

    public List<SupplierInfo> getSameCitySuppliers() {
        return sameCitySuppliers;
    }

    public List<SupplierInfo> getSameProvinceSuppliers() {
        return sameProvinceSuppliers;
    }

    /**
     * Held on its own; nothing here derives it from the list sizes.
     */
    public int getSupplierQuotationCount() {
        return supplierQuotationCount;
    }

    public void setSupplierQuotationCount(int supplierQuotationCount) {
        this.supplierQuotationCount = supplierQuotationCount;
    }
}
