/*
 * Hosts the quotation list and keeps two floating views, a sticky ceiling and a remark float view,
 * in step with whatever item sits under the list top. The first submitData call builds the adapter
 * and restores any stored raw items from preferences. Each later data change or scroll recomputes
 * the ceiling position. Touch dispatch uses the drag direction to decide whether the surrounding
 * pager may swipe, and it publishes whether swipe-to-refresh should be on. Three LiveData streams
 * from activity-scoped view models pass part names, product sets and stock choices back to
 * callbacks or the adapter. setTopView and setRemarkView must be called before either floating
 * view can appear.
 */
package com.velrovex.quotationV3.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.quotation.holder.QuotationListAdapter
import app.inquiry.nav.AppBarStateListener.AppBarState
import app.quotation.callback.ResultCallback
import com.velrovex.base.ui.CECBaseActivity
import com.velrovex.base.util.DensityUtil
import com.velrovex.base.util.StringUtils3
import com.velrovex.inquiry.quotation.bean.CECInquiryPartsNameBean
import com.velrovex.inquiry.quotation.bean.CECProductSetsBean
import com.velrovex.inquiry.tabs.bean.CECSelectStockInfoBean
import com.velrovex.quotationV3.bean.CECBaseQuotationV3Bean
import com.velrovex.quotationV3.bean.CECDecodeResultV3Bean
import com.velrovex.quotationV3.bean.CECFoldV3Bean
import com.velrovex.quotationV3.bean.CECLayerV3Bean
import com.velrovex.quotationV3.bean.CECNeedV3Bean
import com.velrovex.quotationV3.bean.CECQuoteItemV3Bean
import com.velrovex.quotationV3.bean.CECSubLayerV3Bean
import com.velrovex.uikit.recyclerView.CECRecyclerView
import app.cache.ObjectCacheUtil
import app.cache.TaggedMap
import app.quotation7.ActivitySnapScroller
import app.quotation7.QuotationV3ItemEventHandler
import app.quotation7.QuotationV3ScrollListener
import inquiry3.InquiryViewModel
import json.JsonConverter
import app.image5.PagerHelper
import app.quotation5.QuotationViewModel
import resources.R
import app.storage.PrefsHelper
import tab.RefreshMode
import callback.NeedNameCallback
import java.util.Objects
import kotlin.math.abs

