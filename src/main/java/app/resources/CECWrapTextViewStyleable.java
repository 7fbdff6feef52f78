/*
 * Re-exposes styleable ids from the generated R class for four custom widgets: a wrap text view, a
 * print web view, a flat tab group and an image upload view. Each int[] is the attribute set
 * passed when obtaining styled attributes. Each int beside it is an index into that set, used to
 * read one value from the resulting TypedArray, so an index has meaning only with its own array.
 */
package app.resources;

import com.zalrivik.price.R;

/** Styleables of the platform widgets. */
public final class CECWrapTextViewStyleable {
    public static final int[] CECWrapTextView = R.styleable.CECWrapTextView;
    /**
     * These field names differ from the attribute names: they read wrapTextColor and wrapTextSize,
     * which are the names layout XML must use.
     */
    public static final int CECWrapTextView_textColor = R.styleable.CECWrapTextView_wrapTextColor;
    public static final int CECWrapTextView_textSize = R.styleable.CECWrapTextView_wrapTextSize;
    public static final int CECWrapTextView_spacedText = R.styleable.CECWrapTextView_spacedText;
    public static final int CECWrapTextView_startText = R.styleable.CECWrapTextView_startText;
    public static final int CECWrapTextView_endText = R.styleable.CECWrapTextView_endText;

    /**
     * canZoom is the only attribute index listed for the print web view.
     */
    public static final int[] CECPrintWebView = R.styleable.CECPrintWebView;
    public static final int CECPrintWebView_canZoom = R.styleable.CECPrintWebView_canZoom;

    public static final int[] uibusiness_FlatTabGroup = R.styleable.uibusiness_FlatTabGroup;
    /**
     * These indices carry uibusiness_ prefixed names, while several attributes, such as
     * flatTextSize and flatRadius, use a flat prefix in XML.
     */
    public static final int uibusiness_FlatTabGroup_textSize = R.styleable.uibusiness_FlatTabGroup_flatTextSize;
    public static final int uibusiness_FlatTabGroup_textColor = R.styleable.uibusiness_FlatTabGroup_flatTextColor;
    public static final int uibusiness_FlatTabGroup_selectedTextColor = R.styleable.uibusiness_FlatTabGroup_selectedTextColor;
    public static final int uibusiness_FlatTabGroup_radius = R.styleable.uibusiness_FlatTabGroup_flatRadius;
    public static final int uibusiness_FlatTabGroup_normalBgColor = R.styleable.uibusiness_FlatTabGroup_normalBgColor;
    public static final int uibusiness_FlatTabGroup_items = R.styleable.uibusiness_FlatTabGroup_flatItems;
    public static final int uibusiness_FlatTabGroup_hasSelectedTextColor = R.styleable.uibusiness_FlatTabGroup_hasSelectedTextColor;
    public static final int uibusiness_FlatTabGroup_checkedBgColor = R.styleable.uibusiness_FlatTabGroup_checkedBgColor;
    public static final int uibusiness_FlatTabGroup_boundaryLineWidth = R.styleable.uibusiness_FlatTabGroup_boundaryLineWidth;

    /**
     * imageUploadView, attrs and STYLEABLE all hold the same CECImageUploadView array, so any of
     * them can be paired with the indices below.
     */
    public static final int[] imageUploadView = R.styleable.CECImageUploadView;
    public static final int[] attrs = R.styleable.CECImageUploadView;
    public static final int[] STYLEABLE = R.styleable.CECImageUploadView;
    /**
     * Each upload attribute is exposed under three names: a camel-case one, an Index one and an
     * upper-case one, all holding the same index.
     */
    public static final int title = R.styleable.CECImageUploadView_uploadTitle;
    public static final int titleIndex = R.styleable.CECImageUploadView_uploadTitle;
    public static final int TITLE = R.styleable.CECImageUploadView_uploadTitle;
    public static final int spanCount = R.styleable.CECImageUploadView_uploadSpanCount;
    public static final int spanCountIndex = R.styleable.CECImageUploadView_uploadSpanCount;
    public static final int SPAN_COUNT = R.styleable.CECImageUploadView_uploadSpanCount;
    public static final int maxCount = R.styleable.CECImageUploadView_maxCount;
    public static final int maxCountIndex = R.styleable.CECImageUploadView_maxCount;
    public static final int MAX_COUNT = R.styleable.CECImageUploadView_maxCount;
    public static final int addButtonText = R.styleable.CECImageUploadView_addButtonText;
    public static final int addButtonTextIndex = R.styleable.CECImageUploadView_addButtonText;
    public static final int ADD_BUTTON_TEXT = R.styleable.CECImageUploadView_addButtonText;
    public static final int addButtonIcon = R.styleable.CECImageUploadView_addButtonIcon;
    public static final int addButtonIconIndex = R.styleable.CECImageUploadView_addButtonIcon;
    public static final int ADD_BUTTON_ICON = R.styleable.CECImageUploadView_addButtonIcon;
    /**
     * NAMEPLATE_IMAGE exists under one name only, unlike the other upload attributes.
     */
    public static final int NAMEPLATE_IMAGE = R.styleable.CECImageUploadView_nameplateImage;
}
