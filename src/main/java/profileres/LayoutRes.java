/*
 * Holds the layout ids of the profile screens as static constants; the private constructor keeps
 * the class from being instantiated.
 */
package profileres;

import com.zalrivik.price.R;

/** layout resources of the profile screens. */
public final class LayoutRes {
    private LayoutRes() {
    }

    public static final int lotteryAddress = R.layout.profile_lottery_address;
    public static final int lotterySaveAddress = R.layout.profile_lottery_save_address;
    public static final int view_empty_lottery_record = R.layout.view_empty_lottery_record;
}
