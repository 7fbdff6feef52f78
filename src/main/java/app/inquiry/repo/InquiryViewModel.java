/*
 * Requests inquiry data through a ContactCallback, an InquiryRepository by default, and publishes
 * each answer into a MutableLiveData field that screens observe. ResultObserver links a request to
 * its field, posting the data on success and null on error, so observers must read null as
 * failure. Requests with an empty inquiry ID are dropped without posting anything.
 */
package app.inquiry.repo;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.base.viewmodel.BaseViewModel;
import app.contact.ContactCallback;
import app.feedback.model.StorePhoneBean;
import app.inquiry2.InquiryInfo;
import app.inquiry2.QuoterInfo;
import app.inquiry2.QuoteUser;
import app.net.callback.BaseHttpObserver;
import app.network.response.BaseResponse;

import java.util.List;

public class InquiryViewModel extends BaseViewModel {

    public MutableLiveData<InquiryInfo> quotationResult = new MutableLiveData<>();
    public MutableLiveData<QuoterInfo> quotationStatus = new MutableLiveData<>();
    public MutableLiveData<List<QuoteUser>> partsList = new MutableLiveData<>();
    public MutableLiveData<StorePhoneBean> inquiryDetail = new MutableLiveData<>();
    public ContactCallback repository = new InquiryRepository();

    public InquiryViewModel(Application app) {
        super(app);
    }

    /**
     * A category of exactly "quotationSimpleResult" selects the simple progress endpoint; any
     * other value, null included, selects the full inquiry progress with platform "ANDROID". Both
     * post into quotationResult, so observers cannot tell which endpoint answered.
     */
    public void requestQuotation(String category, String inquiryId) {
        if (TextUtils.isEmpty(inquiryId)) {
            return;
        }
        if (category != null && category.equals("quotationSimpleResult")) {
            repository.loadSimpleProgressInfo(inquiryId, new ResultObserver<>(quotationResult));
        } else {
            repository.loadInquiryProgressInfo(inquiryId, "ANDROID", new ResultObserver<>(quotationResult));
        }
    }

    public void requestContactNumber(String inquiryId) {
        if (TextUtils.isEmpty(inquiryId)) {
            return;
        }
        repository.loadContactNumber(inquiryId, new ResultObserver<>(inquiryDetail));
    }

    /** The store's quote users go into partsList; the screen then opens the chat with the first. */
    public void loadQuoteUsers(String storeId) {
        // Unlike the inquiry requests, storeId is not checked for emptiness before the request is
        // sent.
        repository.loadQuoteUsers(storeId, new ResultObserver<>(partsList));
    }

    public MutableLiveData<StorePhoneBean> getInquiryDetail() {
        return inquiryDetail;
    }

    public LiveData<InquiryInfo> getQuotationResult() {
        return quotationResult;
    }

    /**
     * Nothing in this class sets quotationStatus; loadQuoteUsers sets partsList.
     */
    public LiveData<QuoterInfo> getQuotationStatus() {
        return quotationStatus;
    }

    public LiveData<List<QuoteUser>> getPartsList() {
        return partsList;
    }

    //把请求结果投递到对应的LiveData，失败时投递null
    public class ResultObserver<T> extends BaseHttpObserver<T> {

        /**
         * When null, both callbacks still run the base handling but post nothing.
         */
        public MutableLiveData<T> target;

        public ResultObserver(MutableLiveData<T> target) {
            this.target = target;
        }

        /**
         * postValue may be called from any thread; LiveData hands the value to observers on the
         * main thread, and several posts made before delivery keep only the latest.
         */
        @Override
        public void handleError(BaseResponse<T> response, int code, String msg) {
            super.handleError(response, code, msg);
            if (target == null) {
                return;
            }
            target.postValue(null);
        }

        @Override
        public void onData(BaseResponse<T> response, T result) {
            super.onData(response, result);
            if (target == null) {
                return;
            }
            target.postValue(result);
        }
    }

}
