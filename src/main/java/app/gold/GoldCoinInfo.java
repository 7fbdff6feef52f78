/*
 * Carries a gold coin deduction amount and whether it is used, and reports a fixed item type,
 * different from DiscountInfo's, to multi-type list adapters.
 */
package app.gold;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class GoldCoinInfo implements Serializable , MultiItemEntity {
    private String goldCoinReason;
    /**
     * 金币抵扣金额
     */
    private String goldCoinAmount;
    /**
     * 是否使用金币抵扣
     */
    private boolean isUseGoldCoin;

    public String getGoldCoinAmount() {
        return goldCoinAmount;
    }

    public boolean isUseGoldCoin() {
        return isUseGoldCoin;
    }

    @Override
    public int getItemType() {
        return 258;
    }
}
