/*
 * A RecyclerView for a supplier quotation list that owns a QuotationListAdapter and a
 * CeilingLayoutManager, both created on the first setData call. Touch dispatch compares horizontal
 * and vertical movement to lock or unlock the pager through PagerHelper. It also rechecks whether
 * the host activity's SwipeRefreshLayout may refresh. updateStoreHeader reads the first visible
 * row to select the matching store in the header layout, while scrollToStore and scrollToResolve
 * find rows by id and scroll to them. setData must run before the scroll methods, since they
 * return early while the adapter is null.
 */
package com.velrovex.quotationV3.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import app.inquiry.nav.AppBarStateListener
import com.velrovex.base.ui.CECBaseActivity
import com.velrovex.base.util.DensityUtil
import com.velrovex.inquiry.tabs.CECQuotationResultTabActivity
import com.velrovex.quotationV3.bean.CECBaseQuotationV3Bean
import com.velrovex.quotationV3.bean.CECInquiryStoreInfoV3Bean
import com.velrovex.quotationV3.bean.CECOeOfStoreBean
import com.velrovex.uikit.ceiling.CeilingLayoutManager
import com.velrovex.uikit.recyclerView.CECRecyclerView
import app.image5.PagerHelper
import app.quotation5.QuotationViewModel
import app.quote.list2.ItemClickListener
import app.quote.list2.QuotationListAdapter
import app.quotation7.AdjustableSmoothScroller
import app.quotation7.SnapToStartSmoothScroller
import app.quotation7.SupplierV3ScrollListener
import java.util.Objects
import kotlin.math.abs

