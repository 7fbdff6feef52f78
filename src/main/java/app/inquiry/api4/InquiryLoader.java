/*
 * Contract for loading one inquiry by id into an HTTP observer.
 */
package app.inquiry.api4;

import app.inquiry.bean.InquiryBean;
import app.net.callback.BaseHttpObserver;

public interface InquiryLoader {

    void loadInquiry(String inquiryId, BaseHttpObserver<InquiryBean> observer);
}
