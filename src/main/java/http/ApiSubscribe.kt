package http

import app.net.callback.BaseHttpObserver
import app.network.SchedulerTransformer
import app.network.response.BaseResponse
import io.reactivex.Observable

/**
 * What to do with the answer of a request started by [apiSubscribe].
 */
class ApiCallbacks<T> {
    internal var success: ((BaseResponse<T>, T?) -> Unit)? = null

    /** Runs on the main thread with a successful (errorCode 0) response and its data. */
    fun onSuccess(block: (BaseResponse<T>, T?) -> Unit) {
        success = block
    }

    internal var failure: ((BaseResponse<T>, Int, String) -> Unit)? = null

    /** Runs on a failure (response, errorCode, message) instead of BaseHttpObserver's toast. */
    fun onFail(block: (BaseResponse<T>, Int, String) -> Unit) {
        failure = block
    }
}

/**
 * Subscribes to the request on the IO scheduler and hands a successful response to the
 * callbacks' onSuccess on the main thread; failures go to onFail when set, else get BaseHttpObserver's
 * handling (a toast).
 */
fun <T> apiSubscribe(request: Observable<BaseResponse<T>>, callbacks: ApiCallbacks<T>.() -> Unit) {
    val handlers = ApiCallbacks<T>().apply(callbacks)
    request.compose(SchedulerTransformer()).subscribe(object : BaseHttpObserver<T>() {
        override fun onData(response: BaseResponse<T>, data: T?) {
            handlers.success?.invoke(response, data)
        }

        override fun handleError(response: BaseResponse<T>, errorCode: Int, errorMessage: String) {
            val failure = handlers.failure
            if (failure == null) super.handleError(response, errorCode, errorMessage) else failure(response, errorCode, errorMessage)
        }
    })
}
