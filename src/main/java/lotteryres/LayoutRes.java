package lotteryres;

import com.zalrivik.price.R;

/** layout resources of the lotteryres screens. */
public final class LayoutRes {
    private LayoutRes() {
    }

    public static final int lanvaNorItem = R.layout.lanva_nor_item;
    public static final int activityLanvaNor = R.layout.activity_lanva_nor;
}
