/*
 * Base for filters over quotation needs, holding the selected value through ValueHolder. Callers
 * enter through filterNeedsByVersion: it records the need's version in timestamp and then runs
 * filterNeeds. The default filterNeeds walks the in-stock and out-of-stock quotes of every OE
 * result and hides each quote that matches returns true for, stamped with that timestamp. A null
 * need gives an empty Observable, so nothing is emitted downstream.
 */
package app.inquiry.filter;

import app.util.holder.ValueHolder;

import com.velrovex.base.util.StringUtils3;
import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean;

import java.util.List;

import io.reactivex.Observable;

public abstract class QuoteFilter<K> extends ValueHolder<K> {

    public QuoteFilter(K value) {
        super(value);
    }

    /**
     * Returns true for a quote that should be hidden.
     */
    public abstract boolean matches(CECQuotationResultBean.QuoteResults quotes);

    public Observable<CECQuotationResultBean.Needs> filterNeeds(CECQuotationResultBean.Needs needs) {
        if (StringUtils3.isEmptyList(needs.getOeResults())) {
            return Observable.just(needs);
        }
        for (CECQuotationResultBean.OeResults oeResults : needs.getOeResults()) {
            filterQuotes(oeResults.getQuoteResults());
            filterQuotes(oeResults.getOutOfStocks());
        }
        return Observable.just(needs);
    }

    public Observable<CECQuotationResultBean.Needs> emptyResult() {
        return Observable.empty();
    }

    public Observable<CECQuotationResultBean.Needs> filterNeedsByVersion(CECQuotationResultBean.Needs needs) {
        if (needs != null) {
            // When the need is null, timestamp keeps the value from the previous call.
            timestamp = needs.getVersion();
        }
        if (needs == null) {
            return emptyResult();
        }
        return filterNeeds(needs);
    }

    /**
     * Subclasses can override this to change how a matched quote is hidden.
     */
    public void hideQuote(long timestamp, CECQuotationResultBean.QuoteResults quotes) {
        quotes.setHide(timestamp);
    }

    public final void filterQuotes(List<CECQuotationResultBean.QuoteResults> quotes) {
        if (StringUtils3.isNotEmptyList(quotes)) {
            for (CECQuotationResultBean.QuoteResults shopQuote : quotes) {
                // Quotes already hidden under this timestamp, e.g. by an earlier filter for the
                // same version, are skipped without calling matches.
                if (shopQuote.isHide(timestamp)) {
                    continue;
                }
                if (matches(shopQuote)) {
                    hideQuote(timestamp, shopQuote);
                }
            }
        }
    }
}
