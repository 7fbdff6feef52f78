package quotation;

import com.zalrivik.price.R;

/** Layout ids used by name in the code. */
public final class LayoutRes {
    public static final int inquiryReadyDialog = R.layout.inquiry_ready_dialog;
    public static final int inquiryReadyBrandItem = R.layout.inquiry_ready_brand_item;
}
