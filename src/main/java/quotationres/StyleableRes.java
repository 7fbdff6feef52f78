/*
 * Re-exports the styleable array of CECHourlyReachScrollTextView and the index of each of its
 * attributes, so code can read that view's styled attributes through these names.
 */
package quotationres;

import com.zalrivik.price.R;

/** Styleable attributes read by name in the code. */
public final class StyleableRes {
    /**
     * This array is the one handed to obtainStyledAttributes, and the three index constants below
     * point into it.
     */
    public static final int[] CECHourlyReachScrollTextView = R.styleable.CECHourlyReachScrollTextView;
    public static final int CECHourlyReachScrollTextView_interval = R.styleable.CECHourlyReachScrollTextView_interval;
    public static final int CECHourlyReachScrollTextView_textColor = R.styleable.CECHourlyReachScrollTextView_textColor;
    public static final int CECHourlyReachScrollTextView_animDuration = R.styleable.CECHourlyReachScrollTextView_animDuration;
}
