/*
 * Holds the vehicle details of an inquiry (VIN, province code, licence, mileage and model name) as
 * text, and defines equality so that two records match when every field holds the same text, with
 * null and empty text counting alike. InquiryForm.isSameContent relies on this equals to compare
 * the vehicle part of a form against a saved draft.
 */
package inquiry4;

import com.velrovex.base.util.StringUtils3;

import java.io.Serializable;
import java.util.Objects;

/**
 * 询价的车辆信息
 */
public class CarInfo2 implements Serializable {
    private String vin;
    private String provinceCode;
    private String license;
    private String mileage;
    private String carModelName;

    /**
     * Mileage starts as empty text rather than null; through isSameText it still matches a record
     * whose mileage is null.
     */
    public CarInfo2() {
        this.mileage = "";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        CarInfo2 carInfo2 = (CarInfo2) o;
        // Each field goes through isSameText, so vin null against vin "" counts as the same, while
        // "A" against null gives false without an exception.
        return isSameText(vin, carInfo2.vin)
                && isSameText(license, carInfo2.license)
                && isSameText(provinceCode, carInfo2.provinceCode)
                && isSameText(mileage, carInfo2.mileage)
                && isSameText(carModelName, carInfo2.carModelName);
    }

    /**
     * If first is empty by StringUtils3.isEmpty, the result depends only on whether second is
     * empty too; otherwise it falls back to String.equals, which returns false for a null second.
     */
    public final boolean isSameText(String first, String second) {
        if (StringUtils3.isEmpty(first)) {
            return StringUtils3.isEmpty(second);
        }
        return first.equals(second);
    }

    public String getCarModelName() {
        return carModelName;
    }

    public String getLicense() {
        return license;
    }

    public String getMileage() {
        return mileage;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public String getVin() {
        return vin;
    }

    public void setCarModelName(String carModelName) {
        this.carModelName = carModelName;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    @Override
    public int hashCode() {
        return Objects.hash(vin, license, provinceCode, mileage, carModelName);
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }
}
