/*
 * Quality filter: a quote is hidden when its brand quality id is not among the selected quality
 * ids. valid is always false.
 */
package app.inquiry.filter;

import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class QualityFilter extends QuoteFilter {
    public Set<String> qualityIds;

    public QualityFilter(List<CECQuotationResultBean.Qualities> value) {
        super(value);
        valid = false;

        qualityIds = new HashSet<>();
        for (CECQuotationResultBean.Qualities qualities : value) {
            qualityIds.add(qualities.getQualityId());
        }
        // For example, selecting only ORIGINAL_CURRENCY gives {ORIGINAL_CURRENCY, ORIGINAL_BRAND},
        // so quotes of ORIGINAL_BRAND quality stay visible too.
        if (qualityIds.contains("ORIGINAL_CURRENCY") ||
                qualityIds.contains("ORIGINAL_INLAND_4S")) {
            qualityIds.add("ORIGINAL_BRAND");
        }
    }

    @Override
    public boolean matches(CECQuotationResultBean.QuoteResults quotes) {
        // with an original quality selected, original-assort quotes are never hidden
        if (qualityIds.contains("ORIGINAL_CURRENCY") ||
                qualityIds.contains("ORIGINAL_INLAND_4S") ||
                qualityIds.contains("ORIGINAL_BRAND")) {

            if (quotes.isOriginalAssort()) {
                return false;
            }
        }

        // A quote whose quality id is not in the set, e.g. one absent from the selection, matches
        // and is hidden.
        return !qualityIds.contains(quotes.getPartsBrandQualityId());
    }
}
