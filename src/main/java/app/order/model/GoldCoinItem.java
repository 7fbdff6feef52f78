/*
 * Mutable holder of a gold-coin amount and a use flag, shown as a multi-item list row whose item
 * type is always the fixed value 258.
 */
package app.order.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class GoldCoinItem implements Serializable, MultiItemEntity {

    private String goldCoinAmount;

    private boolean isUseGoldCoin;

    private String goldCoinReason;

    public String getGoldCoinAmount() {
        return goldCoinAmount;
    }

    public boolean isUseGoldCoin() {
        return isUseGoldCoin;
    }

    /**
     * The amount is kept as a string and is stored without any parsing or checks.
     */
    public void setGoldCoinAmount(String goldCoinAmount) {
        this.goldCoinAmount = goldCoinAmount;
    }

    public void setUseGoldCoin(boolean useGoldCoin) {
        isUseGoldCoin = useGoldCoin;
    }

    @Override
    public int getItemType() {
        return 258;
    }
}
