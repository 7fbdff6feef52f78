/*
 * Copies layout ids from R for inflation. Each field keeps its resource's exact name, so
 * item_parts inflates item_parts.xml.
 */
package resids;

import com.zalrivik.price.R;

/** Layouts used by name in the code. */
public final class LayoutIds {
    public static final int item_parts = R.layout.item_parts;
    public static final int inquiry_popup_message_header = R.layout.inquiry_popup_message_header;
    public static final int inquiry_popup_report_order = R.layout.inquiry_popup_report_order;
    public static final int inquiry_popup_view_region_check = R.layout.inquiry_popup_view_region_check;
    public static final int cec_item_quality = R.layout.cec_item_quality;
}
