package lotteryres;

import com.zalrivik.price.R;

/** menu resources of the lotteryres screens. */
public final class MenuRes {
    private MenuRes() {
    }

    public static final int lanvaNor = R.menu.lanva_nor;
}
