/*
 * Holds the VIN, brand logo and sale model name of an unsupported vehicle, with a getter and
 * setter for each field. No value is checked, so any field may be null.
 */
package app.inquiry11;

import java.io.Serializable;

/**
 * The vehicle of an inquiry that the server does not support.
 */
public class UnsupportedVinInfo implements Serializable {

    private String vin;

    private String brandLogo;

    private String saleModelName;

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getBrandLogo() {
        return brandLogo;
    }

    public void setBrandLogo(String brandLogo) {
        this.brandLogo = brandLogo;
    }

    public String getSaleModelName() {
        return saleModelName;
    }

    public void setSaleModelName(String saleModelName) {
        this.saleModelName = saleModelName;
    }
}
