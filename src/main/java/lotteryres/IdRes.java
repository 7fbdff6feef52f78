/*
 * Holds the view ids of the lottery record screens as constants copied from R.id. The
 * record-prefixed ids come first, followed by the menu, list, refresh, empty-view, tip and delete
 * ids.
 */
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
    /**
     * Like the ids above, these keep the names of their resources unchanged.
     */
    public static final int menuEdit = R.id.menuEdit;
    public static final int recordList = R.id.recordList;
    public static final int refreshLayout = R.id.refreshLayout;
    public static final int emptyView = R.id.emptyView;
    public static final int recordTip = R.id.recordTip;
    public static final int deleteButton = R.id.deleteButton;
}
