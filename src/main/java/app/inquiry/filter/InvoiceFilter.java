/*
 * Invoice quote filter. valid is true when the selected flag equals the invoiceSupport argument.
 * With the flag set, a quote matches, and so is hidden by the base filter, when isInvoiceSupported
 * rejects it. With the flag cleared, a quote matches when its invoice support is exactly "YES".
 */
package app.inquiry.filter;

import android.text.TextUtils;

import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean;

public class InvoiceFilter extends QuoteFilter<Boolean> {
    public InvoiceFilter(Boolean value, boolean invoiceSupport) {
        super(value);
        // Unboxing means value must be non-null.
        valid = value.booleanValue() == invoiceSupport;
    }

    @Override
    public boolean matches(CECQuotationResultBean.QuoteResults quotes) {
        if (value) {
            return !isInvoiceSupported(quotes);
        } else {
            return TextUtils.equals("YES", quotes.getInvoiceSupport());
        }
    }

    /**
     * A quote passes when any of the three invoice fields is null, when support is "YES", or when
     * support is "BOTH" and type support is "BOTH" or equals the invoice type. For example,
     * support "BOTH", type support "X" and type "X" give true.
     */
    public final boolean isInvoiceSupported(CECQuotationResultBean.QuoteResults quotes) {
        if (quotes.getInvoiceSupport() == null) {
            return true;
        }
        if (quotes.getInvoiceTypeSupport() == null) {
            return true;
        }
        if (quotes.getInvoiceType() == null) {
            return true;
        }
        if (TextUtils.equals("YES", quotes.getInvoiceSupport())) {
            return true;
        }
        if (TextUtils.equals("BOTH", quotes.getInvoiceSupport())) {
            if (TextUtils.equals("BOTH", quotes.getInvoiceTypeSupport())) {
                return true;
            } else if (TextUtils.equals(quotes.getInvoiceTypeSupport(), quotes.getInvoiceType())) {
                return true;
            }
        }
        return false;
    }

}
