package quotationres;

import com.zalrivik.price.R;

/** Layouts of the quotation-history screen. */
public final class QuotationLayouts {
    public static final int layout_common_search_bar_d = R.layout.layout_common_search_bar_d;

    private QuotationLayouts() {
    }
}
