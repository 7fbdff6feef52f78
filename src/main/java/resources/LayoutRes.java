/*
 * Copies layout ids from R under camel-case names. For example, recentQuotePopup inflates
 * recent_quote_popup.
 */
package resources;

import com.zalrivik.price.R;

/** Layouts of the inquiry popups. */
public final class LayoutRes {
    public static final int recentQuotePopup = R.layout.recent_quote_popup;
    public static final int viewOcrResultNewEdit = R.layout.view_ocr_result_new_edit;
    public static final int viewOrderOcrGuide = R.layout.view_order_ocr_guide;
}
