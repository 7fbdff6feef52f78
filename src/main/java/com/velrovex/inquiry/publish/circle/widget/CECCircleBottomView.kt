/*
 * A bottom action panel for the part-selection screens. It shows how many selected parts are still
 * unpublished, opens a popup of the selection, and handles submit according to a mode set through
 * setParams. It observes the shared selectedParts LiveData to update the count badge, enable
 * submit and refresh any open popup. It also observes the activity's status ViewModel, whose
 * selected position decides whether to open the publish screen or first show an overdue dialog.
 * Most paths leave through finishOrExit. The host must be a CECBaseActivity, and the view must be
 * inflated from XML so that its children and observers are set up.
 */
package com.velrovex.inquiry.publish.circle.widget

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import com.velrovex.base.ui.CECBaseActivity
import com.velrovex.inquiry.publish.bean.CECInquiryParamsBean
import com.velrovex.inquiry.publish.circle.CECCircleActivity
import com.velrovex.inquiry.publish.circle.selectedWindow.CECCircleSelectView
import com.velrovex.inquiry.publish.publish.CECInquiryPublishActivity
import com.velrovex.inquiry.publish.replacement.CECReplacementRequireActivity
import com.velrovex.inquiry.tabs.dialog.CECInquiryOverdueDialog
import app.inquiry5.InquiryServiceDelegate
import app.inquiry.viewmodel.InquiryViewModel as StatusViewModel
import app.inquiry.model2.InquiryStatus
import app.inquiry.model2.InquiryOverdueListener
import app.inquiry.nav.InquiryNavigator
import app.cache.ObjectCacheUtil
import app.cache.TaggedMap
import app.image5.InquiryDialogs
import app.activity.ActivityStack
import app.storage.PrefsHelper
import com.zalrivik.price.R
import app.ui.view.setOnClick
import inquiry.circle.InquiryCircleTracker
import replacement.bean.ReplacementOeBean

/**
 * 选配件的底部操作面板
 */
class CECCircleBottomView: ConstraintLayout {
    /**
     * Taken from the constructor context; it serves as the lifecycle owner for the observers, the
     * fragment host for the dialog, and the launcher for navigation.
     */
    private val activity: CECBaseActivity

    //抽屉
    private var selectView: CECCircleSelectView? = null

    constructor(context: Context, set: AttributeSet?) : super(context, set) {
        inflate(this.context, R.layout.layout_circle_bottom_view, this)
        // Any other context type throws ClassCastException here.
        activity = context as CECBaseActivity

        // 设置背景
        setBackgroundResource(R.drawable.circle_bottom_background)

        // 初始化 SKU 询价数量限制（默认为 100）
        amountLimit = PrefsHelper.getString("ec_pre_data","inquiry_sku_amount_limit", "100").toInt()
    }

    // UI
    // 选配件列表按钮
    private var ivSelect: AppCompatImageView? = null
    // 数量
    private var tvCount: AppCompatTextView? = null
    // 提交
    private var btnSubmit: AppCompatButton? = null

    /**
     * Selects the submit branch; only the three Mode constants are handled, and any other value
     * makes submit do nothing.
     */
    private var mode = MODE_CUSTOM_INPUT // 当前模式（默认自定义输入模式）

    /**
     * Declared as 100, but the constructor body runs after this initializer and replaces it with
     * the stored preference; a stored string that is not a number makes toInt throw.
     */
    private var amountLimit : Int = 100

    // data
    private var params: CECInquiryParamsBean? = null// 自定义询价参数
    private lateinit var statusViewModel: StatusViewModel // 报价单状态模型
    private var fromPage: String? = null // 来源页面
    private var fromTag: String? = null // 来源标签
    /**
     * Number of selected parts that are not yet published, recomputed by onListChanged and
     * compared with amountLimit on submit.
     */
    private var selectedCount = 0// 配件数

    companion object Mode {
        const val MODE_CUSTOM_INPUT = 1        // 自定义输入模式
        const val MODE_SELECT_REPLACEMENT = 2  // 选择替代品模式
        const val MODE_QUOTATION_RESULT = 3    // 报价结果模式
    }
    // 处理状态变化
    private fun handleStatus(position: Int) {
        // Position 1 checks the selected quote first, -1 goes straight to publishing, and any
        // other value is ignored. Both publishing paths close the current screen before starting
        // the publish activity with 2048 and the source tag and page.
        when (position) {
            1 -> {
                val currentStatus = statusViewModel.selectedQuote
                if (isStatusBlocked(currentStatus)) {
                    showOverdueDialog(currentStatus, activity, params?.isSimpleInquiry ?: false)
                } else {
                    finishOrExit()
                    CECInquiryPublishActivity.start(
                        activity,
                        2048,
                        fromTag,
                        fromPage
                    )
                }
            }
            -1 -> {
                finishOrExit()
                CECInquiryPublishActivity.start(
                    activity,
                    2048,
                    fromTag,
                    fromPage
                )
            }
        }
    }

    // 检查状态是否被阻止
    private fun isStatusBlocked(status: InquiryStatus?): Boolean {
        // A null status, or any status other than the four listed, is not blocked.
        return status?.let { st ->
            when (st.status) {
                InquiryStatus.STATUS_OVERDUE, InquiryStatus.STATUS_EXPIRED, InquiryStatus.STATUS_CLOSED, InquiryStatus.STATUS_CANCELED -> true
                else -> false
            }
        } ?: false
    }

