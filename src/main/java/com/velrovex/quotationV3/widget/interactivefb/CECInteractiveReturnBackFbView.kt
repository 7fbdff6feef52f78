/*
 * Collects the reasons for sending a quotation back and submits them as "DECISION" / "RETURN_BACK"
 * feedback through the activity's QuotationViewModel. The constructor inflates the layout, sets up
 * the reason list on a FlexboxLayoutManager and wires the click handlers. bindInquiry then fills
 * the list from the view model's RETURN_BACK scenario. Choosing the OTHERS cause shows a text
 * input, and adjustHeight resizes the container and the popup to match. The commit button, the
 * next-time button and a popup dismissal with no action set all end in submitDecision, which tells
 * the listener whether the user deferred.
 */
package com.velrovex.quotationV3.widget.interactivefb

import android.content.Context
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.feedback.model.CauseItem
import app.feedback.model.CauseReasonItem
import app.feedback.model.FeedbackResultParam
import app.list.ItemListAdapter
import app.quotation.viewmodel.QuotationViewModel
import app.resids.DrawableRes
import app.resids.IdRes
import app.resids.ResIds
import app.resids.ResourceIdsPrimary
import app.ui.view.setOnClick as onClick
import com.velrovex.base.util.DensityUtil
import com.velrovex.base.util.ToastUtils
import com.velrovex.inquiry.tabs.CECQuotationResultTabActivity
import com.google.android.flexbox.FlexboxLayoutManager
import popup.BubblePopup
import listener.ResultListener

class CECInteractiveReturnBackFbView(mContext: Context) : ConstraintLayout(mContext) {
    var commitButton: AppCompatTextView? = null
    var nextTimeButton: AppCompatTextView? = null
    var wordNumTextView: AppCompatTextView? = null
    var inputEditText: PLEditText? = null
    var inputGroup: ConstraintLayout? = null
    private var context: Context? = null
    /**
     * Set through setPopWindow; submitDecision dismisses it and adjustHeight resizes it, so both
     * do nothing on the popup until it is set.
     */
    private var popWindow: BubblePopup? = null
    var adapter: ItemListAdapter? = null
    var viewModel: QuotationViewModel? = null
    /**
     * Limit on the reason container's height, 300dp in pixels, computed in initView.
     */
    private var maxHeight: Int = 0
    var inquiryId: String? = null
    var listener: ResultListener? = null
    /**
     * Holds "commit", "nextTime" or null and is set before each submitDecision call; the popup's
     * dismiss listener submits only while it is empty, so a dismissal that follows a button press
     * does not submit a second time.
     */
    var action: String? = null

    var recyclerView: RecyclerView? = null
    var container: RelativeLayout? = null
    /**
     * Cause key that bindInquiry leaves out of the list; bindInquiry sets it from the onlyQuality
     * flag.
     */
    private var quotationType: String? = "TOOLITTLE_QUOTATIONS";


    init {
        initView(mContext)
    }

