/*
 * Shows one suite's products as a card: an optional styled title, a vertical list driven by
 * ShowDetailAdapter, and an expand/collapse toggle when the list is long. Callers go through
 * bindData. It sets up the header via updateHeader, sizes the container and picks the adapter mode
 * by whether any product has an image, stores the full list in allItems, and then calls
 * updateItems. updateItems chooses between the full list and a two-item preview and wires the
 * toggle, which swaps between previewItems and allItems. onMeasure caps the container at 300dp,
 * but only when the last updateItems call passed isShowAll as true.
 */
package com.velrovex.platform.uikit.kit

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.view.setOnClick
import com.velrovex.base.util.DensityUtil
import com.velrovex.base.util.DensityUtils
import com.velrovex.base.util.ResourceUtils
import com.velrovex.uikit.recyclerView.CECRecyclerView
import detail.ShowDetailAdapter
import app.quote.model.PartProduct
import app.quote.model.SuiteDetail
import app.resources.AppConfig
import app.resources.ColorRes
import app.resources.LayoutRes
import app.resources.StringRes
import app.resources.ViewIds

class CECKitDetailView constructor(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {

    /**
     * Cap on the container height, converted once from 300dp to pixels at construction and read
     * only by onMeasure.
     */
    private val maxHeight = DensityUtil.dp2px(context, 300f).toInt()
    private var titleTextView: AppCompatTextView? = null
    private var recyclerView: CECRecyclerView? = null
    private var container: LinearLayout? = null
    private var footLine: View? = null
    private var expandContainer: FrameLayout? = null
    private var expandTextView: AppCompatTextView? = null
    private var titleLine: View? = null
    private var adapter: ShowDetailAdapter? = null
    private var previewItems: List<PartProduct>? = null
    private var allItems: List<PartProduct>? = null
    /**
     * Tracks whether the toggle currently shows allItems; every preview bind resets it to false.
     */
    private var isExpanded = false
    /**
     * Mirrors the isShowAll argument of the last updateItems call and gates the height cap in
     * onMeasure.
     */
    private var isLayoutHeightLimit = false

    init {
        inflate(context, LayoutRes.viewKitDetail, this)
        setPadding(0, 0, 0, DensityUtil.dp2px(context, 8f).toInt())
        titleTextView = findViewById(ViewIds.tvTitle)
        recyclerView = findViewById(ViewIds.rvDetail)
        container = findViewById(ViewIds.llContainer)
        footLine = findViewById(ViewIds.footLine)
        expandContainer = findViewById(ViewIds.flExpand)
        expandTextView = findViewById(ViewIds.tvExpand)
        titleLine = findViewById(ViewIds.titleLine)
        // Initialize adapter
        adapter = ShowDetailAdapter()
        // One adapter is created here and reused for every bind; later calls only swap its items
        // or its expanded mode.
        recyclerView?.layoutManager = LinearLayoutManager(getContext())
        recyclerView?.setAdapter(adapter)
    }

    fun updateItems(products: List<PartProduct>?, isShowAll: Boolean) {
        isLayoutHeightLimit = isShowAll
        // Null or empty input leaves the adapter, toggle and item lists as they were; only the
        // height-limit flag changes.
        products?.takeIf { it.isNotEmpty() }?.let { items ->
            if (items.size < 3 || isShowAll) {
                // Show all items
                expandContainer?.visibility = GONE
                adapter?.setItems(items)
            } else {
                // Show only first 2 items
                previewItems = items.take(2)
                // Example: five products with isShowAll false show products 1 and 2, with the
                // toggle reading expand; a click shows all five and switches the text to collapse
                // and the icon to the expanded one.
                adapter?.setItems(previewItems)
                isExpanded = false
                setDrawable(isExpanded)
                expandTextView?.text = ResourceUtils.getStringById(StringRes.expand)
                expandContainer?.visibility = VISIBLE
                // Create click listener
                expandContainer?.setOnClick {
                    if (isExpanded) {
                        isExpanded = false
                        expandTextView?.text = ResourceUtils.getStringById(StringRes.expand)
                        setDrawable(isExpanded)
                        adapter?.setItems(previewItems)
                    } else {
                        isExpanded = true
                        expandTextView?.text = ResourceUtils.getStringById(StringRes.collapse)
                        setDrawable(isExpanded)
                        adapter?.setItems(allItems)
                    }
                }
            }
        }
    }

    fun updateHeader(
        suiteDetail: SuiteDetail?,
        isShowTitle: Boolean
    ) {
        // Handle title display
        if (isShowTitle) {
            // setTitle still hides the title text when the suite name is empty, while the line and
            // the titled background stay.
            setTitle(suiteDetail)
            container?.setBackgroundResource(AppConfig.bgContainerWithTitle)
            titleLine?.visibility = VISIBLE
        } else {
            titleTextView?.visibility = GONE
            titleLine?.visibility = GONE
            container?.setBackgroundResource(AppConfig.bgContainer)
        }
    }

    fun bindData(
        suiteDetail: SuiteDetail?,
        isShowTitle: Boolean
    ) {
        updateHeader(suiteDetail, isShowTitle)
        // Nothing below runs without products, so the width, footer line and list keep their
        // previous state.
        if (suiteDetail?.products.isNullOrEmpty()) {
            return
        }
        // noImage is true only when every product lacks an image; one product with a non-empty
        // image makes hasImage true.
        val noImage = suiteDetail?.products?.let {
            it.isEmpty() || it.all { item -> item.productImage.isNullOrEmpty() }
        } ?: false
        val hasImage = !noImage
        // Handle footer visibility
        if (isShowTitle) {
            // With a title the container width is fixed at 327dp when images are shown and 221dp
            // otherwise, and the adapter mode follows the same choice.
            if (hasImage) {
                setContainerLayoutParams(DensityUtils.dp2px(327))
                adapter?.setExpanded(true)
                footLine?.visibility = VISIBLE
            } else {
                setContainerLayoutParams(DensityUtils.dp2px(221))
                adapter?.setExpanded(false)
                footLine?.visibility = GONE
            }
        } else {
            // Without a title the width is left as laid out, and only the adapter mode and footer
            // line follow hasImage.
            adapter?.setExpanded(hasImage)
            footLine?.visibility = if (hasImage) VISIBLE else GONE
        }
        // Update items
        allItems = suiteDetail?.products
        // isShowTitle doubles as isShowAll, so titled cards list every product and are
        // height-capped, while untitled cards with three or more products get the two-item
        // preview.
        updateItems(allItems, isShowTitle)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // 限制最大高度
        if ((container?.measuredHeight ?: 0) > maxHeight && isLayoutHeightLimit) {
            val containerParams = container?.layoutParams
            containerParams?.height = maxHeight
            container?.layoutParams = containerParams
        }
    }

    /**
     * Despite the method name, this sets the container's width in pixels and then requests a new
     * layout.
     */
    fun setContainerLayoutParams(width: Int) {
        val layoutParams = container?.layoutParams
        layoutParams?.width = width
        container?.layoutParams = layoutParams
        container?.requestLayout()
    }

    fun setDrawable(isExpanded: Boolean) {
        val drawable = if (isExpanded) {
            ContextCompat.getDrawable(context, AppConfig.icExpanded)
        } else {
            ContextCompat.getDrawable(context, AppConfig.icCollapsed)
        }
        // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to its
        // intrinsic size first; without this the icon would have empty bounds and not show. The
        // icon sits at the end of the toggle text, 3dp from it.
        drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        expandTextView?.setCompoundDrawables(null, null, drawable, null)
        expandTextView?.setCompoundDrawablePadding(DensityUtils.dp2px(3))
    }

    fun setTitle(suiteDetail: SuiteDetail?) {
        val title = suiteDetail?.suiteName
        // Only a non-empty name produces a title; otherwise the text view is hidden.
        if (title != null && title.isNotEmpty()) {
            // Name and suffix are joined by two spaces; for the name "Kit A", the spans cover
            // indices 0 to 5, leaving the spaces and the suffix in the TextView's default style.
            val formattedText = String.format(
                "%s  %s",
                title,
                ResourceUtils.getStringById(StringRes.titleSuffix)
            )
            val spanString = SpannableStringBuilder.valueOf(formattedText)
            // All three spans cover only the name, making it 14dp, bold and in the title color;
            // INCLUSIVE_EXCLUSIVE lets text inserted at the start take the style, while text added
            // after the name does not.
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
            titleTextView?.text = spanString
            titleTextView?.visibility = VISIBLE
        } else {
            titleTextView?.visibility = GONE
        }
    }
}
