/*
 * A linear-layout notification bar that inflates its content into itself and forwards taps to two
 * optional callbacks. Tapping the title runs onOpen, and tapping the close area runs onClose. The
 * callbacks are read when a tap happens, so they can be set after construction.
 */
package com.velrovex.react.ui.widget.notification

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.reactnative.LayoutIds
import app.reactnative.ViewIds
import app.ui.click.setOnViewClick as setOnClick

class CECNotificationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr) {
    var mContext: Context? = null
    private var titleView: AppCompatTextView? = null
    private var iconView: AppCompatImageView? = null
    private var closeButton: FrameLayout? = null
    var onClose: (() -> Unit)? = null
    var onOpen: (() -> Unit)? = null

    init {
        mContext = context
        initViews(context)
    }

    fun initViews(context: Context?) {
        if (context == null) return
        val contentView: View =
            LayoutInflater.from(context).inflate(LayoutIds.NotificationRemindId, this, true)
        titleView = contentView.findViewById(ViewIds.NotificationTextId)
        iconView = contentView.findViewById(ViewIds.NotificationCloseIconId)
        closeButton = contentView.findViewById(ViewIds.NotificationCloseViewId)
        titleView?.setOnClick {
            onOpen?.run {
                // mContext is set in init before initViews runs, so this check passes for views
                // built through the constructor.
                if (mContext != null) {
                    this.invoke()
                }
            }
        }
        closeButton?.setOnClick {
            onClose?.invoke()
        }
    }

    fun setOnCloseClick(click: (() -> Unit)?) {
        this.onClose = click
    }

    fun setOnOpenClick(click: (() -> Unit)?) {
        this.onOpen = click
    }
}
