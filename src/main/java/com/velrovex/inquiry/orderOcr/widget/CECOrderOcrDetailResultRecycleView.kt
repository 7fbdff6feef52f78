/*
 * A vertical RecyclerView that owns an OcrNeedAdapter created at construction. updateItem passes a
 * record and its position straight to that adapter, and setOrderDetailListListener passes along
 * the PartOperationListener that handles item operations.
 */
package com.velrovex.inquiry.orderOcr.widget

import app.inquiry.ocr.OcrNeedAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import inquiry.callback.PartOperationListener
import cec.inquiry.OcrListItem

class CECOrderOcrDetailResultRecycleView(context: Context, attrs: AttributeSet?) :
    RecyclerView(context, attrs) {

    private val viewCache: MutableMap<Int, View> = mutableMapOf()
    /**
     * Created eagerly, so both forwarding methods reach a live adapter from construction on.
     */
    private var adapter: OcrNeedAdapter? = OcrNeedAdapter()
    private var layoutManager: LinearLayoutManager? = null
    private var context: Context? = null
    init {
        layoutManager = LinearLayoutManager(this.context, VERTICAL, false)
        setLayoutManager(layoutManager)
        setAdapter(adapter)
        this.context = context

    }

    fun updateItem(data: OcrListItem, pos: Int) {
        this.adapter?.setItem(data, pos)
    }

    fun setOrderDetailListListener(listener: PartOperationListener?) {
        this.adapter?.setListener(listener)
    }

}