    /**
     * Builds a return-back param with empty target, sort and layer fields; only a commit attaches
     * the selected causes; then submits, dismisses the popup and reports to the listener.
     */
    private fun submitDecision() {
        var param = FeedbackResultParam()
        param.inquiryId = inquiryId
        param.feedbackType = "DECISION"
        param.feedbackCondition = "RETURN_BACK"
        //退回的反馈目标类型就为空
        param.feedbackTargetType = ""
        //退回的反馈目标id就为空
        param.feedBackTargetIds = arrayListOf()

        param.quotationProductSortList = arrayListOf()
        param.qualityLayer = ""
        param.brandLayer = ""
        param.brandSort = ""

        // When a commit finds reasons listed but none selected, it shows a toast and clears action
        // so a later popup dismissal still submits as "nextTime", then returns before submitting.
        // A commit with an empty list submits without a causeList.
        if (!action.isNullOrEmpty() && action == "commit") {
            adapter?.let {
                if (!it.data.isNullOrEmpty()) {
                    val selectedList = it.data!!.filter { item -> item.isSelected }
                    val causeList = selectedList.map { item ->
                        val cause = CauseReasonItem()
                        cause.causeKey = item.causeKey
                        cause.causeType = item.causeType
                        cause.title = item.title
                        // Only the OTHERS cause carries the user's typed text.
                        if (item.causeKey == "OTHERS") {
                            cause.userAddDesc = inputEditText?.text.toString()
                        }
                        cause
                    }.toMutableList()
                    if (causeList.isNullOrEmpty()) {
                        ToastUtils.showShortToast(context?.getString(ResIds.noReasonSelected))
                        action = null
                        return
                    }
                    param.causeList = causeList
                }
            }
        }

        viewModel?.let {
            it.submitOrder(param, false)
        }
        // The dismiss listener from setPopWindow fires here, but action is already set, so it does
        // not resubmit.
        popWindow?.dismiss()
        // The listener gets false for a commit and true for next time, including a dismissal with
        // no action.
        if (!action.isNullOrEmpty() && action == "commit") {
            listener?.onResult(false)
        } else {
            listener?.onResult(true)
        }
    }

    private fun onLoadingChanged(it: Boolean?) {
    }

