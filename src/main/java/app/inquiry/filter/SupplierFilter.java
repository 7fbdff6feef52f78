/*
 * Supplier filter: a quote is hidden when its supplier company id is not in the selected set.
 * Quotes with an empty supplier id always stay. valid is always false.
 */
package app.inquiry.filter;

import android.text.TextUtils;

import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean;

import java.util.Set;

public class SupplierFilter extends QuoteFilter<Set<String>> {
    public SupplierFilter(Set<String> value) {
        super(value);
        valid = false;
    }

    @Override
    public boolean matches(CECQuotationResultBean.QuoteResults quotes) {
        if (TextUtils.isEmpty(quotes.getSupplierCompanyId())) {
            return false;
        }
        return !value.contains(quotes.getSupplierCompanyId());
    }
}
