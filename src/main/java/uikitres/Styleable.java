/*
 * Re-exposes the app's generated styleable array for CECOmitTextView and its attribute indexes, so
 * code outside the app package can read these attributes.
 */
package uikitres;

import com.zalrivik.price.R;

/** Styleable of CECOmitTextView. */
public final class Styleable {
    /**
     * Pass this array to obtainStyledAttributes; each index constant below picks an entry from the
     * TypedArray it returns.
     */
    public static final int[] CECOmitTextView = R.styleable.CECOmitTextView;
    public static final int CECOmitTextView_collapsedLines = R.styleable.CECOmitTextView_collapsedLines;
    public static final int CECOmitTextView_customSpan = R.styleable.CECOmitTextView_customSpan;
    public static final int CECOmitTextView_hintColor = R.styleable.CECOmitTextView_hintColor;
    public static final int CECOmitTextView_moreHint = R.styleable.CECOmitTextView_moreHint;
    public static final int CECOmitTextView_moreIcon = R.styleable.CECOmitTextView_moreIcon;
    public static final int CECOmitTextView_originalText = R.styleable.CECOmitTextView_originalText;
}
