/*
 * Fetches an inquiry for a given string and publishes the outcome as LiveData. requestVoice hands
 * the string to the repository as the inquiry id. The inner callback then posts the data on
 * success or null on error, so observers of getResult see a bean or null.
 */
package app.voice;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.base.viewmodel.BaseViewModel;
import app.inquiry.api4.InquiryLoader;
import app.inquiry.bean.InquiryBean;
import app.net.callback.BaseHttpObserver;
import app.network.response.BaseResponse;

public class VoiceInquiryViewModel extends BaseViewModel {

    public MutableLiveData<InquiryBean> resultLiveData = new MutableLiveData<>();
    public MutableLiveData<Object> messageLiveData = new MutableLiveData<>();
    public InquiryLoader repository;

    public VoiceInquiryViewModel(Application application) {
        super(application);
        repository = new InquiryStatusRepository();
    }

    public void requestVoice(String goodsName){
        // Null or empty input returns at once, so resultLiveData keeps its previous value and
        // observers see no change.
        if(TextUtils.isEmpty(goodsName)){

            return;
        }
        repository.loadInquiry(goodsName, new LiveDataCallback<>(resultLiveData));
    }

    public LiveData<InquiryBean> getResult(){
        return this.resultLiveData;
    }


    /**
     * An inner, non-static class, so each callback holds a reference to this view model until the
     * request ends.
     */
    public class LiveDataCallback<T> extends BaseHttpObserver<T> {

        public MutableLiveData<T> liveData;

        public LiveDataCallback(MutableLiveData<T> data){
            super();
            this.liveData = data;
        }

        @Override
        public void handleError(BaseResponse<T> httpResult, int errorCode, String message) {
            super.handleError(httpResult, errorCode, message);
            // With a null LiveData only the base error handling runs.
            if(liveData == null){
                return;
            }
            // Posting null tells observers the request failed; postValue may be called from any
            // thread.
            liveData.postValue(null);
        }

        @Override
        public void onData(BaseResponse<T> httpResult, T data){
            super.onData(httpResult, data);
            if(liveData == null){
                return;
            }
            // The data from the response is posted as is, even when it is null.
            liveData.postValue(data);
        }
    }

}
