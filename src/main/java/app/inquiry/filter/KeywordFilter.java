/*
 * Keyword search over needs. The keyword is trimmed, and null becomes "". A need whose name
 * contains the keyword stays as it is. Otherwise each OE result whose parts name and parts number
 * both lack it is hidden, and the whole need is hidden when no OE matches. Hidden marks use the
 * need's version as timestamp, set in filterNeedsByVersion. matches always returns false, so
 * quote-level filtering never hides anything here.
 */
package app.inquiry.filter;

import com.velrovex.base.util.StringUtils3;
import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean;

import io.reactivex.Observable;

public class KeywordFilter extends QuoteFilter<String> {

    public KeywordFilter(String value) {
        super(value);
        // valid is decided from the raw argument, before null becomes "" and before trimming.
        valid = StringUtils3.isEmptyText(value);
        if (this.value == null) {
            this.value = "";
        }
        this.value = this.value.trim();
    }

    @Override
    public boolean matches(CECQuotationResultBean.QuoteResults quotes) {
        return false;
    }

    @Override
    public Observable<CECQuotationResultBean.Needs> filterNeeds(CECQuotationResultBean.Needs  needs) {
        // An empty keyword passes every need through unchanged.
        if (StringUtils3.isEmptyText(value)) {
            return Observable.just(needs);
        }

        if (containsKeyword(needs.getNeedsName())) {
            return Observable.just(needs);
        }

        // A need with no OE results keeps this count at 0 and is therefore hidden.
        int oeFound = 0;
        if (StringUtils3.isNotEmptyList(needs.getOeResults())) {
            for (CECQuotationResultBean.OeResults oeResults : needs.getOeResults()) {
                if (containsKeyword(oeResults.getPartsName()) ||
                        containsKeyword(oeResults.getPartsNum())) {
                    oeFound++;
                } else {
                    oeResults.setHide(timestamp);
                }
            }
        }
        if (oeFound <= 0) {
            needs.setHide(timestamp);
        }
        return Observable.just(needs);
    }

    /**
     * Null needs is left to the base version, which turns it into emptyResult.
     */
    @Override
    public Observable<CECQuotationResultBean.Needs> filterNeedsByVersion(CECQuotationResultBean.Needs needs) {
        if (needs == null) {
            return super.filterNeedsByVersion(needs);
        }
        // The timestamp must be set before filterNeeds so its hide marks carry this need's
        // version.
        timestamp = needs.getVersion();
        return filterNeeds(needs);
    }



    public final boolean containsKeyword(String text) {
        if (StringUtils3.isEmptyText(text)) {
            return false;
        }
        if (StringUtils3.isEmptyText(value)) {
            return false;
        }
        // The match is a case-sensitive substring test, e.g. keyword "pad" matches "brake pad" but
        // not "Pad".
        return text.contains(value);
    }
}
