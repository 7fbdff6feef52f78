/*
 * Layout ids for the EPC image screen, its guide tip, a part row, and the hq inquiry circle
 * screen.
 */
package res;

import com.zalrivik.price.R;

/** Layouts of the EPC image screen. */
public final class LayoutIds {
    public static final int activity_epc_image = R.layout.activity_epc_image;
    public static final int epc_image_guide_tip = R.layout.epc_image_guide_tip;
    /**
     * PART_ITEM is item_epc_part, the layout whose views ViewIds TITLE to EXTRA_INFO refer to.
     */
    public static final int PART_ITEM = R.layout.item_epc_part;
    public static final int activityInquiryCircletwo = R.layout.hq_activity_inquiry_circle_two;
}
