/*
 * Holds the three record-status colour ids of the lottery screens as constants: default, pending
 * and released.
 */
package lotteryres;

import com.zalrivik.price.R;

/** color resources of the lotteryres screens. */
public final class ColorRes {
    private ColorRes() {
    }

    public static final int statusDefault = R.color.lottery_status_default;
    public static final int statusPending = R.color.lottery_status_pending;
    public static final int statusReleased = R.color.lottery_status_released;
}