class CECSupplierV3RecyclerView(context: Context, attrs: AttributeSet?) :
    CECRecyclerView(context, attrs) {

    var mViewModel: QuotationViewModel? = null
    private var adapter: QuotationListAdapter? = null
    private var viewPager: ViewPager2? = null
    private var storeLayout: CECQuotationSupplierStoreLayout? = null
    /**
     * Pixel offsets for scrollToResolve: the header plus top padding, with the tag height added
     * only for stores whose tag line is shown.
     */
    private val tagOffset = DensityUtil.dpToPx(context, 26f).toInt()
    private val headerHeight = DensityUtil.dpToPx(context, 60f).toInt()
    private val paddingTop = DensityUtil.dpToPx(context, 28f).toInt()
    private var isStoreScrolled: Boolean = false
    private var isClickOpenInvoiced: Boolean = false

    private var refreshLayout: SwipeRefreshLayout? = null

    init {
        Objects.requireNonNull(getContext(), "context is null within CECQuotationV3RecyclerView")
    }

    /**
     * Null when the context is not a CECBaseActivity; refreshEnabledState then returns without
     * touching any refresh layout.
     */
    private var activity: CECBaseActivity? = context as? CECBaseActivity


    init {
        addOnScrollListener(SupplierV3ScrollListener(this))
    }

    /**
     * topScroller serves OE rows flagged isSupplierFirst, and offsetScroller serves every other OE
     * row with a computed offset.
     */
    private val topScroller = SnapToStartSmoothScroller(context)
    private val offsetScroller = AdjustableSmoothScroller(context)

    private var showHeader = false
    /**
     * Starts EXPANDED, so refreshing can be enabled as soon as the list is pinned, before any app
     * bar callback arrives.
     */
    private var expandState: AppBarStateListener.AppBarState? = AppBarStateListener.AppBarState.EXPANDED

    /**
     * Records the app bar state and re-evaluates the refresh switch immediately, because a
     * collapse must disable pull-to-refresh.
     */
    fun setExpandState(expandState: AppBarStateListener.AppBarState?) {
        this.expandState = expandState
        refreshEnabledState()
    }

    private var touchDownX = 0f
    private var touchDownY = 0f
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        if (event != null) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // 记录初始触摸位置
                    refreshEnabledState()
                    touchDownX = event.x
                    touchDownY = event.y
                }

                MotionEvent.ACTION_MOVE -> {
                    // A zero X means this gesture's direction was already decided, since the first
                    // move resets it. Later moves only pass through, so the pager lock holds until
                    // up or cancel.
                    if (touchDownX == 0f) {
                        return super.dispatchTouchEvent(event).also {
                            refreshEnabledState()
                        }
                    } else {
                        // 横向滑动时间距
                        val deltaX = abs(event.x - touchDownX)
                        // 纵向滑动事件
                        val deltaY = abs(event.y - touchDownY)
                        // For example, a first move of 30px sideways and 10px down enables the
                        // pager, while 10px sideways and 30px down disables it so the vertical
                        // scroll is not taken by ViewPager2.
                        if (deltaX > deltaY) {
                            PagerHelper.setPagerEnabled(true)
                        } else {
                            PagerHelper.setPagerEnabled(false)
                        }
                        touchDownX = 0f
                        touchDownY = 0f
                    }
                }

                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                    // Re-enables the pager at the end of each gesture so the next one starts
                    // unlocked.
                    PagerHelper.setPagerEnabled(true)
                }
            }
        }
        return super.dispatchTouchEvent(event)
    }

    /**
     * 判断ceiling的RecyclerView是吸顶并且完全展开。
     */
    fun refreshEnabledState() {
        // Only the ceiling layout manager installed by setData is handled; before that, the
        // refresh switch is left unchanged.
        val layoutManager = layoutManager as? CeilingLayoutManager ?: return
        val isCeiling = layoutManager.isPinnedAtTop()
                && expandState == AppBarStateListener.AppBarState.EXPANDED

        val activity = activity as? CECQuotationResultTabActivity ?: return
        val refreshLayout = activity.getRefreshLayout()
        // Writes happen only on a change, and any change first clears an ongoing refresh spinner.
        if (refreshLayout.isEnabled != isCeiling) {
            // 说明当recyclerView不是ceiling状态，就不能刷新列表
            refreshLayout.isRefreshing = false
            refreshLayout.isEnabled = isCeiling
        }
    }

    fun updateStoreHeader(recyclerView: RecyclerView) {
        val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val firstIndex = manager.findFirstVisibleItemPosition()
        if (firstIndex == RecyclerView.NO_POSITION) return

        val type = adapter?.getItemViewType(firstIndex)
        when (type) {
            // store row
            1 -> {
                // The adapter position indexes the items list directly.
                val item = adapter?.items?.get(firstIndex)
                val store = item as? CECInquiryStoreInfoV3Bean ?: return
                storeLayout?.selectStore(store.storeId.orEmpty())
            }

            // OE row of a store
            65538 -> {
                val any = adapter?.items?.get(firstIndex) as? CECBaseQuotationV3Bean ?: return
                val result = when (any) {
                    is CECOeOfStoreBean -> {
                        any.storeBean?.storeId.orEmpty()
                    }

                    else -> null
                }
                // An OE row without a store id leaves the header selection unchanged.
                if (result.isNullOrEmpty()) return
                storeLayout?.selectStore(result)
            }

            else -> {}
        }
    }

    /**
     * @param storeId 仓库ID
     * @param resolveId OE型号ID
     */
    fun scrollToResolve(storeId: String, resolveId: String) {
        // Scans every item without breaking, so if several OE rows share both ids, the last one
        // wins.
        if (storeId.isEmpty() || resolveId.isEmpty()) return
        val items = adapter?.items ?: return
        if (items.isEmpty()) return
        var position: Int = -1
        var result: CECOeOfStoreBean? = null
        items.forEachIndexed { index, bean ->
            if (bean is CECOeOfStoreBean) {
                val visitStoreId = bean.storeBean?.storeId == storeId
                val visitResolveId = bean.oe?.decodeResultId == resolveId
                if (visitResolveId && visitStoreId) {
                    position = index
                    result = bean
                }
            }
        }
        // A match at index 0 is not scrolled to, and no match at all (-1) is not scrolled to
        // either.
        if (position > 0) {
            val manager = layoutManager as LinearLayoutManager
            if (result?.isSupplierFirst == true) {
                // Targets the row just before the OE row.
                topScroller.targetPosition = position - 1
                manager.startSmoothScroll(topScroller)
            } else {
                // With 2px per dp, the offset is 120 + 56 = 176px. It becomes 228px when the 52px
                // tag applies because nextWeekdayDesc is set and todayIsWeekday is false.
                var offset = headerHeight + paddingTop
                if (!result?.storeBean?.nextWeekdayDesc.isNullOrEmpty()) {
                    // 不知道今天是不是星期放假
                    if (result?.storeBean?.todayIsWeekday == false) {
                        offset += tagOffset
                    }
                }
                offsetScroller.setOffset(offset)
                offsetScroller.targetPosition = position
                manager.startSmoothScroll(offsetScroller)
            }
        }
    }

    /**
     * Finds the last store row with this id and jumps to it without animation, placing its top at
     * the list's top edge.
     */
    fun scrollToStore(targetId: String, needUnfold: Boolean) {
        if (targetId.isEmpty()) return
        val ds = adapter?.items ?: return
        if (ds.isEmpty()) return
        var position: Int = -1
        ds.forEachIndexed { index, that ->
            if (that is CECInquiryStoreInfoV3Bean) {
                if (that.storeId == targetId) {
                    position = index
                }
            }
        }
        if (position == -1) return
        val manager = layoutManager as LinearLayoutManager
        manager.scrollToPositionWithOffset(position, 0)
        // Records needUnfold for this jump.
        isStoreScrolled = needUnfold
    }

    fun setData(
        ds: ArrayList<CECBaseQuotationV3Bean?>?,
        listV3Click: ItemClickListener,
        showHeader: Boolean
    ) {
        // Only the first call creates the adapter, applies showHeader and installs the layout
        // manager. Later calls replace the items only, so their listener and showHeader values are
        // not applied.
        if (adapter == null) {
            createAdapter(listV3Click)
            this.showHeader = showHeader
            adapter?.setExpanded(showHeader)
            layoutManager = CeilingLayoutManager(context, this)
            setAdapter(adapter)
        }
        // Null entries are dropped, and a null list passes null to setItems.
        adapter?.setItems(ds?.filterNotNull()?.toMutableList())
    }

    fun bindPagerAndRefresh(viewPag: ViewPager2?, refreshLayout: SwipeRefreshLayout?) {
        viewPager = viewPag
        this.refreshLayout = refreshLayout
    }

    fun setHeadView(storeLayout: CECQuotationSupplierStoreLayout?) {
        this.storeLayout = storeLayout
    }

    fun setIsClickOpenInvoiced(isClickOpenInvoiced: Boolean) {
        this.isClickOpenInvoiced = isClickOpenInvoiced
    }

    private fun createAdapter(listV3Click: ItemClickListener) {
        adapter = QuotationListAdapter(listV3Click)
    }

}
