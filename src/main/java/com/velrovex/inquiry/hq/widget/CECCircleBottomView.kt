/*
 * Bottom bar for the circle selection screen that shows how many selected items are unpublished,
 * opens a popup listing the selection and submits an inquiry. The selection list and inquiry
 * params live in the InquiryServiceDelegate singleton: this view observes the list to update its
 * badge and buttons, and reads both again on each click. Its context must be a CECBaseActivity,
 * whose lifecycle owns every observer and view model used here. A position emitted by the status
 * view model drives navigation: -1 goes to the publish screen, and 1 first checks whether the
 * selected quote has lapsed and, if so, shows the overdue dialog.
 */
package com.velrovex.inquiry.hq.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import app.activity.ActivityStack
import app.cache.ObjectCacheUtil
import app.cache.TaggedMap
import app.inquiry.cart.EventTracker
import app.inquiry.model2.InquiryOverdueListener
import app.inquiry.model2.InquiryStatus
import app.inquiry.nav.InquiryNavigator
import app.inquiry5.InquiryServiceDelegate
import app.inquiry6.InquiryCircleViewModel
import app.inquiry.viewmodel.InquiryViewModel as InquiryStatusViewModel
import com.zalrivik.price.R
import app.storage.PrefsHelper
import app.ui.view.setOnClick as setClickListener
import com.velrovex.base.ui.CECBaseActivity
import com.velrovex.inquiry.publish.bean.CECInquiryParamsBean
import com.velrovex.inquiry.publish.circle.CECCircleActivity
import com.velrovex.inquiry.publish.circle.selectedWindow.CECCircleSelectView
import com.velrovex.inquiry.publish.publish.CECInquiryPublishActivity
import com.velrovex.inquiry.publish.replacement.CECReplacementRequireActivity
import com.velrovex.inquiry.tabs.dialog.CECInquiryOverdueDialog
import replacement.bean.ReplacementOeBean

/**
 * 底部栏: 显示已选数量, 查看已选列表并提交询价
 */
class CECCircleBottomView : ConstraintLayout {

    private var imageButton: AppCompatImageView? = null
    private var statusTextView: AppCompatTextView? = null
    private var submitButton: AppCompatButton? = null

    private var selectView: CECCircleSelectView? = null
    private var inquiryParams: CECInquiryParamsBean? = null
    private lateinit var baseActivity: CECBaseActivity
    private lateinit var statusViewModel: InquiryStatusViewModel
    private lateinit var mCircleViewModel: InquiryCircleViewModel
    private var sourceType: Int = 0
    private var sourceFrom: String? = null
    private var sourceId: String? = null
    private var selectedCount: Int = 0
    private var skuAmountLimit: Int = 0

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {

        // The cast throws if the view is inflated with any context that is not a CECBaseActivity,
        // such as a wrapped context.
        baseActivity = context as CECBaseActivity

        sourceType = 1
        // Set to 100 here, then overwritten by the preference read below, whose default is also
        // "100"; toInt throws if the stored string is not a whole number.
        skuAmountLimit = 100
        inflate(context, R.layout.layout_circle_bottom_view, this)
        setBackgroundResource(R.drawable.circle_bottom_background)

        // sku限制
        skuAmountLimit = PrefsHelper.getString("ec_pre_data", "inquiry_sku_amount_limit", "100").toInt()
    }

    private fun bindClickListeners() {
        imageButton?.setClickListener {
            // A null or empty selection makes the tap do nothing.
            val selectedData = InquiryServiceDelegate.getInstance().getSelectedList().value ?: return@setClickListener
            if (selectedData.isNullOrEmpty()) return@setClickListener

            // The popup is created on first use and reused; observeSelection pushes later list
            // changes into it through setData.
            if (selectView == null) selectView = CECCircleSelectView(baseActivity)
            EventTracker.logPageExit()
            selectView?.showPopup(this, selectedData)
        }

        submitButton?.setClickListener {
            // Submission needs both the shared params and a non-empty selection; if either is
            // missing, the tap is ignored.
            val params = InquiryServiceDelegate.getInstance().getInquiryParams().value ?: return@setClickListener
            val selectedData = InquiryServiceDelegate.getInstance().getSelectedList().value ?: return@setClickListener
            if (selectedData.isNullOrEmpty()) return@setClickListener

            mCircleViewModel.submitInquiry(context, params, selectedData)
        }
    }

