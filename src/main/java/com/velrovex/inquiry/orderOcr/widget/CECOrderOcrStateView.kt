/*
 * Overlays loading, error and empty placeholders from the order_ocr_state_part_view layout and
 * switches between them from a LoadState. setNetworkState shows at most one group at a time, and
 * setOnReloadListener forwards taps on the reload view to the caller.
 */
package com.velrovex.inquiry.orderOcr.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import app.ui.view.setOnClick
import resources.R
import app.base.viewmodel.LoadState

/**
 * 订单识别的加载、失败与空数据状态视图
 */
class CECOrderOcrStateView(context: Context, attr: AttributeSet?) : ConstraintLayout(context, attr) {
    private var loadingGroup: Group?
    private var errorGroup: Group?
    private var emptyGroup: Group?
    private var reloadButton: AppCompatTextView?

    init {
        inflate(context, R.layout.order_ocr_state_part_view, this)
        loadingGroup = findViewById(R.id.group_loading)
        emptyGroup = findViewById(R.id.group_empty)
        errorGroup = findViewById(R.id.group_error)
        reloadButton = findViewById(R.id.reLoad)
    }

    /**
     * FAIL and EXCEPTION share the error group. Each visible state sets all three groups, so no
     * group shown earlier stays on screen.
     */
    fun setNetworkState(networkState: LoadState) {
        when(networkState) {
            LoadState.INIT -> {
                visibility = VISIBLE
                emptyGroup?.visibility = GONE
                errorGroup?.visibility = GONE
                loadingGroup?.visibility = VISIBLE
            }
            LoadState.FAIL,LoadState.EXCEPTION -> {
                visibility = VISIBLE
                emptyGroup?.visibility = GONE
                errorGroup?.visibility = VISIBLE
                loadingGroup?.visibility = GONE
            }
            LoadState.EMPTY -> {
                visibility = VISIBLE
                emptyGroup?.visibility = VISIBLE
                errorGroup?.visibility = GONE
                loadingGroup?.visibility = GONE
            }
            else -> {
                // Any other state hides the whole view and leaves the groups as they were, since
                // the next visible state sets them all again.
                visibility = GONE
            }
        }
    }

    /**
     * If the layout has no reLoad view, findViewById gave null and no listener is attached.
     */
    fun setOnReloadListener(onClick: (View) -> Unit) {
        reloadButton?.setOnClick{
            onClick(it)
        }
    }

}
