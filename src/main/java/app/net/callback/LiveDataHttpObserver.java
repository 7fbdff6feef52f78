package app.net.callback;

import androidx.lifecycle.x_2;

import app.network.response.BaseResponse;

/**
 * Publishes the response data to liveData and publishes null on failure.
 */
public class LiveDataHttpObserver<T> extends BaseHttpObserver<T> {

    public x_2<T> liveData;

    public LiveDataHttpObserver(x_2<T> liveData) {
        this.liveData = liveData;
    }

    @Override
    public void handleError(BaseResponse<T> response, int errorCode, String errorMessage) {
        super.handleError(response, errorCode, errorMessage);
        // With no liveData the error is still logged and maybe toasted.
        if (liveData == null) {
            return;
        }
        // 表示失败
        liveData.n(null);
    }

    @Override
    public void onData(BaseResponse<T> response, T t) {
        super.onData(response, t);
        if (liveData == null) {
            return;
        }
        // A success whose data is null publishes the same null as a failure.
        liveData.n(t);
    }
}
