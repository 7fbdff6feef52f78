/*
 * Runs exposure checking on a BackgroundHandler and turns message 200, which ExposureChecker sends
 * with the bean as obj, into a report through the bean's view.
 */
package exposure.tracking

import android.os.Handler
import app.exposure.ExposureBean
import com.velrovex.base.util.BackgroundHandler
import com.velrovex.platform.exposure.view.ExposureLayout

/**
 * 接收曝光消息，并通过ExposureLayout上报曝光
 */
class ExposureHandler {
    private val handler: BackgroundHandler

    /**
     * 暂停检测
     */
    fun pauseExposure() {
        handler.clearCallbacks()
    }

    /**
     * 释放
     */
    fun releaseExposure() {
        handler.release()
    }

    private val handlerCallback = Handler.Callback { message ->
        var result = false
        if (message.what == 200) {
            val bean = message.obj
            if (bean is ExposureBean) {
                val eleView = bean.view
                // The bean's view must be an ExposureLayout, because this unchecked cast throws
                // otherwise.
                val exposureLayout = eleView as ExposureLayout
                exposureLayout.reportPageExposure(bean.pageId, bean.elementId)
            }
        }
        result
    }

    /**
     * 开启定时检测
     */
    fun startExposureCheck() {
        // Each call posts a new checker that keeps reposting itself.
        handler.handler.post(ExposureChecker(handler.handler))
    }

    init {
        // handlerCallback is declared above this block, so it is already initialized when it is
        // passed here.
        handler = BackgroundHandler(handlerCallback)
    }

    companion object
}
