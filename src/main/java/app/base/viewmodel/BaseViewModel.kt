/*
 * Base ViewModel that exposes a page load state and starts coroutines through CoroutineStarter. By
 * default it hands over an exception handler that posts LoadState.EXCEPTION. stateLiveData is the
 * writable state, and loadState returns that same object typed as read-only LiveData for
 * observers.
 */
package app.base.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.launch.CoroutineStarter
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

open class BaseViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * 负责记录当前页面状态
     */
    var stateLiveData = MutableLiveData<LoadState?>()

    /**
     * 异常处理器
     */
    val exceptionHandler: CoroutineExceptionHandler = ViewModelExceptionHandler(CoroutineExceptionHandler)

    /**
     * Registered under the standard CoroutineExceptionHandler key, so a coroutine context holding
     * it uses it as its handler. postValue is used because the failure may arrive off the main
     * thread, for example from Dispatchers.Default.
     */
    inner class ViewModelExceptionHandler(key: CoroutineContext.Key<*>) : AbstractCoroutineContextElement(key),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, throwable: Throwable) {
            stateLiveData.postValue(LoadState.EXCEPTION)
            Log.e("CMBaseViewModel", "handleException() called with: context = $context, throwable = $throwable")
        }
    }

    val loadState: LiveData<LoadState?>
        get() = stateLiveData

    /**
     * 向CoroutineStarter传递异常处理器
     */
    fun launchWithContext(
        context: CoroutineContext = Dispatchers.Default,
        start: CoroutineStart = CoroutineStart.DEFAULT,
        exceptionHandler: CoroutineExceptionHandler = this.exceptionHandler,
        block: suspend CoroutineScope.() -> Unit
    ): Job {
        // By default the block runs on Dispatchers.Default and this ViewModel's handler is passed
        // on. A caller-supplied handler replaces it, so that handler, not stateLiveData, receives
        // the failure.
        return CoroutineStarter.launch(context, start, exceptionHandler, block)
    }
}
