/*
 * Copies styleable arrays and attribute indices from R for reading custom-view attributes. An
 * int[] goes to obtainStyledAttributes, and each index picks one entry from the TypedArray that
 * call returns.
 */
package resids;

import com.zalrivik.price.R;

/** Styleable attributes read by name in the code. */
public final class StyleableIds {
    /**
     * Each index is valid only with its own array. CECMoreTextView_text, _maxLength and _textStyle
     * read the platform android: attributes, while _textSize and _textColor read the view's own
     * attributes.
     */
    public static final int[] CECMoreTextView = R.styleable.CECMoreTextView;
    public static final int CECMoreTextView_moreText = R.styleable.CECMoreTextView_moreText;
    public static final int CECMoreTextView_moreIcon = R.styleable.CECMoreTextView_moreIcon;
    public static final int CECMoreTextView_moreTextColor = R.styleable.CECMoreTextView_moreTextColor;
    public static final int CECMoreTextView_text = R.styleable.CECMoreTextView_android_text;
    public static final int CECMoreTextView_maxLength = R.styleable.CECMoreTextView_android_maxLength;
    public static final int CECMoreTextView_textSize = R.styleable.CECMoreTextView_textSize;
    public static final int CECMoreTextView_textColor = R.styleable.CECMoreTextView_textColor;
    public static final int CECMoreTextView_textStyle = R.styleable.CECMoreTextView_android_textStyle;
    public static final int[] CECInquiryCheckView = R.styleable.CECInquiryCheckView;
    /**
     * Despite their bare names, text, checked and bindToggle index into CECInquiryCheckView. text
     * here is not the same index as CECMoreTextView_text.
     */
    public static final int text = R.styleable.CECInquiryCheckView_android_text;
    public static final int checked = R.styleable.CECInquiryCheckView_android_checked;
    public static final int bindToggle = R.styleable.CECInquiryCheckView_bindToggle;
    public static final int[] CECBorderView = R.styleable.CECBorderView;
    public static final int CECBorderView_bottomSpace = R.styleable.CECBorderView_bottomSpace;
}