    private fun initViewModels() {
        statusViewModel = ViewModelProvider(baseActivity).get(InquiryStatusViewModel::class.java)
        mCircleViewModel = ViewModelProvider(baseActivity).get(InquiryCircleViewModel::class.java)

        // The value -1 always closes the host and opens the publish screen. The value 1 does the
        // same only when the quote has not lapsed. Any other value is ignored.
        statusViewModel.selectedPositionLive.observe(baseActivity) {
            when (it) {
                -1 -> {
                    finishOrBack()
                    CECInquiryPublishActivity.start(baseActivity, 2048, sourceId, sourceFrom)
                }
                1 -> {
                    if (isStatusOverdue(statusViewModel.selectedQuote)) {
                        val config = statusViewModel.selectedQuote
                        // Without setParams, inquiryParams is null and the simple flag falls back
                        // to false.
                        showOverdueDialog(config, baseActivity, inquiryParams?.isSimpleInquiry() ?: false)
                    } else {
                        finishOrBack()
                        CECInquiryPublishActivity.start(baseActivity, 2048, sourceId, sourceFrom)
                    }
                }
            }
        }
    }

    /** 是否为 过期 状态 */
    private fun isStatusOverdue(statusBean: InquiryStatus?): Boolean {
        // A null quote counts as not lapsed, so position 1 then takes the publish path.
        statusBean ?: return false
        val status = statusBean.status
        if (InquiryStatus.STATUS_OVERDUE == status
            || InquiryStatus.STATUS_EXPIRED == status
            || InquiryStatus.STATUS_CLOSED == status
            || InquiryStatus.STATUS_CANCELED == status
        ) {
            return true
        }
        return false
    }

    /** 询价过期的弹层 */
    private fun showOverdueDialog(statusBean: InquiryStatus?, activity: CECBaseActivity, simple: Boolean) {
        // With a null quote, no dialog is shown and no navigation happens.
        statusBean ?: return

        val dialog = CECInquiryOverdueDialog.newInstance(true, true, statusBean)
        dialog.show(activity.supportFragmentManager, CECReplacementRequireActivity::class.java.simpleName)
        dialog.setListener(object : CECInquiryOverdueDialog.OverdueActionListener{
            override fun onCancel() {
                // Cancel closes the host, opens the inquiry detail with the simple flag captured
                // at show time, and queues a tagged map keyed "QUOTE_DETAIL" with a null value.
                finishOrBack()
                InquiryNavigator.openInquiryDetail(statusBean.inquiryId, simple)
                ObjectCacheUtil.enqueueTaggedMap(TaggedMap("QUOTE_DETAIL", null))
            }

            override fun onAction(list: List<InquiryOverdueListener?>?, actionType: Int) {

            }

            override fun onSubmit(selectList: List<InquiryOverdueListener?>?) {

            }
        })
    }

    /** 宿主为 CECCircleActivity 时直接关闭, 否则交由页面栈处理 */
    private fun finishOrBack() {
        // When the host is not a CECCircleActivity, ActivityStack closes recent pages instead.
        if (baseActivity is CECCircleActivity){
            baseActivity.finish()
        }else{
            ActivityStack.finishRecent(2, false)
        }
    }

    /**
     * Call this before the user acts, because the navigation and dialog paths read sourceId,
     * sourceFrom and inquiryParams from here.
     */
    fun setParams(params: CECInquiryParamsBean?, sourceType: Int, sourceFrom: String?, sourceId: String?) {
        this.inquiryParams = params
        this.sourceType = sourceType
        this.sourceFrom = sourceFrom
        this.sourceId = sourceId
    }

    /**
     * Runs after the constructor has set baseActivity. The child views are looked up before
     * listeners are bound to them and before the selection observer writes to them.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        imageButton = findViewById(R.id.iv_select)
        statusTextView = findViewById(R.id.tv_count)
        submitButton = findViewById(R.id.btn_submit)

        initViewModels()
        bindClickListeners()
        observeSelection()
    }

    private fun observeSelection() {
        InquiryServiceDelegate.getInstance().getSelectedList().observe(baseActivity) {
            // An empty or null selection hides the badge, closes an open popup and disables both
            // buttons.
            if (it.isNullOrEmpty()) {
                statusTextView?.visibility = View.GONE
                selectView?.dismissPopup()
                submitButton?.isEnabled = false
                imageButton?.isEnabled = false
                return@observe
            }

            // Only unpublished items count. With 3 selected and 1 already published, the badge
            // reads 2 and the buttons stay enabled.
            val unPublishedSelectedData = ArrayList<ReplacementOeBean>()
            it.forEach { replacementOeBean ->
                if (!replacementOeBean.isPublished) {
                    unPublishedSelectedData.add(replacementOeBean)
                }
            }

            submitButton?.isEnabled = unPublishedSelectedData.isNotEmpty()
            imageButton?.isEnabled = unPublishedSelectedData.isNotEmpty()
            selectedCount = unPublishedSelectedData.size
            // If every item is published, the count is 0, so the badge hides and both buttons stay
            // disabled.
            if (selectedCount == 0) {
                statusTextView?.visibility = View.GONE
            } else {
                statusTextView?.visibility = View.VISIBLE
                // The badge is capped, so 150 unpublished items show as "99+".
                statusTextView?.text = if (selectedCount > 99) "99+" else selectedCount.toString()
            }
            // The popup receives the full list, including published items, not just the counted
            // ones.
            selectView?.setData(it)
        }
    }

}
