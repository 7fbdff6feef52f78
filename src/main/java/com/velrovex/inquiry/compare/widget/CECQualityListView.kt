/*
 * Lays out one TextView per visible quality in a vertical LinearLayout whose height follows the
 * number of rows. bindQualityList filters the qualities, reuses existing children, parks surplus
 * ones in the adapter's qualityViews pool, and takes views from that pool or inflates new ones
 * when it is short. bindQualityItem then styles and sizes each row. Because the pool lives on the
 * adapter, rows freed by one list can be reused by another list bound to the same adapter.
 */
package com.velrovex.inquiry.compare.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import app.compare2.QualityItem
import inquiryres.Drawables
import inquiryres.Layouts
import com.velrovex.base.util.DensityUtil
import com.velrovex.inquiry.compare.widget.adapter.CECCompareAdapter

/**
 * 品质列表 竖向布局 适应高度
 */
class CECQualityListView : LinearLayout {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    fun bindQualityList(
        originQualityList: ArrayList<QualityItem>,
        isPortraitOrientation: Boolean,
        columnCount: Int,
        adapter: CECCompareAdapter
    ) {
        // 只保留需要显示的品质
        val finalQualityList = ArrayList<QualityItem>()
        for (data in originQualityList) {
            if (data.didCellShow) {
                finalQualityList.add(data)
            }
        }
        // 确定要显示的品质范围 如果都不存在，填充一个空项 , 使品质行占位撑开尺寸用
        if (finalQualityList.isEmpty()) {
            val firstItem = QualityItem()
            // The placeholder height is 48 in portrait and 40 otherwise, and it is copied to both
            // height fields.
            firstItem.cellHeightInPortrait = if (isPortraitOrientation) 48 else 40
            firstItem.cellHeightInLandscape = firstItem.cellHeightInPortrait
            firstItem.qualityName = "——"
            finalQualityList.add(firstItem)
        }

        val finalQualityItemCount = finalQualityList.size
        // 复用或初始化TextView
        val childCount = childCount
        // With enough children, the first finalQualityItemCount are rebound and the rest go to the
        // pool; removeViews then detaches them, so a pooled view has no parent when another list
        // adds it.
        if (finalQualityItemCount <= childCount) {
            for (i in 0 until childCount) {
                val view = getChildAt(i) as AppCompatTextView
                if (i < finalQualityItemCount) { // 复用
                    bindQualityItem(view, finalQualityList[i], i == finalQualityItemCount - 1, columnCount)
                } else { // 回收
                    adapter.qualityViews.add(view)
                }
            }
            this.removeViews(finalQualityItemCount, childCount - finalQualityItemCount)
        } else {
            // With too few children, existing ones are rebound, and each missing row is taken from
            // the front of the pool or inflated, then added and bound.
            for (i in 0 until finalQualityItemCount) { // 缓存里和界面上的数量都要够
                if (i < childCount) { // 界面上已经存在，就复用
                    val view = getChildAt(i) as AppCompatTextView
                    bindQualityItem(view, finalQualityList[i], i == finalQualityItemCount - 1, columnCount)
                } else { // 界面上没有，从Cache中找，有就复用，没有就新建，新的绑定数据
                    var view: AppCompatTextView? = null
                    if (adapter.qualityViews.isNotEmpty()) {
                        view = adapter.qualityViews.removeFirst()
                    }
                    if (view == null) {
                        view = inflater.inflate(Layouts.qualityItem, this, false) as AppCompatTextView
                    }
                    addView(view)
                    bindQualityItem(view, finalQualityList[i], i == finalQualityItemCount - 1, columnCount)
                }
            }
        }
    }

    /**
     * The last row has no background and no bottom padding; every other row gets the divider
     * background and 0.5 dp of bottom padding, which is added to its height so the text area keeps
     * getCellHeight(columnCount), e.g. a cell height of 40 becomes 40.5 dp before conversion to
     * px.
     */
    private fun bindQualityItem(
        view: AppCompatTextView,
        qualityData: QualityItem,
        isLastItem: Boolean,
        columnCount: Int
    ) {
        val extraHeight: Float
        if (isLastItem) {
            view.setBackgroundColor(0)
            extraHeight = 0f
        } else {
            view.setBackgroundResource(Drawables.qualityItemBackground)
            extraHeight = 0.5f
        }
        view.setPadding(0, 0, 0, DensityUtil.dpToPx(context, extraHeight).toInt())

        val layoutParams = view.layoutParams
        layoutParams.height = DensityUtil.dpToPx(context, qualityData.getCellHeight(columnCount) + extraHeight).toInt()
        view.layoutParams = layoutParams

        // The INTERNAL_BRAND id shows a fixed label instead of its quality name.
        if ("INTERNAL_BRAND" == qualityData.qualityId) {
            view.text = "品牌件"
        } else {
            view.text = qualityData.qualityName
        }
    }

}