class CECQuotationV3RecyclerView(context: Context, attrs: AttributeSet) :
    CECRecyclerView(context, attrs) {

    /**
     * Touch-down coordinates, kept between events so that ACTION_MOVE can measure the drag
     * distance; they are reset to zero on up or cancel.
     */
    private var downX = 0
    private var downY = 0

    /**
     * Refreshed on every submitData call and passed to the remark view's bind.
     */
    private var supplierMode = false

    var mListAdapter: QuotationListAdapter? = null
    var mOnGroupScrollListener: GroupScrollListener? = null
    /**
     * Receives part-name beans whose fromSource is 2; when it is null, the activity's
     * NeedNameCallback is not called either.
     */
    var mCallBack: ResultCallback? = null
    /**
     * Receives product sets whose fromSource is not 1.
     */
    var mSuitCallback: ResultCallback? = null
    var mViewModelV3: InquiryViewModel? = null
    var mViewModel: QuotationViewModel? = null
    var mBaseActivity: CECBaseActivity? = null
    /**
     * 8dp converted to pixels and added to item tops when ceilingY is worked out.
     */
    private val ceilingGap = DensityUtil.dpToPx(context, 8f)
    private var mTopView: CECInquiryCeilingView? = null
    private var mRemarkView: CECInquiryRemarkFloatView? = null
    /**
     * The last state given to updateCeilingView, cached so that calls with the same state skip the
     * view work.
     */
    private var brandVisible = false
    private var brandData: CECSubLayerV3Bean? = null
    /**
     * The last state given to updateRemarkView, cached for the same reason.
     */
    private var remarkBean: CECDecodeResultV3Bean? = null
    private var remarkVisible = false
    /**
     * Set as a side effect of the two getFirstCeilingItem searches; updateCeiling reads it to push
     * the ceiling up when the next item has viewType 65541.
     */
    private var ceilingY = 0f
    /**
     * Both fields are set by setGroupConfig. While grouping is off the ceiling is always hidden,
     * and a sub layer must show more than minShowCount quotes before it gets a ceiling.
     */
    private var groupingEnabled = false
    private var minShowCount = 3

    private var needShow3DPop = true
    private var curIndex = RefreshMode.TAB_REPLACEMENT
    var expandState = AppBarState.EXPANDED
        set(value) {
            field = value
            notifySwipeRefresh(this)
        }
    var currentGrouping = -1

    init {
        Objects.requireNonNull(this.context, "context is null within CECQuotationV3RecyclerView")
        // With the animator null from the start, the cast in submitData yields null and its safe
        // call does nothing.
        itemAnimator = null
        // Null when the context is not a CECBaseActivity; observeViewModels then returns without
        // observing anything.
        mBaseActivity = context as? CECBaseActivity

        setBackgroundColor(
            ContextCompat.getColor(
                context,
                R.color.quotation_list_background
            )
        )
        addOnScrollListener(QuotationV3ScrollListener(this))

        observeViewModels()
    }

    /**
     * Kotlin runs property initialisers and init blocks in declaration order, so this is assigned
     * after the init block; the first code to use it is submitData.
     */
    private val itemCallback = QuotationV3ItemEventHandler(this)
    /**
     * Created on first use, after the init block has set mBaseActivity from the context, so a
     * view whose context is not a CECBaseActivity can still be constructed.
     */
    internal val stickyHelper by lazy { ActivitySnapScroller(mBaseActivity!!) }

    /**
     * Takes effect on the next updateCeiling call; it does not redraw the ceiling itself.
     */
    fun setGroupConfig(enabled: Boolean, minCount: Int) {
        groupingEnabled = enabled
        minShowCount = minCount
    }

    /**
     * The first call creates the adapter and layout manager and loads the JSON list saved in
     * preferences into rawItems; later calls only replace the items. The compact and editable
     * flags are fixed when the adapter is created, but supplierMode is updated on every call.
     */
    fun submitData(
        list: List<CECBaseQuotationV3Bean>,
        compactMode: Boolean,
        supplierMode: Boolean
    ) {
        this.supplierMode = supplierMode
        if (mListAdapter == null) {
            mListAdapter = QuotationListAdapter(itemCallback).apply {
                isCompact = compactMode
                isEditable = supplierMode
                // The view model is normally present already, because observeViewModels ran in
                // init when the context was an activity.
                mViewModelV3?.let { inquiry = it.inquiryService }
            }
            layoutManager = LinearLayoutManager(context)
            adapter = mListAdapter
            (itemAnimator as SimpleItemAnimator?)?.setSupportsChangeAnimations(false)
            val storageJson = PrefsHelper.getString(
                "ec_inquiry_data",
                "inquiry_quotation_store_supplier",
                ""
            )
            // An empty stored string means nothing was saved, so rawItems keeps the adapter's
            // default.
            if (storageJson.isNotEmpty()) {
                val listType = ObjectListTypeToken().type
                val inputList =
                    JsonConverter().fromJson<MutableList<Any>>(storageJson, listType)
                mListAdapter?.rawItems = inputList
            }
        }
        mListAdapter?.setItems(list as MutableList<CECBaseQuotationV3Bean>)
        // Recomputed right away so the ceiling matches the new items.
        updateCeiling()
    }

    /**
     * Mostly vertical drags lock the pager and re-check refresh. Mostly horizontal drags free the
     * pager only once they pass 30 px. For example, a down at (100,100) and a move to (140,110)
     * give changeX 40 and changeY 10, and 40 > 30, so the pager is enabled. A move to (120,100)
     * gives changeX 20, so it is disabled. The event always goes on to the superclass.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x.toInt()
                downY = ev.y.toInt()
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Lifting or cancelling always re-enables the pager.
                downX = 0
                downY = 0
                PagerHelper.setPagerEnabled(true)
            }

            MotionEvent.ACTION_MOVE -> {
                val moveX = ev.x.toInt()
                val moveY = ev.y.toInt()
                val changeX = abs(moveX - downX)
                val changeY = abs(moveY - downY)

                if (changeX < changeY) {
                    PagerHelper.setPagerEnabled(false)
                    notifySwipeRefresh(this)
                } else {
                    PagerHelper.setPagerEnabled(changeX > 30)
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Returns -1 for a non-linear layout manager, or when no item is visible.
     */
    fun getFirstVisibleItemPosition(): Int {
        val mLayoutManager = this.layoutManager
        return if (mLayoutManager is LinearLayoutManager) {
            val pos = mLayoutManager.findFirstVisibleItemPosition()
            if (pos >= 0) pos else -1
        } else {
            -1
        }
    }

    fun setTopView(topView: CECInquiryCeilingView) {
        mTopView = topView
        // Raised one unit above the list so the ceiling draws over the rows.
        topView.elevation = this.elevation + 1
    }

    fun setRemarkView(remarkView: CECInquiryRemarkFloatView) {
        mRemarkView = remarkView
    }

    fun setCurIndex(curIndex: RefreshMode) {
        this.curIndex = curIndex
    }

    fun setNeedShow3DPop(needShow3DPop: Boolean) {
        this.needShow3DPop = needShow3DPop
    }

    fun setOnGroupScrollListener(listener: GroupScrollListener) {
        mOnGroupScrollListener = listener
    }

    /**
     * Uses the remark-aware search only while the remark view is visible, since the ceiling then
     * sits just below it.
     */
    private fun getFirstCeilingItemWhenRemarkVisible(): Int {
        if (mRemarkView?.visibility == View.VISIBLE) {
            return getFirstCeilingItemRemark()
        }
        return getFirstCeilingItem()
    }

    /**
     * Probes at a quarter of the width, at the remark's bottom edge, for the row underneath and
     * returns that row's adapter position, setting ceilingY along the way. If that row has
     * viewType 65541 and its top plus ceilingGap is at or below the remark height, the position
     * before it is returned instead. The plain search is used when the remark is unmeasured, no
     * row lies under the probe, or the position is out of range.
     */
    private fun getFirstCeilingItemRemark(): Int {
        val getList = mListAdapter?.getItems() ?: return -1
        val listCount = getList.size
        var ceilingDatePosition = -1
        val remarkHeight = mRemarkView?.measuredHeight ?: 0
        if (remarkHeight <= 0) return getFirstCeilingItem()
        val mLayoutManager = this.layoutManager as LinearLayoutManager
        val dateView = findChildViewUnder(measuredWidth.toFloat() / 4f, remarkHeight.toFloat())
        if (dateView != null) {
            ceilingDatePosition = mLayoutManager.getPosition(dateView)
            val topViewHeight = mRemarkView?.measuredHeight ?: 0
            if (ceilingDatePosition >= listCount) return getFirstCeilingItem()
            if (ceilingDatePosition == -1) return getFirstCeilingItem()
            val top = dateView.y
            val itemInfo = getList[ceilingDatePosition]
            if (itemInfo.viewType != 65541) {
                val nextItemView = mLayoutManager.findViewByPosition(ceilingDatePosition + 1)
                // Otherwise ceilingY follows the next row's top plus the gap, but only if that row
                // is laid out.
                if (nextItemView != null) ceilingY = nextItemView.y + ceilingGap
            } else {
                if (top + ceilingGap >= topViewHeight) {
                    ceilingY = dateView.y + ceilingGap
                    ceilingDatePosition -= 1
                } else if (ceilingDatePosition + 1 < listCount) {
                    val nextItemView = mLayoutManager.findViewByPosition(ceilingDatePosition + 1)
                    if (nextItemView != null) ceilingY = nextItemView.y
                }
            }
        }
        // A -1 result, including one produced by stepping back from position 0, falls back to the
        // plain search.
        if (ceilingDatePosition == -1) ceilingDatePosition = getFirstCeilingItem()
        return ceilingDatePosition
    }

    /**
     * Walks the attached children in order and keeps the position of the last child whose top is
     * at or above 0, returning it at the first child below 0. It applies the same viewType 65541
     * step-back rule as the remark search. For example, tops of -120, -10 and 40 return the second
     * child's position, before any 65541 adjustment. If every child starts at or above 0, it
     * returns 0; it returns -1 when there is no adapter or the position is past the items.
     */
    private fun getFirstCeilingItem(): Int {
        val getList = mListAdapter?.getItems() ?: return -1
        val mLayoutManager = this.layoutManager as LinearLayoutManager
        val visibleCount = this.childCount
        var ceilingDatePosition = 0

        for (i in 0 until visibleCount) {
            val top = getChildAt(i).y
            if (top <= 0) {
                ceilingDatePosition = mLayoutManager.getPosition(getChildAt(i))
                if (ceilingDatePosition >= getList.size) return -1
                val itemInfo = getList[ceilingDatePosition]
                if (itemInfo.viewType != 65541) {
                    if (getChildAt(i + 1) != null) {
                        ceilingY = getChildAt(i + 1).y + ceilingGap
                    }
                } else {
                    if (top + ceilingGap >= 0) {
                        ceilingY = getChildAt(i).y + ceilingGap
                        ceilingDatePosition -= 1
                    } else {
                        ceilingY = getChildAt(i + 1).y
                    }
                }
            } else {
                return ceilingDatePosition
            }
        }
        return 0
    }

    /**
     * Gets both view models scoped to the hosting activity and registers observers with that
     * activity as lifecycle owner.
     */
    fun observeViewModels() {
        val activity = mBaseActivity ?: return

        if (mViewModelV3 == null) {
            mViewModelV3 = ViewModelProvider(activity)[InquiryViewModel::class.java]
        }
        if (mViewModel == null) {
            mViewModel = ViewModelProvider(activity)[QuotationViewModel::class.java]
        }

        mViewModelV3?.partsNameLiveData?.observe(activity, object : Observer<Any?> {
            override fun onChanged(value: Any?) {
                // Only part names with fromSource 2 are acted on. Loading is hidden; then, if
                // mCallBack is set, the bean goes to it, and the group id and name go to the
                // activity when it implements NeedNameCallback.
                val bean = value as CECInquiryPartsNameBean?
                if (bean != null && bean.fromSource == 2) {
                    mBaseActivity!!.hideLoading()
                    if (mCallBack != null) {
                        mCallBack?.onResult(bean)
                        (mBaseActivity as? NeedNameCallback)?.onNeedName(
                            bean.groupId,
                            bean.needName
                        )
                    }
                } else {
                    if (bean != null && bean.isSuccess) {
                        mListAdapter
                    }
                }
            }
        })

        mViewModel?.productSetsData?.observe(activity, object : Observer<Any?> {
            override fun onChanged(value: Any?) {
                // Loading is hidden on every emission, whatever fromSource is.
                val bean = value as CECProductSetsBean?
                mBaseActivity?.hideLoading()
                if (bean != null && bean.fromSource != 1) {
                    mSuitCallback?.onResult(bean)
                }
            }
        })

        mViewModel?.stockInfoData?.observe(activity, object : Observer<Any?> {
            override fun onChanged(value: Any?) {
                // For fromSource 1, finds the first quote whose quotationProductId equals quoteId.
                // It moves that quote's default flag to the stock entry with the same facilityId
                // and redraws only that row. Handling stops at the first matching quote, even if
                // no stock entry matches, and also when the quote has no stocks or its
                // defaultStockIndex is -1.
                val bean = value as CECSelectStockInfoBean
                if (bean.fromSource == 1 && mListAdapter != null) {
                    val itemList = mListAdapter!!.getItems()
                    for (i in itemList.indices) {
                        val item = itemList[i]
                        val quoteItem = item as? CECQuoteItemV3Bean
                        if (quoteItem?.quotationProductId == bean.quoteId) {
                            val stockList = quoteItem?.getStockList()
                            if (quoteItem == null || stockList.isNullOrEmpty() || quoteItem.defaultStockIndex == -1) return
                            var index = -1
                            for ((i, x) in stockList.withIndex()) {
                                if (x.facilityId == bean.facilityId) {
                                    index = i
                                    break
                                }
                            }
                            if (index != -1 && index < stockList.size) {
                                // The old entry loses its flag before the index moves, so the flag
                                // is not left on the previous stock.
                                stockList[quoteItem.defaultStockIndex].setIsDefault(false)
                                quoteItem.defaultStockIndex = index
                                stockList[quoteItem.defaultStockIndex].setIsDefault(true)
                                mListAdapter!!.notifyItemChanged(i)
                            }
                            return
                        }
                    }
                }
            }
        })
    }

    /**
     * Refresh is enabled only when item 0 is fully visible and the app bar is expanded. The result
     * is queued as a tagged map under id_swipe_refresh with key isEnable, not applied directly.
     * Nothing is queued for a non-linear layout manager.
     */
    fun notifySwipeRefresh(recyclerView: RecyclerView) {
        val isTop: Boolean
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is LinearLayoutManager) {
            val firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
            isTop =
                firstVisibleItemPosition == 0 && expandState == AppBarState.EXPANDED
            val key = "isEnable"
            val value = isTop
            val eh = HashMap<String, Any>()
            eh[key] = value
            val isEnableEvent = TaggedMap("id_swipe_refresh", eh)
            ObjectCacheUtil.enqueueTaggedMap(isEnableEvent)
        }
    }

    /**
     * Jumps to the first item of viewType 65537, 65538 or 65539 whose grouping equals groupId. It
     * does nothing when there is no match or no layout manager. Both floating views are hidden
     * before the ceiling is recomputed.
     */
    fun scrollToGroup(groupId: Int) {
        val itemInfoList = mListAdapter?.getItems()
        if (StringUtils3.isEmpty(itemInfoList)) return
        val listCount = itemInfoList!!.size

        var position = -1
        for (i in itemInfoList.indices) {
            val itemInfo = itemInfoList[i]
            when (itemInfo.viewType) {
                65538,
                65539,
                65537 -> {
                    if (itemInfo.grouping == groupId) {
                        position = i
                        break
                    }
                }
            }
        }

        if (position != -1) {
            if (layoutManager != null) {
                val mLayoutManager = layoutManager as LinearLayoutManager
                // Stacking from the end is turned on only when the target is the last item and the
                // content is taller than the view.
                mLayoutManager.stackFromEnd =
                    position == listCount - 1 && this.computeVerticalScrollRange() > this.computeVerticalScrollExtent()
                var verticalOffset = 0
                if (groupId != 0) {
                    val info = itemInfoList[position]
                    if (info.viewType == 65537 || info.viewType == 65538) {
                        // For a non-zero group landing on type 65537 or 65538, the row is placed
                        // 22dp above the list top.
                        verticalOffset = DensityUtil.dpToPx(mBaseActivity, -22f).toInt()
                    }
                }
                mLayoutManager.scrollToPositionWithOffset(position, verticalOffset)
                val remarkView = mRemarkView
                if (remarkView != null && remarkView.visibility == View.VISIBLE) {
                    remarkView.visibility = View.GONE
                }
                val ceilingView = mTopView
                if (ceilingView != null && ceilingView.visibility == View.VISIBLE) {
                    ceilingView.visibility = View.GONE
                }
                updateCeiling()
            }
        }
    }

    /**
     * The ceiling shows only when grouping is on, the ceiling position is above 0, that position
     * resolves to a sub layer, and that sub layer shows more than minShowCount quotes.
     */
    fun updateCeiling() {
        val ceilingDatePosition = getFirstCeilingItemWhenRemarkVisible()
        if (!groupingEnabled) {
            updateCeilingView(false)
            return
        }
        val getList = mListAdapter?.getItems()
        if (getList.isNullOrEmpty() || ceilingDatePosition <= 0) {
            updateCeilingView(false)
            return
        }
        val ceilingItem = getList[ceilingDatePosition]
        val subLayer: CECSubLayerV3Bean? = when {
            ceilingItem is CECSubLayerV3Bean -> ceilingItem
            ceilingItem is CECQuoteItemV3Bean -> ceilingItem.parent
            ceilingItem.viewType == 65542 -> (ceilingItem as CECFoldV3Bean).subLayerItem
            else -> null
        }

        if (subLayer == null) {
            updateCeilingView(false)
            return
        }
        // A folded sub layer only shows its expanded quotes
        val showCount = if (subLayer.canShowQuoteCount > subLayer.realSubLayerExpandNum) {
            // For example, with canShowQuoteCount 6 and realSubLayerExpandNum 3, a folded item six
            // places after the sub layer gives showCount 3. With minShowCount 3 that hides the
            // ceiling; otherwise showCount is 6 and the ceiling shows.
            if (getList[getList.indexOf(subLayer) + subLayer.canShowQuoteCount].isFold)
                subLayer.realSubLayerExpandNum
            else subLayer.canShowQuoteCount
        } else {
            subLayer.canShowQuoteCount
        }
        if (showCount <= minShowCount) {
            updateCeilingView(false)
            return
        } else {
            // Reads the item after the ceiling position; only viewType 65541 there pushes the
            // ceiling, and any other type resets its translation to 0.
            val view = getList[ceilingDatePosition + 1]
            val viewType = view.viewType
            if (viewType != 65541) {
                mTopView?.setTranslate(0f)
            } else {
                val remarkHeight = if (mRemarkView?.visibility == View.VISIBLE) {
                    mRemarkView?.measuredHeight ?: 0
                } else {
                    0
                }
                val brandHeight =
                    if ((mTopView?.visibility ?: View.GONE) == View.VISIBLE)
                        mTopView?.height ?: 0
                    else 0
                // For example, a remark of 100 and a ceiling of 60 with ceilingY 130 give y = 30,
                // so the ceiling moves up 30. When y is 0 or less, the translation is left as it
                // was.
                val y = (remarkHeight + brandHeight) - ceilingY
                if (y > 0) {
                    mTopView?.setTranslate(-y)
                }
            }
            updateCeilingView(true, subLayer)
            return
        }
    }

    fun updateCeilingView(
        isVisible: Boolean,
        subLayerBean: CECSubLayerV3Bean? = null
    ) {
        // Acts only when visibility changes, or when a visible ceiling gets a sub layer that is
        // not equal to the cached one. It then binds the data, toggles visibility and re-applies
        // the remark margin.
        if (brandVisible != isVisible || (isVisible && brandData != subLayerBean)) {
            brandVisible = isVisible
            brandData = subLayerBean
            mTopView?.let {
                val visibility = if (isVisible) {
                    subLayerBean?.let { data -> it.setBrandData(data) }
                    View.VISIBLE
                } else {
                    View.GONE
                }
                it.visibility = visibility
            }
            updateRemarkMargin()
        }
    }

    fun updateRemarkView(isVisible: Boolean, data: CECDecodeResultV3Bean?) {
        // The same change check as for the ceiling; bind also receives supplierMode and the
        // adapter.
        if (remarkVisible != isVisible || (isVisible && remarkBean != data)) {
            remarkVisible = isVisible
            remarkBean = data
            mRemarkView?.let {
                val visibility = if (isVisible) {
                    data?.let { it2 -> it.bind(it2, supplierMode, mListAdapter) }
                    View.VISIBLE
                } else {
                    View.GONE
                }
                it.visibility = visibility
            }
        }
    }

    /**
     * Puts the ceiling just below the remark by setting its top margin to the remark's measured
     * height, or 0 while the remark is not visible. The ceiling's layout params must be
     * FrameLayout.LayoutParams.
     */
    fun updateRemarkMargin() {
        val remarkHeight = if (mRemarkView?.visibility == View.VISIBLE) {
            mRemarkView?.measuredHeight ?: 0
        } else {
            0
        }
        mTopView?.apply {
            (layoutParams as FrameLayout.LayoutParams).apply {
                topMargin = remarkHeight
            }
        }
    }

    /**
     * Chooses what the remark view shows for the item at position. Types 65555, 65544 and 65557
     * leave it unchanged. Decode results of type 65538 or 65539 that have a remark show it once
     * their remark_layout reaches the list top. Any other item shows the remark of its owning
     * decode result when that remark is not blank.
     */
    fun updateRemarkByPosition(position: Int, mLayoutManager: LinearLayoutManager) {
        val getList = mListAdapter?.getItems()
        if (getList.isNullOrEmpty() || position == RecyclerView.NO_POSITION) return

        val item = getList[position]
        val decodeResult = decodeResultOf(item)
        when (item.viewType) {
            65555,
            65544,
            65557 -> Unit

            65538,
            65539 -> {
                if (item is CECDecodeResultV3Bean) {
                    if (item.remark.isNullOrBlank()) {
                        updateRemarkView(false, item)
                    } else {
                        val view = mLayoutManager.findViewByPosition(position)
                        if (view != null) {
                            val fl = view.findViewById<ConstraintLayout>(R.id.remark_layout)
                            if (fl != null) {
                                val location = IntArray(2)
                                fl.getLocationOnScreen(location)
                                val parentLocation = IntArray(2)
                                this.getLocationOnScreen(parentLocation)
                                // Screen positions are compared because remark_layout is nested
                                // inside the row. For example, a list top at 300 and a remark at
                                // 290 give -10, so the float view takes over.
                                if (location[1] - parentLocation[1] <= 0) {
                                    updateRemarkView(true, item)
                                } else {
                                    updateRemarkView(false, item)
                                }
                            } else {
                                updateRemarkView(false, item)
                            }
                        } else {
                            updateRemarkView(false, item)
                        }
                    }
                }
            }

            else -> {
                if (decodeResult != null && !decodeResult.remark.isNullOrBlank()) {
                    updateRemarkView(true, decodeResult)
                } else {
                    updateRemarkView(false, null)
                }
            }
        }
    }

    /**
     * Climbs parent links to the decode result that owns the item: a layer's parent, or a sub
     * layer's grandparent. Fold items are resolved by their viewType. Need items give their first
     * decode result only when statusId is DECODING_ERROR; everything else gives null.
     */
    fun decodeResultOf(item: CECBaseQuotationV3Bean): CECDecodeResultV3Bean? {
        return when (item) {
            is CECDecodeResultV3Bean -> item
            is CECLayerV3Bean -> item.parent
            is CECSubLayerV3Bean -> item.parent?.parent
            is CECFoldV3Bean ->
                when (item.viewType) {
                    65542 -> item.subLayerItem?.parent?.parent
                    65544 -> item.layerItem?.parent
                    65554 -> item.decodeResultItem
                    else -> null
                }

            is CECQuoteItemV3Bean -> item.decodeResult
            is CECNeedV3Bean -> {
                if (item.statusId == "DECODING_ERROR") item.decodeResults?.get(0) else null
            }

            else -> null
        }
    }

    /**
     * An instance is held in mOnGroupScrollListener after setOnGroupScrollListener.
     */
    interface GroupScrollListener {
        fun onGroupChanged(groupId: Int)
    }
}
