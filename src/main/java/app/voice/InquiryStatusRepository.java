/*
 * Loads one inquiry through an InquiryApi client, built from the shared ApiClient when the object
 * is made. It sends the given id with the fixed value ANDROID and applies the scheduler
 * transformer before the caller's observer subscribes, so results reach that observer.
 */
package app.voice;

import app.inquiry.api4.InquiryApi;
import app.inquiry.api4.InquiryLoader;
import app.inquiry.bean.InquiryBean;
import app.net.callback.BaseHttpObserver;
import app.network.ApiClient;
import app.network.SchedulerTransformer;

public class InquiryStatusRepository implements InquiryLoader {

    public InquiryApi service;

    public InquiryStatusRepository() {
        this.service = ApiClient.Companion.getInstance().create(InquiryApi.class);
    }

    @Override
    public void loadInquiry(String inquiryId, BaseHttpObserver<InquiryBean> observer) {
        service.getInquiry(inquiryId, "ANDROID")
                .compose(new SchedulerTransformer<>())
                .subscribe(observer);
    }

}
