/*
 * Holds the online-payment discount string copied from a favour-detail bean, as a multi-item list
 * row that always reports the fixed item type 261.
 */
package app.order.model;

import com.velrovex.inquiry.quotation.bean.CECFavourDetailResponseBean;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class DiscountItem implements Serializable, MultiItemEntity {

    private String payOnlineDiscount;

    private boolean hasCoupons;

    private boolean isQuotationV3;

    public DiscountItem(CECFavourDetailResponseBean bean) {
        // Only payOnlineDiscount is copied from the bean. Any other data the bean carries is
        // dropped.
        payOnlineDiscount = bean.getPayOnlineDiscount();
    }

    public String getPayOnlineDiscount() {
        return payOnlineDiscount;
    }

    @Override
    public int getItemType() {
        return 261;
    }
}
