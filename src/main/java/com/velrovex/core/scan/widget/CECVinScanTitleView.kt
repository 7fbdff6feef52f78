/*
 * Title bar that inflates its layout into itself at construction. Once inflation finishes, it
 * forwards back-button clicks to onBack and tab-area clicks to onTabSelected(0). With no listener
 * set, clicks do nothing.
 */
package com.velrovex.core.scan.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import app.color.IdResources
import app.color.LayoutResources

class CECVinScanTitleView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private var listener: OnTabClickListener? = null

    init {
        initView(context)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<ImageButton>(IdResources.ib_back).setOnClickListener {
            listener?.onBack()
        }
        findViewById<LinearLayout>(IdResources.ll_tab).setOnClickListener {
            listener?.onTabSelected(0)
        }
    }
    private fun initView(context: Context) {
        inflate(context, LayoutResources.view_vin_scan_title, this)
    }

    fun setTitleBarVisible(visible: Boolean) {
        // GONE removes the title row from layout instead of leaving an empty gap.
        findViewById<RelativeLayout>(IdResources.rl_title).visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Clicks read the listener when they happen, so it can be set before or after inflation; null
     * detaches it.
     */
    fun setOnTabClickListener(listener: OnTabClickListener?) {
        this.listener = listener
    }

    interface OnTabClickListener {
        fun onTabSelected(position: Int)

        fun onBack()
    }

}
