/*
 * Routes each RxJava BaseResponse down one of two paths. Error code 0 goes to onData with the
 * payload. Any other code, or a thrown error converted by ApiResultBuilder, goes to handleError
 * with a fallback text in place of an empty message. handleError logs the error and shows a short
 * toast unless the code or message is filtered out. Subclasses override onData and handleError,
 * and the remaining callbacks do nothing.
 */
package app.net.callback;

import android.text.TextUtils;
import android.util.Log;

import com.velrovex.base.util.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import app.network.response.ApiResultBuilder;
import app.network.response.BaseResponse;

public class BaseHttpObserver<E> implements Observer<BaseResponse<E>> {

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onError(Throwable e) {
        BaseResponse<E> response = new ApiResultBuilder<E>(e).build();
        String message = response.getMessage();
        if (TextUtils.isEmpty(message)) {
            message = "服务器繁忙";
        }
        handleError(response, response.getErrorCode(), message);
    }

    public void handleError(BaseResponse<E> exception, int errorCode, String errorMessage) {
        Log.e(getClass().getSimpleName(), "Http ErrorCode : " + errorCode + " Http ErrorMessage : " + errorMessage);
        // No toast for these codes, for empty messages or for timeouts
        if (errorCode == 652) {
            return;
        }
        if (errorCode == 655) {
            return;
        }
        if (errorCode == 404) {
            return;
        }
        if (TextUtils.isEmpty(errorMessage)) {
            return;
        }
        // Only the exact lowercase string "timeout" is suppressed; any other wording still shows a
        // toast.
        if ("timeout".equals(errorMessage)) {
            return;
        }
        ToastUtils.showShortToast(errorMessage);
    }

    @Override
    public void onNext(BaseResponse<E> response) {
        // A null response is dropped and reaches neither onData nor handleError.
        if (response == null) {
            return;
        }
        if (response.getErrorCode() == 0) {
            onData(response, response.getData());
        } else {
            String message = response.getMessage();
            String errorMessage = TextUtils.isEmpty(message) ? "服务器繁忙" : message;
            handleError(response, response.getErrorCode(), errorMessage);
        }
    }

    @Override
    public void onComplete() {

    }

    /**
     * Reached only for error code 0; subclasses override it to use the payload.
     */
    public void onData(BaseResponse<E> response, E e) {

    }
}
