/*
 * Shows a list of quality items held by a view model and lets the user confirm a selection; the
 * title bar's right text opens a dialog that passes the chosen ids back to the view model.
 * onCreate hides the action bar, inflates the layout and then calls initViews, initViewModel and
 * loadQualityData in that order. LiveData observers update the list, the confirm button's look,
 * the title in query mode, and close the page after a save. In query mode, confirming submits
 * through the view model. Otherwise the selection is enqueued as a tagged map under
 * "singleQualities", tracked, and the page closes.
 */
package com.velrovex.inquiry.publish.quality

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import inquiry.quality2.InquiryQualityAdapter
import app.inquiry9.Quality
import app.inquiry9.QualityItem
import app.cache.ObjectCacheUtil
import app.cache.TaggedMap
import com.alibaba.android.arouter.facade.annotation.Route
import com.velrovex.base.ui.CECBaseActivity
import com.velrovex.base.util.ResourceUtils as ResourceUtil
import com.velrovex.base.util.ToastUtils as ToastUtil
import com.velrovex.base.util.UriUtils
import com.velrovex.inquiry.publish.quality.dialog.CECSelectedQualityDialog
import com.velrovex.uikit.recyclerView.CECRecyclerView
import android.widget.Button
import com.velrovex.inquiry.publish.widget.CECInquiryTitleBar
import listener.ViewClickListener
import res.R
import inquiry.tracking.SensorsInquiryTracker
import inquiry.quality.SingleQualityViewModel

/**
 * 单个配件质量选择页。
 */
@Route(path = "/inquiry/SingleQuality")
class CECInquirySingleQualityActivity : CECBaseActivity() {

    /**
     * Assigned in initViewModel. Reading it earlier throws, because it is lateinit.
     */
    private lateinit var mViewModel: SingleQualityViewModel
    private lateinit var recyclerView: CECRecyclerView
    private lateinit var mAdapter: InquiryQualityAdapter
    /**
     * Replaced with a new dialog on each right-text click. It is unset until the first click.
     */
    private lateinit var mQualityDialog: CECSelectedQualityDialog
    /**
     * These lazy lookups resolve on first access, so that access must come after setContentView.
     */
    private val title_bar by lazy { findViewById<CECInquiryTitleBar>(R.id.title_bar) }
    private val btn_confirm by lazy { findViewById<Button>(R.id.btn_confirm) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (supportActionBar != null) {
            supportActionBar!!.hide()
        }
        setContentView(R.layout.activity_inquiry_single_quality)
        initViews()
        // Must run before loadQualityData, which calls mViewModel.initData. Its observers also use
        // mAdapter and btn_confirm, which initViews prepares.
        initViewModel()
        loadQualityData()
    }

    private fun onConfirmClick(v: View?) {
        // Blocks only when isSelected is explicitly false outside query mode. For example,
        // isSelected=false with queryMode=null shows the tip, isSelected=false with queryMode=true
        // goes on to submit, and a null isSelected passes.
        if (mViewModel.isSelected.value == false && mViewModel.queryMode.value != true) {
            ToastUtil.showShortToast(ResourceUtil.getStringById(R.string.inquiry_select_quality_tip))
            return
        }
        sendSelectedQualities()
    }

    /**
     * Outside query mode a dimmed button stays clickable, so the toast check in onConfirmClick is
     * what stops it. Once made unclickable, only ready=true makes it clickable again.
     */
    private fun onSubmitEnabledChanged(ready: Boolean) {
        if (ready) {
            btn_confirm.setAlpha(1.0f)
            btn_confirm.setClickable(true)
        } else {
            btn_confirm.setAlpha(0.6f)
            if (mViewModel.queryMode.value == true) {
                btn_confirm.setClickable(false)
            }
        }
    }

    private fun onTitleStateChanged(queryMode: Boolean?) {
        // Only true changes the bar; false or null keep the title set in initViews.
        if (queryMode == true) {
            title_bar.setTitle(mViewModel.reportCode)
            title_bar.setNavigationTitle(ResourceUtil.getStringById(R.string.inquiry_navigation_title))
            title_bar.clearNavigationIcon()
        }
    }

