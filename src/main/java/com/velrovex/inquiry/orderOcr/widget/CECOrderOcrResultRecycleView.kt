/*
 * Lists order recognition detail rows vertically through OrderDetailAdapter, which holds the rows
 * and the selected row. Callers fill data, then move the list in one of two ways: by serial number
 * with scrollToResultItem, or by an index set with setClickType and consumed by
 * scheduleScrollToSelected. onListScrolled reports the serial number of the top visible row to the
 * presenter given via setCTOrderOcrResultViewProxy, so nothing is reported until that presenter is
 * set.
 */
package com.velrovex.inquiry.orderOcr.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.inquiry.ocr.OrderDetailAdapter
import com.velrovex.inquiry.orderOcr.bean.CECOrderOcrResultItem
import cec.inquiry.OcrListItem
import inquiry.callback.PartOperationListener
import inquiry.ocr.scroll.OcrResultScrollListener
import ocr.OcrResultPresenter

/**
 * 订单识别明细列表
 */
class CECOrderOcrResultRecycleView(context: Context, attr: AttributeSet?) : RecyclerView(context,attr){
    private var adapter: OrderDetailAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    private var resultViewProxy: OcrResultPresenter? = null
    /**
     * Index waiting to be selected; -1, equal to NO_POSITION, means nothing is pending.
     */
    private var clickType = -1
    private var context: Context? = null

    init {
        this.addOnScrollListener(OcrResultScrollListener(this))
        // context 属性在本块末尾才赋值, 此处传入的仍是 null
        adapter = OrderDetailAdapter(this.context)
        layoutManager = LinearLayoutManager(this.context, RecyclerView.VERTICAL, false)
        setLayoutManager(layoutManager)
        setAdapter(adapter)
        this.context = context
    }

    /**
     * Reads and writes go straight to the adapter, so a read gives null and a write is dropped
     * while the adapter is null.
     */
    var data: MutableList<OcrListItem> ?
        get() = adapter?.data
        set(value) {
            adapter?.data = value
        }

    /**
     * 匹配订单识别的部品, 自动滚动到对应的位置
     */
    fun scrollToResultItem(resultItem: CECOrderOcrResultItem) {
        val data = adapter?.data
        if (data.isNullOrEmpty()) {
            return
        }

        // Every row is checked rather than stopping at the first hit, so if a serial number
        // repeats at positions 2 and 5 the list ends up at 5. Rows whose addType is not 0, or that
        // have no result item, never match.
        data?.forEachIndexed { position, bean ->
            if(bean.addType == 0) {
                val orderItem = bean.orcResultItem
                if (orderItem != null && resultItem.serialNum == orderItem.serialNum) {
                    this.scrollToPosition(position)
                }
            }
        }
    }

    /**
     * 列表滚动的回调, 将顶部可见的识别项序号通知给 resultViewProxy
     */
    fun onListScrolled(recyclerView: RecyclerView) {
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is LinearLayoutManager) {
            // This holds the topmost, possibly partly shown, row from
            // findFirstVisibleItemPosition, and that row is the one reported.
            val lastVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
            if (lastVisibleItemPosition == NO_POSITION) {
                return
            }
            val data = adapter?.data
            // The index is checked against data.size, so a position past the end of the list is
            // ignored instead of read.
            if (!data.isNullOrEmpty() && lastVisibleItemPosition < data.size) {
                 if(data?.get(lastVisibleItemPosition)?.addType == 0) {
                    val clickItem = data?.get(lastVisibleItemPosition)?.orcResultItem
                    clickItem?.run {
                        this@CECOrderOcrResultRecycleView.resultViewProxy?.reviewItem(this.serialNum)

                    }

                }
            }
        }
    }

    /**
     * 匹配订单识别的部品, 自动滚动到对应的位置
     */
    fun scrollToResultItemCopy(resultItem: CECOrderOcrResultItem) {
        // Repeats scrollToResultItem step for step, including the rule that the last match wins.
        val data = adapter?.data
        if (data.isNullOrEmpty()) {
            return
        }

        data?.forEachIndexed { position, bean ->
            if(bean.addType == 0) {
                val orderItem = bean.orcResultItem
                if (orderItem != null && resultItem.serialNum == orderItem.serialNum) {
                    this.scrollToPosition(position)
                }
            }
        }
    }

    /**
     * 延迟选中 clickType 指向的项并滚动到该位置
     */
    fun scheduleScrollToSelected() {
        // Acts only when an index is pending, the adapter has rows and children are already laid
        // out; otherwise the pending index stays set for a later call.
        if (clickType > NO_POSITION && adapter?.itemCount ?: 0 > 0) {
            if (childCount > 0) {
                // After 50 ms the row is selected and scrolled to, then clickType is cleared so
                // the request runs once. The check inside skips the work if an earlier callback
                // has already cleared it.
                postDelayed({
                    if (clickType == NO_POSITION) return@postDelayed
                    val item = adapter?.data?.get(clickType)
                    setCurrentSelectItem(item)
                    scrollToPosition(clickType)
                    clickType = NO_POSITION
                }, 50)
            }
        }
    }

    fun isSelectedItem(item: OcrListItem?): Boolean {
        // Compares with ==, so equals on OcrListItem decides the match; when both are null, the
        // item also counts as selected.
        return adapter?.selectedItem == item
    }

    fun setCTOrderOcrResultViewProxy(proxy: OcrResultPresenter) {
        resultViewProxy = proxy
    }

    fun setClickType(clickType: Int) {
        this.clickType = clickType
    }

    fun setCurrentSelectItem(item: OcrListItem?) {
        adapter?.selectedItem = item
    }

    fun setCurrentSelectOrUnSelectItem(item: OcrListItem?) {
        adapter?.toggleSelectedItem(item)
    }

    fun setCurrentUnSelectItem(item: OcrListItem?) {
        adapter?.deselectItem(item)
    }

    fun setOrderDetailResultListener(listener: PartOperationListener) {
        adapter?.listener = listener
    }

}
