/*
 * A content view for a full-width PopupWindow that lists the selected parts through a
 * ReplacementAdapter whose listener is the activity's InquiryViewModel. showPopup toggles: a call
 * while the window is showing only dismisses it. Otherwise it loads the data, creates the window
 * on first use, and shows it at the screen origin. setData can refresh the list while it is open,
 * and tapping the view itself closes the window.
 */
package com.velrovex.inquiry.publish.circle.selectedWindow

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velrovex.base.ui.CECBaseActivity
import com.velrovex.uikit.recyclerView.CECRecyclerView
import inquiry5.InquiryViewModel
import res.R
import app.ui.view.setOnClick
import replacement.view.DividerDecoration
import replacement.view.ReplacementAdapter
import replacement.bean.ReplacementOeBean

/**
 * 选配件抽屉
 */
class CECCircleSelectView: ConstraintLayout {

    private lateinit var viewModel: InquiryViewModel

    //适配器
    private val adapter = ReplacementAdapter()

    //recyclerView
    private var recyclerView: CECRecyclerView? = null

    //抽屉
    private var popupWindow: PopupWindow? = null

    constructor(context: Context) : super(context) {
        inflate(context, R.layout.view_circle_select, this)

        recyclerView = findViewById(R.id.circle_select_list)
        recyclerView!!.addItemDecoration(DividerDecoration()) //添加分割线
        // Reverse layout with stackFromEnd puts the first item at the bottom edge and fills
        // upward, so short lists sit against the bottom of the window.
        val manager = LinearLayoutManager(context, RecyclerView.VERTICAL, true).apply { stackFromEnd = true }
        recyclerView!!.layoutManager = manager
        recyclerView!!.adapter = adapter

        setBackgroundColor(ContextCompat.getColor(context, R.color.circle_select_background))

        //点击关闭
        setOnClick { popupWindow?.dismiss() }

        //设置监听
        viewModel = ViewModelProvider(context as CECBaseActivity).get(InquiryViewModel::class.java)
        adapter.listener = viewModel
    }

    //显示
    fun showPopup(anchor: View, data: List<ReplacementOeBean>) {
        if (popupWindow?.isShowing == true) {
            popupWindow?.dismiss()
            return
        }
        setData(data = data)
        // Size is fixed when the window is first created: full screen width, and height equal to
        // the anchor's top y on screen, so the window covers the area above the anchor. Later
        // calls reuse that size even if the anchor has moved.
        if (popupWindow == null) {
            val displayMetrics = resources.displayMetrics
            val position = IntArray(2)
            anchor.getLocationOnScreen(position)
            popupWindow = PopupWindow(this, displayMetrics.widthPixels, position[1])
            // With clipping disabled, the system does not keep the window inside the screen bounds
            // when placing it.
            popupWindow?.isClippingEnabled = false
        }
        popupWindow?.showAtLocation(this, Gravity.NO_GRAVITY, 0, 0)
    }

    //设置数据
    fun setData(data: List<ReplacementOeBean>) {
        adapter.setItems(data)
    }

    //退出
    fun dismissPopup() {
        popupWindow?.dismiss()
    }

}