    private fun setupListeners() {
        adapter?.let {
            // Toggles the tapped item's selection. For OTHERS it also shows or hides the input and
            // recomputes the height, then redraws the list and recolours the commit button.
            it.setOnItemClick { position, item ->
                val dataList = adapter?.data
                if (dataList != null) {
                    val currentItem = dataList[position]
                    if (currentItem?.isSelected == true) {
                        currentItem?.isSelected = false
                        if (item?.causeKey == "OTHERS") {
                            inputEditText?.clearFocus()
                            inputGroup?.visibility = GONE
                            adjustHeight()
                        }
                    } else {
                        dataList[position]?.isSelected = true
                        if (item?.causeKey == "OTHERS") {
                            inputGroup?.visibility = VISIBLE
                            inputEditText?.requestFocus()
                            adjustHeight()
                        }
                    }
                }
                adapter?.notifyDataSetChanged()
                updateCommitButton()
            }
        }

        // Runs once, after the first layout, so the measured heights read by adjustHeight are no
        // longer zero.
        container?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                container?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                adjustHeight()
            }
        })


        commitButton?.onClick {
            action = "commit"
            submitDecision()
        }

        nextTimeButton?.onClick {
            action = "nextTime"
            submitDecision()
        }

    }

    /**
     * Height = 107dp + list height, plus 70dp while the input is visible, capped at maxHeight.
     * Example at density 2: 214 + 300 + 140 = 654px gives 600px. It does nothing while the list
     * measures 0.
     */
    private fun adjustHeight() {
        val recyclerViewHeight = if (recyclerView != null) {
            recyclerView!!.measuredHeight
        } else 0
        val inputViewHeight = if (inputGroup != null) {
            inputGroup!!.measuredHeight
        } else 0
        var contentHeight = DensityUtil.dp2px(context, 107f).toInt() + recyclerViewHeight
        //说明有输入框，需要叠加输入框的高度
        if (inputGroup != null && inputGroup!!.visibility == VISIBLE) {
            contentHeight += DensityUtil.dp2px(context, 70f).toInt()
        }
        if (recyclerViewHeight > 0) {
            val layoutParams = container?.getLayoutParams()
            layoutParams?.let {
                it.height = if (contentHeight > maxHeight) maxHeight else contentHeight
            }
            container?.layoutParams = layoutParams
            val containerHeight = layoutParams?.height ?: 0
            // The popup is resized only to a positive height.
            if (containerHeight > 0) {
                popWindow?.updateHeight(containerHeight)
            }
        }
    }

    /**
     * The commit button's background shows whether any reason is selected; it is left unchanged
     * when the list is empty or null.
     */
    private fun updateCommitButton() {
        val dataList = adapter?.data
        if (dataList.isNullOrEmpty()) {
            return
        }

        val hasSelected = dataList.any { it.isSelected }
        context?.let {
            when (hasSelected) {
                true -> commitButton?.setBackgroundResource(DrawableRes.selectedBackground)
                else -> commitButton?.setBackgroundResource(DrawableRes.normalBackground)
            }
        }
    }


    /**
     * With no view model assigned, the context must be a CECQuotationResultTabActivity; the
     * provider returns the activity-scoped instance, and the observer follows that activity's
     * lifecycle.
     */
    private fun observeViewModel() {
        viewModel?: let {
            viewModel = (context as CECQuotationResultTabActivity).run {
                ViewModelProvider(this).get(QuotationViewModel::class.java)
            }
        }
        viewModel?.let {
            it.whiteListFlag?.observe(context as CECQuotationResultTabActivity, Observer<Boolean> {
                onLoadingChanged(it)
            })
        }
    }

    /**
     * The order matters: the layout is inflated before the findViewById lookups; the view model is
     * fetched so bindInquiry can read listData; the adapter exists before setupListeners registers
     * its item click.
     */
    private fun initView(mContext: Context) {
        context = mContext
        maxHeight = DensityUtil.dp2px(context, 300f).toInt()
        inflate(mContext, ResourceIdsPrimary.returnBackFeedbackView, this)
        recyclerView = findViewById(IdRes.reasonList)
        container = findViewById(IdRes.reasonContainer)
        commitButton = findViewById(IdRes.commitButton)
        nextTimeButton = findViewById(IdRes.nextTimeButton)
        wordNumTextView = findViewById(IdRes.wordNum)
        inputEditText = findViewById(IdRes.inputEdit)
        inputGroup = findViewById(IdRes.inputGroup)
        inputEditText?.setWordNumTv(wordNumTextView)
        observeViewModel()
        val manager = FlexboxLayoutManager(context);
        manager.setFlexDirection(0);
        manager.setJustifyContent(0);
        manager.setAlignItems(2);
        adapter = ItemListAdapter(mContext)
        recyclerView?.setAdapter(adapter);
        recyclerView?.layoutManager = manager
        setupListeners()
    }

    /**
     * Example: onlyQuality = true hides the TOOLITTLE_QUOTATIONS cause and lists the rest
     * unselected. Without a RETURN_BACK scenario or its causes, the adapter keeps its previous
     * items. The reset changes the view model's own CauseItem objects.
     */
    fun bindInquiry(inquiryId: String, onlyQuality: Boolean) {
        this.inquiryId = inquiryId
        quotationType = if (onlyQuality) "TOOLITTLE_QUOTATIONS" else "TOOMANY_QUOTATIONS"
        viewModel?.let {
            it.listData?.value?.let {
                if (!it.isNullOrEmpty()) {
                    val index = it.indexOfFirst { it.scenarioKey == "RETURN_BACK" }
                    if (index > -1) {
                        val currentCauseList = it[index].causeList
                        if (!currentCauseList.isNullOrEmpty()) {
                            val tempList: MutableList<CauseItem> = mutableListOf()
                            currentCauseList.forEach {
                                //默认全部未选中
                                it.isSelected = false
                                if (it.causeKey != quotationType)
                                    tempList.add(it)
                            }
                            adapter?.setItems(tempList)
                        }
                    }
                }
            }
        }
    }

    /**
     * A dismissal with no action set, for example one not caused by a button, is submitted as
     * "nextTime".
     */
    fun setPopWindow(popWindow: BubblePopup) {
        this.popWindow = popWindow
        popWindow.setOnDismissListener {
            if (action.isNullOrEmpty()) {
                action = "nextTime"
                submitDecision()
            }
        }
    }

    fun setListenerCallback(it: ResultListener?) {
        listener = it
    }


}
