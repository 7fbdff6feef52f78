package app.network.subscribe

import app.net.callback.BaseHttpObserver
import app.network.SchedulerTransformer
import app.network.response.BaseResponse
import io.reactivex.Observable

/**
 * Observer whose success handler is set with [onSuccess]; failures take BaseHttpObserver's path.
 */
class ApiSubscriber<T> : BaseHttpObserver<T>() {
    private var success: ((BaseResponse<T>, T?) -> Unit)? = null

    fun onSuccess(block: (BaseResponse<T>, T?) -> Unit) {
        success = block
    }

    override fun onData(response: BaseResponse<T>, data: T?) {
        super.onData(response, data)
        success?.invoke(response, data)
    }
}

/**
 * Subscribes on the io threads, delivers on the main thread to the handlers set in [block].
 */
fun <T> Observable<BaseResponse<T>>.apiSubscribe(block: ApiSubscriber<T>.() -> Unit) {
    compose(SchedulerTransformer()).subscribe(ApiSubscriber<T>().apply(block))
}
