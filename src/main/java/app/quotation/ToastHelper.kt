package app.quotation

import android.content.Context

import com.velrovex.base.util.ToastUtils as ToastUtil

import app.resids.ResIds

/**
 * 仅当 [show] 为 true 且 [context] 非空时弹出提示，
 * 弹出时返回 true，否则返回 false。
 */
object ToastHelper {

    fun showNotice(context: Context?, show: Boolean): Boolean {
        if (show && context != null) {
            // The message is a fixed resource, shown with the short duration.
            ToastUtil.showShortToast(context.getString(ResIds.noticeMessage))
            return true
        }
        return false
    }
}
