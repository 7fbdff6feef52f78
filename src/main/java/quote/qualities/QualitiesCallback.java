package quote.qualities;

import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean;

import java.util.List;

/**
 * Callback for a list of qualities
 */
public interface QualitiesCallback {
    /**
     * Receives the loaded qualities together with a flag saying whether any exist.
     */
    void onQualitiesLoaded(List<CECQuotationResultBean.Qualities> qualities, boolean hasQualities);
}
