/*
 * Copies styleable arrays and attribute indices from R. An index is valid only against its own
 * array, in the TypedArray returned by obtainStyledAttributes.
 */
package resources;

import com.zalrivik.price.R;

/** Styleables of the platform text widgets. */
public final class Styleable {
    public static final int[] CECCashDiscountView = R.styleable.CECCashDiscountView;
    /**
     * title and price read the discountTitle and discountPrice attributes, so layouts must use
     * those attribute names.
     */
    public static final int CECCashDiscountView_title = R.styleable.CECCashDiscountView_discountTitle;
    public static final int CECCashDiscountView_price = R.styleable.CECCashDiscountView_discountPrice;
    public static final int[] CECRequiredTextView = R.styleable.CECRequiredTextView;
    public static final int CECRequiredTextView_required = R.styleable.CECRequiredTextView_required;
    public static final int CECRequiredTextView_requiredColor = R.styleable.CECRequiredTextView_requiredColor;
}