    private fun onSaveSuccess(success: Boolean) {
        if (success) {
            // Enqueues a "QUOTE_DETAIL" tagged map with a null payload before leaving the page.
            ObjectCacheUtil.enqueueTaggedMap(TaggedMap(
                "QUOTE_DETAIL",
                null as Map<*, *>?
            ))
            onBackPressed()
        }
    }

    private fun onToastRequested(show: Boolean?) {
        if (show == true) {
            ToastUtil.showShortToast(
                ResourceUtil.getStringById(
                    R.string.inquiry_update_success_tip
                )
            )
        }
    }

    fun sendSelectedQualities() {
        if (mViewModel.queryMode.value == true) {
            mViewModel.submitSelections()
        } else {
            // Only the "qualities" key is filled. qualityInfo goes to tracking alone.
            val payload: MutableMap<String?, Any?> =
                LinkedHashMap()
            val selectedItems =
                mViewModel.collectSelectedQualities()
            val qualityInfo =
                mViewModel.collectQualityCategories()
            payload["qualities"] = selectedItems
            ObjectCacheUtil.enqueueTaggedMap(TaggedMap(
                "singleQualities",
                payload
            ))
            SensorsInquiryTracker.trackInquiryTypeUserNeedsEvent(
                "InquirySingleQualityValueChange",
                mViewModel.sourceCode,
                qualityInfo
            )
            onBackPressed()
        }
    }

    fun loadQualityData() {
        val urlParam = UriUtils.parseQueryParam(protocolUri)
        // Logs an empty string when the parameter is null; the next line parses the URI again
        // rather than reusing urlParam.
        Log.d("CECInquirySingleQualityActivity", urlParam ?: "")
        mViewModel.initData(UriUtils.parseQueryParam(protocolUri))
    }

    fun initViews() {
        title_bar.setTitle("按单个配件选")
        title_bar.setRightTv(R.string.inquiry_selected_quality)
        title_bar.setNavigationOnClickListener(object : ViewClickListener() {
            override fun onViewClick(v: View) {
                onBackPressed()
            }
        })
        title_bar.setRightTvOnClickListener(object : ViewClickListener() {
            override fun onViewClick(v: View) {
                val options =
                    mViewModel.buildQualityOptions()
                // Builds a fresh dialog from the current options on every click. The confirm
                // listener is attached after show, and it forwards the chosen value to
                // selectQualityIds.
                mQualityDialog = CECSelectedQualityDialog.newInstance(
                    options as ArrayList<Quality>
                )
                mQualityDialog.show(
                    supportFragmentManager,
                    CECSelectedQualityDialog::class.java.simpleName
                )
                mQualityDialog.setOnConfirmListener {
                    mViewModel.selectQualityIds(
                        it
                    )
                }
            }
        })
        btn_confirm.setOnClickListener { this@CECInquirySingleQualityActivity.onConfirmClick(it) }
        recyclerView = findViewById(R.id.inquiry_activity_quality_recycler)
        recyclerView.setLayoutManager(LinearLayoutManager(this))
        mAdapter = InquiryQualityAdapter()
        recyclerView.setAdapter(mAdapter)
    }

    fun initViewModel() {
        mViewModel =
            ViewModelProvider(this).get<SingleQualityViewModel>(SingleQualityViewModel::class.java)
        mViewModel.qualityList.observe(this) { qualityItems -> showQualityList(qualityItems) }
        mViewModel.isSelected.observe(this, androidx.lifecycle.Observer { onSubmitEnabledChanged(it) })
        mViewModel.queryMode.observe(this, androidx.lifecycle.Observer { mode -> onTitleStateChanged(mode) })
        mViewModel.submitResult.observe(this, androidx.lifecycle.Observer { onSaveSuccess(it) })
    }

    /**
     * Registers the toast observer on updateResult before saving, so the save result arrives
     * through that LiveData.
     */
    fun saveQualityData(data: QualityItem) {
        mViewModel.updateResult
            .observe(this) { success -> onToastRequested(success) }
        mViewModel.saveQuality(data)
    }

    fun updateQualityItem(data: QualityItem) {
        // Delegates without observing any result.
        mViewModel.updateQualityData(data)
    }

    fun showQualityList(qualityItems: List<QualityItem?>?) {
        // Passes the observed list straight to the adapter, including null.
        mAdapter.setItems(qualityItems as List<QualityItem>?)
    }
}
