package auth

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import net.ellazo.ApiResponse

open class ResponseCallback<T> : Observer<ApiResponse<T>> {

    /**
     * 只关注业务数据的成功回调
     *
     * @param response ApiResponse
     * @param t 服务器数据
     */
    open fun onSuccess(response: ApiResponse<T>, t: T?) {}


    /**
     * api 服务器错误
     * @param resp ApiResponse?
     * @param code Int
     * @param message String
     */
    open fun onApiError(resp: ApiResponse<T>?, code: Int, message: String) {}

    final override fun onSubscribe(d: Disposable) {
    }

    /**
     * Only code 0 counts as success. Every other code goes to onApiError, with a fallback text
     * when the message is null.
     */
    final override fun onNext(t: ApiResponse<T>) {
        if (t.code == 0) {
            onSuccess(t, t.data)
        } else {
            onApiError(t, t.code, t.message ?: "服务器错误")
        }
    }

    /**
     * Transport failures report code -1 and a null response, so onApiError overrides must accept a
     * null resp.
     */
    final override fun onError(e: Throwable) {
        onApiError(null, -1, "服务器错误")
    }

    final override fun onComplete() {
    }
}
