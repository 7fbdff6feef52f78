/*
 * Polls the current module's exposure beans every 300 ms and tests whether each bean's view is
 * visible enough to count. run passes each bean in the page list through checkExposure, which uses
 * checkExposureDetails for the geometry test and writes the bean back via updateBean. run then
 * reposts itself on the same handler.
 */
package exposure.tracking

import android.graphics.Rect
import android.os.Handler
import android.view.View
import app.exposure.ExposureBean
import app.exposure2.ExposureManager
import app.tracking.ExposureTracker

/**
 * 每300毫秒检查一次当前页面元素的曝光状态
 */
class ExposureChecker(private val handler: Handler) : Runnable {
    override fun run() {
        val pageId = ExposureTracker.getCurrentModuleName()
        val exposureList = ExposureManager.getInstance().getPageList(pageId)
        for (exposure in exposureList) {
            checkExposure(exposure, pageId)
        }
        handler.postDelayed(this, 300L)
    }

    /**
     * 元素满足曝光条件时累计曝光时长，达到时长后发送消息上报
     */
    fun checkExposure(exposure: ExposureBean, pageId: String) {
        if (exposure.isActive) {
            if (checkExposureDetails(exposure)) {
                val elapsed = exposure.elapsed
                val duration = exposure.duration
                // elapsed grows by 300 to match the repost delay. With duration 1000 it goes 0,
                // 300, 600, 900, 1200, so message 200 is sent on the fifth consecutive visible
                // tick. Nothing in this method resets elapsed afterwards.
                if (elapsed < duration) {
                    exposure.elapsed = elapsed + 300
                } else {
                    handler.obtainMessage(200, exposure).sendToTarget()
                    exposure.isExposed = false
                }
            } else {
                // A single failed visibility check restarts the count from zero.
                exposure.elapsed = 0
            }
            ExposureManager.getInstance().updateBean(pageId, exposure)
        }
    }

    /**
     * 判断view是否可见，且可见区域的高度和宽度超过指定比例
     *
     * @param exposure
     */
    fun checkExposureDetails(exposure: ExposureBean): Boolean {
        val clipOK: Boolean
        val heightOK: Boolean
        val view = exposure.view
        val ratio = exposure.ratio
        val mGlobalRect = Rect()
        val mLocalRect = Rect()
        if (view == null) {
            return false
        }
        if (view.visibility != View.VISIBLE || !view.isShown || !view.getGlobalVisibleRect(
                mGlobalRect
            ) || !view.getLocalVisibleRect(mLocalRect) || ratio <= 0
        ) {
            return false
        }
        // With a tolerance set, the height test compares it to the absolute value of the global
        // top plus measuredHeight times ratio. For example, top 100, height 200 and ratio 0.5 give
        // 200, so the tolerance must be above 200.
        if (exposure.tolerance > 0) {
            heightOK =
                exposure.tolerance > Math.abs(mGlobalRect.top + view.measuredHeight * ratio)
        } else {
            heightOK = Math.abs(mLocalRect.bottom - mLocalRect.top) > view.height * ratio
        }
        // A view 400 pixels wide with ratio 0.5 needs more than 200 visible pixels across.
        clipOK = Math.abs(mLocalRect.right - mLocalRect.left) > view.width * ratio
        return clipOK && heightOK
    }
}
