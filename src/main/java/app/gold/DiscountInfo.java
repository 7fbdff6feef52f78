/*
 * Carries an online payment discount amount as a string and reports a fixed item type to
 * multi-type list adapters.
 */
package app.gold;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class DiscountInfo implements Serializable,MultiItemEntity {

    /**
     * 线上支付优惠金额
     */
    private String payOnlineDiscount;

    public String getPayOnlineDiscount() {
        return payOnlineDiscount;
    }

    @Override
    public int getItemType() {
        return 261;
    }
}
