/*
 * Lays out a vertical column of quote cells, one cell per quote child, grouped by quality.
 * bindQuotes walks the shown groups and asks obtainItemView for a cell at a running index. It
 * sizes and pads each cell through bindItemView, then returns unused children to the adapter's
 * quoteItemViews pool. obtainItemView prefers an existing child at that index, then a pooled view,
 * and only then creates one, so cells move between lists through that shared pool.
 */
package com.velrovex.inquiry.compare.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import app.compare.CompareListener
import app.compare2.QualityGroupItem
import app.compare2.QuoteChildItem
import com.velrovex.base.util.DensityUtil
import com.velrovex.inquiry.compare.widget.adapter.CECCompareAdapter

class CECQuoteListView(
    context: Context, attributeSet: AttributeSet?
) : LinearLayout(context, attributeSet) {

    /**
     * An index below childCount returns the child already there. Otherwise a view is appended at
     * the end, so callers must request indexes in increasing order with no gaps. The casts assume
     * every child is a CECQuoteItemView.
     */
    fun obtainItemView(index: Int, adapter: CECCompareAdapter): CECQuoteItemView {
        if (index < childCount) {
            return getChildAt(index) as CECQuoteItemView
        } else {
            if (adapter.quoteItemViews.isNotEmpty()) {
                return adapter.quoteItemViews.removeFirst().apply {
                    this@CECQuoteListView.addView(this)
                }
            } else {
                return CECQuoteItemView(context).apply {
                    this@CECQuoteListView.addView(this)
                }
            }
        }
    }

    fun bindQuotes(
        originQuotesOfQuality: ArrayList<QualityGroupItem>,
        compareOperation: CompareListener,
        readOnly: Boolean,
        isPortrait: Boolean,
        column: Int,
        adapter: CECCompareAdapter,
        isTranspose: Boolean
    ) {
        // Groups with didCellShow false are dropped. If none remain, one childless group is used
        // so the column still draws an empty cell: 48dp tall when portrait, 40dp otherwise.
        val quotes = originQuotesOfQuality.filter{ it.didCellShow }.ifEmpty {
            listOf(QualityGroupItem().apply {
                cellHeightInPortrait = if (isPortrait) { 48 } else { 40 }
                cellHeightInLandscape = cellHeightInPortrait
                data = arrayListOf()
            })
        }
        var cellIndex = 0
        quotes.forEachIndexed { groupIndex, qualityGroup ->
            val children = qualityGroup.data
            val isLast = groupIndex < quotes.size - 1
            val height = qualityGroup.getCellHeight(column)
            val childrenHeightSum = children.sumOf { it.getHeight(column) }
            // The group's spare height is split equally above and below its children. For example,
            // a height of 100 with children of 40 and 30 gives 15 on each side.
            val emptyHeight = (height - childrenHeightSum) / 2F
            // A childless group becomes one cell with null data at the full group height, which
            // bindData renders as the placeholder.
            if (children.isEmpty()) {
                obtainItemView(cellIndex++, adapter).apply {
                    bindItemView(this, null, height.toFloat(), 0F, 0F, isLast, compareOperation, readOnly, column, isTranspose)
                }
            } else if (children.size == 1) {
                obtainItemView(cellIndex++, adapter).apply {
                    bindItemView(this, children[0], height.toFloat(), emptyHeight, emptyHeight, isLast, compareOperation, readOnly, column, isTranspose)
                }
            } else {
                //都有数据
                children.forEachIndexed { index, data ->
                    val isLastItem = isLast && index == children.size - 1
                    obtainItemView(cellIndex++, adapter).apply {
                        // The first child takes the spare space as top padding, and the last takes
                        // it as bottom padding. With the numbers above, the cells are 55 and 45,
                        // which add back up to 100.
                        if (index == 0) {
                            bindItemView(
                                this, data,data.getHeight(column) + emptyHeight, emptyHeight,
                                0F, isLastItem, compareOperation, readOnly, column, isTranspose
                            )
                        } else if (index == children.size - 1) {
                            bindItemView(
                                this, data,data.getHeight(column) + emptyHeight, 0F, emptyHeight,
                                isLastItem, compareOperation, readOnly, column, isTranspose
                            )
                        } else {
                            bindItemView(
                                this, data , data.getHeight(column).toFloat() , 0F, 0F,
                                isLastItem, compareOperation, readOnly, column, isTranspose
                            )
                        }
                    }
                }
            }
        }
        // Children past the last used index go into the adapter pool before being removed, so
        // another list can reuse them through obtainItemView.
        if (cellIndex < childCount) {
            for (i in cellIndex until childCount) {
                adapter.quoteItemViews.add(getChildAt(i) as CECQuoteItemView)
            }
            removeViews(cellIndex, childCount - cellIndex)
        }
    }

    fun bindItemView(
        itemView: CECQuoteItemView,
        data: QuoteChildItem?,
        height: Float,
        topPadding: Float,
        bottomPadding: Float,
        isLast: Boolean,
        compareOperation: CompareListener,
        readOnly: Boolean,
        column: Int,
        isTranspose: Boolean
    ) {
        itemView.apply {
            // isLast adds 0.5dp to both the height and the bottom padding, which leaves the
            // content area unchanged.
            layoutParams = layoutParams.also {
                it.height =
                    DensityUtil.dp2px(context, height + if (isLast) 0.5F else 0F)
                    .toInt()
            }
            setPadding(
                0, DensityUtil.dp2px(context, topPadding).toInt(), 0,
                DensityUtil.dp2px(context, bottomPadding + if (isLast) 0.5F else 0F).toInt()
            )
            // isLast is passed as bindData's hasChecked argument, so it also decides which
            // background is drawn.
            bindData(data, isLast, compareOperation, readOnly, column, isTranspose)
        }
    }
}
