package quotationres;

import com.zalrivik.price.R;

/** View ids of the quotation-history search bar. */
public final class QuotationIds {
    public static final int search_input = R.id.search_input;
    public static final int search_clear = R.id.search_clear;

    private QuotationIds() {
    }
}
