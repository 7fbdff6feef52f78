/*
 * Feeds a request's result into a MutableLiveData. The payload is posted on success and null on
 * failure, after the base class has logged the error and possibly shown a toast. Posting lets
 * these callbacks run on any thread.
 */
package app.net.callback;

import androidx.lifecycle.MutableLiveData;

import app.network.response.BaseResponse;

public class LiveDataHttpObserver<T> extends BaseHttpObserver<T> {

    public MutableLiveData<T> liveData;

    public LiveDataHttpObserver(MutableLiveData<T> liveData) {
        this.liveData = liveData;
    }

    @Override
    public void handleError(BaseResponse<T> response, int errorCode, String errorMessage) {
        super.handleError(response, errorCode, errorMessage);
        // With a null liveData only the base class behaviour runs.
        if (liveData == null) {
            return;
        }
        // 表示失败
        liveData.postValue(null);
    }

    @Override
    public void onData(BaseResponse<T> response, T t) {
        super.onData(response, t);
        if (liveData == null) {
            return;
        }
        liveData.postValue(t);
    }
}
