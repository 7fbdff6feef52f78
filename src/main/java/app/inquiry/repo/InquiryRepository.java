/*
 * Implements ContactCallback by forwarding each call to the matching ContactService endpoint,
 * applying SchedulerTransformer and subscribing the caller's observer. Every method starts its
 * request at once and returns nothing; data and errors reach only the observer passed in.
 */
package app.inquiry.repo;

import app.contact.ContactCallback;
import app.contact.ContactService;
import app.feedback.model.StorePhoneBean;
import app.inquiry2.InquiryInfo;
import app.inquiry2.QuoteUser;
import app.net.callback.BaseHttpObserver;
import app.network.ApiClient;
import app.network.SchedulerTransformer;

import java.util.List;

public class InquiryRepository implements ContactCallback {

    /**
     * Created once per repository from the shared ApiClient; the field is public, so a replacement
     * service is used by later calls.
     */
    public ContactService api = ApiClient.Companion.getInstance().create(ContactService.class);

    @Override
    public void loadContactNumber(String inquiryId, BaseHttpObserver<StorePhoneBean> detailObserver) {
        api.getContactNumber(inquiryId).compose(new SchedulerTransformer<>()).subscribe(detailObserver);
    }

    @Override
    public void loadQuoteUsers(String storeId, BaseHttpObserver<List<QuoteUser>> observer) {
        api.getQuoteUsers(storeId).compose(new SchedulerTransformer<>()).subscribe(observer);
    }

    @Override
    public void loadSimpleProgressInfo(String inquiryId, BaseHttpObserver<InquiryInfo> observer) {
        api.getSimpleProgressInfo(inquiryId).compose(new SchedulerTransformer<>()).subscribe(observer);
    }

    @Override
    public void loadInquiryProgressInfo(String inquiryId, String platform, BaseHttpObserver<InquiryInfo> observer) {
        api.getInquiryProgressInfo(inquiryId, platform).compose(new SchedulerTransformer<>()).subscribe(observer);
    }

}
