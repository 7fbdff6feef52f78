/*
 * A search bar frame that inflates its own layout and exposes the search icon, input field, clear
 * icon and result-count text as public nullable fields for the host to wire up. setResultCountTips
 * fills a string template with a count and colours part of the result.
 */
package com.velrovex.inquiry.publish.circle.widget

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.velrovex.base.util.ResourceUtils
import res.R

class CECCircleAccessSearchView(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
    : FrameLayout(context, attrs, defStyleAttr) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    var  ivSearch : AppCompatImageView? = null
    var etSearch : AppCompatEditText?  = null
    var ivDelect : AppCompatImageView?  = null
    var tvResultCountTips : AppCompatTextView? = null

    init {
        // Inflating in init attaches the children before onFinishInflate runs, so the lookups
        // there can find them.
        View.inflate(context, R.layout.layout_circle_access_search_view,this)
    }

    /**
     * Called only when this view is itself inflated from XML; if it is built in code, the four
     * fields stay null and every use of them is skipped.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        ivSearch = findViewById(R.id.iv_search)
        etSearch = findViewById(R.id.et_search)
        ivDelect = findViewById(R.id.iv_delect)
        tvResultCountTips = findViewById(R.id.tv_result_count_tips)
    }

    fun setResultCountTips(size: Int) {
        // 数量高亮
        val template = ResourceUtils.getStringById(R.string.inquiry_result_count_tips)
        val next = String.format(template, size)
        val spannableString = SpannableString(next)
        val foregroundColorSpan = ForegroundColorSpan(ResourceUtils.getColorById(R.color.inquiry_result_count_highlight))
        // The coloured range is fixed: it starts at index 5 and ends two characters before the
        // end, so it only lines up with a template whose fixed text has that shape. If the
        // formatted text has fewer than seven characters, the range is invalid and setSpan throws.
        spannableString.setSpan(foregroundColorSpan, 5, spannableString.length - 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        tvResultCountTips?.text = spannableString
    }
}
