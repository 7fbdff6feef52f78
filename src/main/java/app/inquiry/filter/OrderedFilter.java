/*
 * Ordered-quote filter. With value true, a whole need is hidden once any quote of any of its OE
 * results is ordered. With value false, nothing matches and every need passes unchanged. valid is
 * true only when value is false.
 */
package app.inquiry.filter;

import com.velrovex.base.util.StringUtils3;
import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean;

import io.reactivex.Observable;

public class OrderedFilter extends QuoteFilter<Boolean> {


    public OrderedFilter(Boolean value) {
        super(value);
        // Unboxing means value must be non-null.
        valid = !value;
    }

    @Override
    public boolean matches(CECQuotationResultBean.QuoteResults quotes) {
        // Only the true setting looks at the ordered flag; false never matches.
        if (value) {
            return quotes.isOrdered();
        }
        return false;
    }

    /**
     * The whole needs is hidden as soon as any in-stock or out-of-stock quote of any OE is
     * ordered; the quotes themselves stay visible. Needs without OE results pass through untouched.
     */
    @Override
    public Observable<CECQuotationResultBean.Needs> filterNeeds(CECQuotationResultBean.Needs needs) {
        if (StringUtils3.isEmptyList(needs.getOeResults())) {
            return Observable.just(needs);
        }
        for (CECQuotationResultBean.OeResults oeResults : needs.getOeResults()) {
            if (StringUtils3.isNotEmptyList(oeResults.getQuoteResults())) {
                for (CECQuotationResultBean.QuoteResults shopQuote : oeResults.getQuoteResults()) {
                    if (matches(shopQuote)) {
                        // The method returns at the first match, so the remaining quotes and OE
                        // results are not visited.
                        needs.setHide(timestamp);
                        return Observable.just(needs);
                    }
                }
            }
            if (StringUtils3.isNotEmptyList(oeResults.getOutOfStocks())) {
                for (CECQuotationResultBean.QuoteResults shopQuote : oeResults.getOutOfStocks()) {
                    if (matches(shopQuote)) {
                        needs.setHide(timestamp);
                        return Observable.just(needs);
                    }
                }
            }
        }
        return Observable.just(needs);
    }
}
