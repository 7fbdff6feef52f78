package app.net.ext

import app.net.callback.BaseHttpObserver
import app.network.SchedulerTransformer
import app.network.response.BaseResponse
import io.reactivex.Observable

/**
 * Runs the request off the main thread and hands its result to the observer on the main thread.
 */
fun <T> Observable<BaseResponse<T>>.execute(observer: BaseHttpObserver<T>) {
    compose(SchedulerTransformer()).subscribe(observer)
}
