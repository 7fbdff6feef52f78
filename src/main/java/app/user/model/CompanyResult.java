/*
 * Serializable wrapper whose only accessor returns the nested CompanyDetail, which in turn exposes
 * only companyName out of its many fields.
 */
package app.user.model;

import java.io.Serializable;

public class CompanyResult implements Serializable {

    private CompanyDetail company;

    public CompanyDetail getCompany() {
        return company;
    }

    /**
     * Company record holding codes, names, geographic ids and names, audit users, long timestamps,
     * and authentication and enabled flags; companyName is the only one with a getter.
     */
    public static class CompanyDetail implements Serializable {
        private String companyCode;
        private String displayName;
        private String provinceGeoId;
        private String createdBy;
        private String lastUpdatedBy;
        private String countyGeoId;
        private String groupClassification;
        private long createdStamp;
        private long lastUpdatedStamp;
        private String address;
        private String cityGeoId;
        private boolean authenticated;
        private long authenticatedStamp;
        private String companyName;
        private boolean enabled;
        private String customerManagerName;
        private String companyType;
        private String provinceGeoName;
        private String cityGeoName;
        private String countyGeoName;
        private String companyId;

        public String getCompanyName() {
            return companyName;
        }
    }
}
