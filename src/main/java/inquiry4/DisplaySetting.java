/*
 * Three flags for whether an inquiry shows mileage, car model and VIN, with value equality over
 * all three. InquiryForm.isSameContent uses this equals to decide whether the display choices of a
 * form match a draft.
 */
package inquiry4;

import java.io.Serializable;
import java.util.Objects;

/**
 * 询价的显示设置
 */
public class DisplaySetting implements Serializable {
    private boolean isShowMileage;      //是否显示里程
    private boolean isShowCarModelName; //是否显示车型
    private boolean isShowVin;          //是否显示VIN码

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DisplaySetting that = (DisplaySetting) o;
        // Plain boolean comparison of all three flags; two default instances are equal, since
        // every flag starts false.
        return isShowMileage == that.isShowMileage
                && isShowCarModelName == that.isShowCarModelName
                && isShowVin == that.isShowVin;
    }

    public boolean isShowCarModelName() {
        return isShowCarModelName;
    }

    public boolean isShowMileage() {
        return isShowMileage;
    }

    public boolean isShowVin() {
        return isShowVin;
    }

    /**
     * The setters drop the "is" prefix from the field name but write the same field that the
     * matching getter reads.
     */
    public void setShowCarModelName(boolean showCarModelName) {
        this.isShowCarModelName = showCarModelName;
    }

    public void setShowMileage(boolean showMileage) {
        this.isShowMileage = showMileage;
    }

    public void setShowVin(boolean showVin) {
        this.isShowVin = showVin;
    }

    @Override
    public int hashCode() {
        return Objects.hash(isShowMileage, isShowCarModelName, isShowVin);
    }
}
