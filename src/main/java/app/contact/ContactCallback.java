/*
 * Declares asynchronous lookups of a store's contact number and quote users by store id, and of
 * inquiry progress by inquiry id or code; each hands its typed result to the BaseHttpObserver
 * passed in instead of returning it.
 */
package app.contact;

import app.feedback.model.StorePhoneBean;
import app.inquiry2.InquiryInfo;
import app.inquiry2.QuoteUser;

import java.util.List;

import app.net.callback.BaseHttpObserver;

public interface ContactCallback {
    void loadContactNumber(String storeId, BaseHttpObserver<StorePhoneBean> baseHttpObserver);

    void loadQuoteUsers(String storeId, BaseHttpObserver<List<QuoteUser>> baseHttpObserver);

    void loadSimpleProgressInfo(String inquiryIdOrInquiryCode, BaseHttpObserver<InquiryInfo> baseHttpObserver);

    void loadInquiryProgressInfo(String inquiryIdOrInquiryCode, String platform, BaseHttpObserver<InquiryInfo> baseHttpObserver);
}
