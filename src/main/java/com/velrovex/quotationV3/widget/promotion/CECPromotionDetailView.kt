/*
 * Shows promotions in a vertical list whose height is capped at 134dp. The constructor installs a
 * PromotionAdapter and a linear layout manager, setData hands the items to that adapter, and
 * onMeasure replaces the parent's height limit with the cap.
 */
package com.velrovex.quotationV3.widget.promotion

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.promotion.Promotion2
import com.velrovex.base.util.DensityUtil
import com.velrovex.uikit.recyclerView.CECRecyclerView
import promotion.detail.PromotionAdapter

class CECPromotionDetailView : CECRecyclerView {
  /**
   * Converted from dp to pixels once per instance; the constructor applies it to the top, right
   * and bottom, leaving the left edge at zero.
   */
  private val padding = DensityUtil.dpToPx(context, 6f).toInt()
  private val maxHeight = DensityUtil.dpToPx(context, 134f).toInt()

  constructor(context: Context) : this(context, null)
  constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)
  constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
    context,
    attrs,
    defStyle
  ) {
    // setData casts the adapter back to PromotionAdapter, so assigning a different adapter
    // elsewhere would make setData throw a ClassCastException.
    adapter = PromotionAdapter()
    layoutManager = LinearLayoutManager(this.context)
    setPadding(0, padding, padding, padding)
  }

  fun setData(promotions: List<Promotion2>) {
    (adapter as PromotionAdapter).setItems(promotions)
  }

  override fun onMeasure(widthSpec: Int, heightSpec: Int) {
    // Caps the list height at maxHeight
    val height = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST)
    // The parent's height spec is discarded: even an EXACTLY spec of 300dp becomes AT_MOST 134dp,
    // and shorter content stays shorter.
    super.onMeasure(widthSpec, height)
  }

  private val viewCache = mutableMapOf<Int, View>()
}
