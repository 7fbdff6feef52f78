/*
 * Empty-state view that inflates its own layout into itself and lets callers switch its image and
 * tip text between a search-empty and a plain-empty variant, each through its own flag method.
 */
package com.velrovex.inquiry.tabs.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

class CECQuotationEmptyView(context: Context, attr: AttributeSet) :
    FrameLayout(context, attr) {

    var ivEmpty: AppCompatImageView? = null
    var tvEmpty: AppCompatTextView? = null

    init {
        // Inflating with this as root attaches the layout as a child, so lookups on the returned
        // view find ivEmpty and tvEmpty inside it.
        val view = inflate(context, com.velrovex.inquiry.R.layout.layout_quotation_select_empty, this)
        ivEmpty = view.findViewById(com.velrovex.inquiry.R.id.ivEmpty)
        tvEmpty = view.findViewById(com.velrovex.inquiry.R.id.tvEmpty)
    }

    fun setIsSearchEmptyImage(isSearchEmpty: Boolean) {
        if (isSearchEmpty) {
            ivEmpty?.setImageResource(com.velrovex.inquiry.R.drawable.bg_empty)
        } else {
            ivEmpty?.setImageResource(com.velrovex.inquiry.R.drawable.bg_search_empty)
        }
    }

    /**
     * Independent of setIsSearchEmptyImage, so callers must call both to change image and text
     * together.
     */
    fun setIsSearchEmptyText(isSearchEmpty: Boolean) {
        if (isSearchEmpty) {
            tvEmpty?.text = context.getString(com.velrovex.inquiry.R.string.quotation_card_empty_search_tip)
        } else {
            tvEmpty?.text = context.getString(com.velrovex.inquiry.R.string.quotation_card_empty_tip)
        }
    }

}
