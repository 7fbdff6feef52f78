/*
 * A ConstraintLayout that shows a count label and either a horizontal row of at most four quote
 * items or an HTML-formatted empty message. setData is the entry point: it routes clicks on the
 * view and on items to onCustomClick, fills the count, switches visibility between list and empty
 * text, then posts updateRecommendList so item width uses the measured container. The adapter is
 * built on the first update and reused, keeping the item width computed at that moment.
 */
package com.velrovex.quotationV3.widget.kit

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.text.Html
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.velrovex.base.util.DensityUtils
import com.velrovex.base.util.ResourceUtils
import com.velrovex.quotationV3.bean.CECQuoteItemV3Bean
import com.velrovex.uikit.recyclerView.CECRecyclerView
import app.ui.view.setOnClick
import com.cassdk.quotationV3.R
import app.quotation.adapter.QuoteItemAdapter

class CECRecommendAreaView(
    context: Context,
    attrs: AttributeSet?,
) : ConstraintLayout(
    context,
    attrs,
) {
    private var emptyText: AppCompatTextView? = null
    private var countText: AppCompatTextView? = null
    private var recyclerView: CECRecyclerView? = null
    private var containerLayout: ConstraintLayout? = null
    /**
     * Read at click time, so replacing it later also changes what existing listeners call.
     */
    var onCustomClick: () -> Unit = {}

    init {
        inflate(this.context, R.layout.layout_recommend_area_view, this)
        emptyText = findViewById(R.id.tv_recommend_empty)
        countText = findViewById(R.id.tv_look_count)
        recyclerView = findViewById(R.id.rv_recommend)
        containerLayout = findViewById(R.id.cl_recommend_container)
    }

    /**
     * Created lazily in updateRecommendList; null until the first posted update runs.
     */
    private var quoteAdapter: QuoteItemAdapter? = null

    private fun updateRecommendList(list: List<CECQuoteItemV3Bean>) {
        // With a 400px container and 6dp at 18px, width is (400 - 18 * 5) / 4 = 77.5px; width is
        // null if the container view was not found.
        val columNum = 4
        // Item width so that four items and their 6dp gaps fill the container
        val width = containerLayout?.let { (it.width - DensityUtils.dp2px(6) * (columNum + 1)) / columNum.toDouble() }
        // Only the first call builds the adapter, so later calls keep the first width even if the
        // container is resized.
        if (quoteAdapter == null) {
            recyclerView?.layoutManager = LinearLayoutManager(
                context,
                LinearLayoutManager.HORIZONTAL,
                false,
            )
            quoteAdapter = QuoteItemAdapter(
                width,
            )
            recyclerView?.adapter = quoteAdapter
            (recyclerView?.itemAnimator as SimpleItemAnimator?)?.supportsChangeAnimations = false
        }
        // A list of six items shows only its first four; four or fewer are shown as given.
        if (list.size > columNum) {
            quoteAdapter?.setItems(list.take(columNum))
        } else {
            quoteAdapter?.setItems(list)
        }
    }

    @SuppressLint("SetTextI18n")
    fun setData(
        list: List<CECQuoteItemV3Bean>?,
        count: Int,
    ) {
        // A null list or a zero count returns without touching any view, so earlier content and
        // listeners stay in place.
        if (list != null && count != 0) {
            setOnClick {
                onCustomClick.invoke()
            }
            // Every item click calls the same callback and ignores the position.
            recyclerView?.setOnItemClickListener {
                    parent: RecyclerView,
                    view: View,
                    position: Int,
                    id: Long,
                ->
                onCustomClick.invoke()
            }
            countText?.let {
                it.text = String.format(
                    (
                        ResourceUtils.getString(
                            R.string.inquiry_look_count,
                        )
                        ),
                    count,
                )
            }
            // An empty list with a nonzero count still shows the count inside the formatted empty
            // message.
            if (list.isEmpty()) {
                recyclerView?.visibility = View.GONE
                emptyText?.visibility = View.VISIBLE
                // API 24 and later take the FROM_HTML_MODE_COMPACT flag; older versions use the
                // single-argument call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    emptyText?.text = Html.fromHtml(
                        String.format(
                            (
                                ResourceUtils.getString(
                                    R.string.inquiry_recommend_quote_non_valid_offer,
                                )
                                ),
                            count,
                        ),
                        Html.FROM_HTML_MODE_COMPACT,
                    )
                } else {
                    emptyText?.text = Html.fromHtml(
                        String.format(
                            (
                                ResourceUtils.getString(
                                    R.string.inquiry_recommend_quote_non_valid_offer,
                                )
                                ),
                            count,
                        ),
                    )
                }
            } else {
                emptyText?.visibility = View.GONE
                recyclerView?.visibility = View.VISIBLE
            }
            // Posting defers the update until after layout, when the container width is known,
            // rather than using zero.
            containerLayout?.post(
                Runnable {
                    updateRecommendList(list)
                },
            )
        }
    }

    /**
     * Same effect as assigning onCustomClick directly.
     */
    fun setCustomClick(customClick: () -> Unit) {
        onCustomClick = customClick
    }
}
