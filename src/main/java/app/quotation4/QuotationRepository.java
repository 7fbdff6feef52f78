/*
 * Builds the QuotationApi from the shared ApiClient, runs the recent-quote request and delivers
 * its result to an observer that the caller supplies.
 */
package app.quotation4;

import app.net.callback.BaseHttpObserver;
import app.network.ApiClient;
import app.network.SchedulerTransformer;
import com.velrovex.platform.uikit.notification.CECQuotationRecentBean;

public class QuotationRepository {

    public QuotationApi api;

    public QuotationRepository() {
        api = ApiClient.Companion.getInstance().create(QuotationApi.class);
    }

    public void loadRecentQuote(String inquiryId, boolean isSimpleDemand, BaseHttpObserver<CECQuotationRecentBean> observer) {
        // The boolean becomes "Y" or "N" for the query, and each call starts a new request.
        api.fetchRecentQuote(inquiryId, isSimpleDemand ? "Y" : "N")
                .compose(new SchedulerTransformer<>())
                .subscribe(observer);
    }
}
