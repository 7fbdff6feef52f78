/*
 * Mutable pair of a coupons response bean and a favour detail response bean. The fields are
 * public, so callers can assign them directly as well as through the setters, and either one may
 * be left null.
 */
package app.promotion;

import com.velrovex.inquiry.quotation.bean.CECCassCouponsResponseBean;
import com.velrovex.inquiry.quotation.bean.CECFavourDetailResponseBean;

public class CouponFavour {
    public CECCassCouponsResponseBean coupons;
    public CECFavourDetailResponseBean favour;

    public CECCassCouponsResponseBean getCoupons() {
        return coupons;
    }

    public CECFavourDetailResponseBean getFavour() {
        return favour;
    }

    public void setCoupons(CECCassCouponsResponseBean coupons) {
        this.coupons = coupons;
    }

    public void setFavour(CECFavourDetailResponseBean favour) {
        this.favour = favour;
    }
}
