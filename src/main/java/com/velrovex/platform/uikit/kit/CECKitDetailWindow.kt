/*
 * Presents a suite's title and products in a standalone LinearLayout. setData fills the title
 * through setTitle. When products exist, it resets the container to wrap its content, builds a new
 * WindowAdapter whose mode depends on whether any product has an image, and hands it the products.
 * onMeasure caps the container at 300dp whenever the whole view measures taller than that, which
 * is why setData clears any earlier cap before loading a new list.
 */
package com.velrovex.platform.uikit.kit

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.velrovex.base.util.DensityUtils
import com.velrovex.base.util.ResourceUtils
import com.velrovex.uikit.recyclerView.CECRecyclerView
import detail.WindowAdapter
import app.quote.model.SuiteDetail
import app.resources.ColorRes
import app.resources.LayoutRes
import app.resources.StringRes
import app.resources.ViewIds

class CECKitDetailWindow constructor(context: Context) :
    LinearLayout(context) {

    /**
     * Holds 300dp in pixels, computed once per instance.
     */
    private val maxHeight = DensityUtils.dp2px(300)
    private var titleTextView: AppCompatTextView? = null
    private var recyclerView: CECRecyclerView? = null
    private var adapter: WindowAdapter? = null
    private var lineView: View? = null
    private var container: LinearLayout? = null

    init {
        inflate(context, LayoutRes.windowKitDetail, this)
        titleTextView = findViewById(ViewIds.tvTitle)
        recyclerView = findViewById(ViewIds.rvDetail)
        lineView = findViewById(ViewIds.titleLine)
        container = findViewById(ViewIds.llContainer)
        // No adapter is attached here; setData creates a new one on every call that has products.
        recyclerView?.layoutManager = LinearLayoutManager(context)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // 限制最大高度
        if (measuredHeight > maxHeight) {
            val containerParams = container?.layoutParams
            containerParams?.height = maxHeight
            container?.layoutParams = containerParams
        }
    }

    /**
     * Sets up the data for the window by populating the title and the product list.
     *
     * @param suiteDetail The data model containing the suite information.
     */
     fun setData(suiteDetail: SuiteDetail?) {
        setTitle(suiteDetail)
        // With no products, the previous adapter and container height stay as they were.
        if (suiteDetail?.products.isNullOrEmpty()) {
            return
        }
        val noImage = suiteDetail?.products?.let {
            it.isEmpty() || it.all { item -> item.productImage.isNullOrEmpty() }
        } ?: false
        val containerParams = container?.layoutParams
        // Undoes a cap set by an earlier onMeasure so that the new list is measured at its natural
        // height.
        containerParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        container?.layoutParams = containerParams
        // The flag is true when at least one product has a non-empty image.
        adapter = WindowAdapter(!noImage)
        recyclerView?.setAdapter(adapter)
        adapter?.setItems(suiteDetail?.products)
    }

    /**
     * Creates a [SpannableStringBuilder] for the widget's title.
     *
     * @param suiteDetail The data model containing the title text.
     */
    fun setTitle(suiteDetail: SuiteDetail?) {
        val title = suiteDetail?.suiteName
        if (title.isNullOrEmpty()) {
            titleTextView?.visibility = GONE
        } else {
            // Unlike the card view, this joins the name and suffix with no space between them.
            val formattedText = String.format(
                "%s%s",
                title,
                ResourceUtils.getStringById(StringRes.titleSuffix)
            )
            val spanString = SpannableStringBuilder.valueOf(formattedText)
            // Styling covers only the name's characters, from 0 until title.length, leaving the
            // suffix in the default style.
            spanString.setSpan(
                AbsoluteSizeSpan(14, true), 0, title.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            spanString.setSpan(
                StyleSpan(Typeface.BOLD), 0, title.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            spanString.setSpan(
                ForegroundColorSpan(ResourceUtils.getColorById(ColorRes.titleColor)),
                0,
                title.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            titleTextView?.setText(spanString)
            titleTextView?.visibility = VISIBLE
        }
    }
}
