/*
 * Getter-only grouping of SupplierQuote lists by same city, same province and other provinces;
 * nothing in the class assigns them, so each getter returns null until they are populated from
 * outside.
 */
package inquiry.bean;

import java.io.Serializable;
import java.util.List;

public class SupplierGroups implements Serializable {
    private int supplierQuotationCount;
    private List<SupplierQuote> otherProvinceSuppliers;
    private List<SupplierQuote> sameCitySuppliers;
    private List<SupplierQuote> sameProvinceSuppliers;

    public List<SupplierQuote> getOtherProvinceSuppliers() {
        return otherProvinceSuppliers;
    }

    public List<SupplierQuote> getSameCitySuppliers() {
        return sameCitySuppliers;
    }

    public List<SupplierQuote> getSameProvinceSuppliers() {
        return sameProvinceSuppliers;
    }
}
