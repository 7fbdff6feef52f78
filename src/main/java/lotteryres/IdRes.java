package lotteryres;

import com.zalrivik.price.R;

/** id resources of the lotteryres screens. */
public final class IdRes {
    private IdRes() {
    }

    public static final int recordCheck = R.id.recordCheck;
    public static final int recordLogo = R.id.recordLogo;
    public static final int recordOrderId = R.id.recordOrderId;
    public static final int recordPrizeImage = R.id.recordPrizeImage;
    public static final int recordPrizeTitle = R.id.recordPrizeTitle;
    public static final int recordRealBadge = R.id.recordRealBadge;
    public static final int recordStatus = R.id.recordStatus;
    public static final int recordTime = R.id.recordTime;
}
