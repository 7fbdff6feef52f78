/*
 * Shows a list of brands as a five-column grid, hides the whole section when the list is empty,
 * and passes item taps to a listener set by the host. The selected brand is kept in the companion
 * object, so every instance shares one value. Creating any instance clears it, setSelectBrand
 * stores it and redraws the current adapter, and getSelectBrand reads it back.
 */
package com.zalrivik.price.garage.widget.brand

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import databinding.InquirySupportedBrandSeriesBinding
import app.survey.BrandItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalrivik.price.garage.widget.brand.adapter.CECSupportedBrandSeriesAdapter

/**
 * 类描述 品牌列表组件
 */
class CECSupportedBrandSeriesView(context: Context, attributeSet: AttributeSet) :
    RelativeLayout(context, attributeSet) {

    private val binding =
        InquirySupportedBrandSeriesBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Read only when a tap happens, so it can be set before or after showBrandList.
     */
    var onBrandItemClickListener: BaseQuickAdapter.OnItemClickListener? = null

    companion object {
        private var selectBrand: BrandItem? = null

        fun getSelectBrand(): BrandItem? {
            return selectBrand
        }
    }

    init {
        // Any new instance clears the shared selection, including one left by an instance still on
        // screen.
        selectBrand = null
        binding.rvSupportedBrands.layoutManager = GridLayoutManager(context, 5)
    }

    fun setSelectBrand(selectBrand: BrandItem) {
        CECSupportedBrandSeriesView.selectBrand = selectBrand
        // Before showBrandList sets an adapter this is null, and only the stored brand changes.
        binding.rvSupportedBrands.adapter?.notifyDataSetChanged()
    }

    /**
     * 显示列表
     * @param brandList 品牌列表数据
     * @param isLastCardInCurrentPage 是否是当前页的最后一个 card
     */
    fun showBrandList(brandList: ArrayList<BrandItem>, isLastCardInCurrentPage: Boolean) {
        if (brandList.isEmpty()) {
            binding.supportedBrandSection.visibility = View.GONE
            return
        }
        binding.supportedBrandSection.visibility = View.VISIBLE
        // The first brand's name is written but the title stays hidden.
        binding.tvInquirySupportedBrandGridItemTitle.text = brandList[0].brandName
        binding.tvInquirySupportedBrandGridItemTitle.visibility = View.GONE
        // Each call builds a new adapter, replacing the previous one and its click handler.
        val adapter: BaseQuickAdapter<BrandItem, BaseViewHolder> = CECSupportedBrandSeriesAdapter()
        adapter.apply {
            setOnItemClickListener { adapter, view, position ->
                onBrandItemClickListener?.onItemClick(adapter, view, position)
            }
            setNewData(brandList)
            binding.rvSupportedBrands.adapter = this
        }
        // The last card on a page gets no divider below it.
        if (isLastCardInCurrentPage) {
            binding.divider.visibility = View.GONE
        } else {
            binding.divider.visibility = View.VISIBLE
        }
    }
}