    // 显示过期弹窗
    private fun showOverdueDialog(status: InquiryStatus?, activity: CECBaseActivity?, isSimpleInquiry: Boolean) {
        // With no status, no dialog is shown.
        status ?: return
        val dialog = CECInquiryOverdueDialog.newInstance(true,true, status)
        dialog.show(activity!!.supportFragmentManager, CECReplacementRequireActivity::class.java.simpleName)
        dialog.setListener(object : CECInquiryOverdueDialog.OverdueActionListener {
            override fun onAction(list: List<InquiryOverdueListener?>?, position: Int) {
            }

            override fun onSubmit(list: List<InquiryOverdueListener?>?) {
            }

            // Only cancel acts: it closes the screen, opens the inquiry detail for this status,
            // and enqueues a QUOTE_DETAIL marker with a null payload.
            override fun onCancel() {
                finishOrExit()

                // 询价标签页
                InquiryNavigator.openInquiryDetail(status.inquiryId, isSimpleInquiry)
                // 设置刷新标记
                ObjectCacheUtil.enqueueTaggedMap(TaggedMap("QUOTE_DETAIL",null))
            }
        })
    }

    /**
     * Until this is called, mode stays MODE_CUSTOM_INPUT and params stays null, which sends
     * MODE_SELECT_REPLACEMENT down its fallback id.
     */
    fun setParams(params: CECInquiryParamsBean?, mode: Int, fromPage: String?, fromTag: String?) {
        this.params = params
        this.mode = mode
        this.fromPage = fromPage
        this.fromTag = fromTag
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        ivSelect = findViewById(R.id.iv_select)
        tvCount = findViewById(R.id.tv_count)
        btnSubmit = findViewById(R.id.btn_submit)

        // If the observed LiveData already holds a value while the activity is started, the
        // handlers run right away, so the children are looked up before the observers are
        // registered.
        initViewModel()
        initListeners()
        observeList()
    }

    // 状态的监听
    private fun initViewModel() {
        statusViewModel = ViewModelProvider(activity)[StatusViewModel::class.java]
        statusViewModel.selectedPositionLive.observe(activity) { position ->
            handleStatus(position)
        }
    }


    private fun initListeners() {
        // 选中配件的列表展开
        ivSelect?.let {
            it.setOnClick {
                val data = InquiryServiceDelegate.getInstance().selectedParts.value
                // A null or empty selection opens nothing.
                if (data.isNullOrEmpty()) return@setOnClick

                if (selectView == null) {
                    // Created once and then kept, so onListChanged can refresh or dismiss the same
                    // popup later.
                    selectView = CECCircleSelectView(activity)
                }

                InquiryCircleTracker.instance.trackPickedPartsClicked()

                // This panel is the anchor, so the popup covers the screen area above the panel.
                selectView!!.showPopup(this, data)
            }
        }

        // 提交配件处理
        btnSubmit?.let {
            it.setOnClick {
                when (mode) {
                    MODE_CUSTOM_INPUT -> {
                        // 超过 SKU 数量限制
                        if (selectedCount > amountLimit && activity != null) {
                            InquiryDialogs.showInquiryForSku(activity, amountLimit)
                            return@setOnClick
                        }

                        val params = InquiryServiceDelegate.getInstance().paramsLive?.value
                        // Marks the shared inquiry params as not an accident before the publish
                        // screen opens; nothing changes if they are null.
                        params?.isAccident = false
                        finishOrExit()
                        CECInquiryPublishActivity.startDefault(activity,1024)
                    }
                    MODE_SELECT_REPLACEMENT -> {
                        // Without params, the id falls back to the string form of Uri.EMPTY and
                        // the page to quotationResult; an empty list is passed as the third
                        // argument.
                        val id = params?.inquiryId ?: Uri.EMPTY.toString()
                        val page = fromPage ?: "quotationResult"
                        statusViewModel.requestQuotation(page, id, ArrayList<String>(0))
                    }
                    MODE_QUOTATION_RESULT -> finishOrExit()
                }
            }
        }
    }


    private fun finishOrExit() {
        // Inside CECCircleActivity only that activity finishes; anywhere else the call goes to
        // ActivityStack.finishRecent with 2 and false.
        if (activity is CECCircleActivity) {
            activity.finish()
        } else {
            ActivityStack.finishRecent(2, false)
        }
    }

    // 监听选中的OEs
    private fun observeList() {
        InquiryServiceDelegate.getInstance().selectedParts.observe(activity) { data: List<ReplacementOeBean>? ->
            onListChanged(data)
        }
    }
    // 数量改变
    private fun onListChanged(data: List<ReplacementOeBean>?) {
        // An empty selection hides the badge, closes any open popup and disables submit.
        if (data.isNullOrEmpty()) {// 为空
            tvCount?.visibility = View.GONE
            selectView?.dismissPopup()
            btnSubmit?.isEnabled = false
            return
        }

        // 是否有效
        val validVoList = data.filter { !it.isPublished }
        btnSubmit?.isEnabled = validVoList.isNotEmpty()

        selectedCount = validVoList.size
        // 数量更新
        if (selectedCount == 0) {
            tvCount?.visibility = View.GONE
        } else {
            tvCount?.visibility = View.VISIBLE
            // 数量显示
            val countText = if (selectedCount > 99) "99+" else selectedCount.toString()
            tvCount?.text = countText
        }
        // 设置数据
        selectView?.setData(data)
    }
}
