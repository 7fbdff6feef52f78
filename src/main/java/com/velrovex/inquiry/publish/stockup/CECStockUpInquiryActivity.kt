/*
 * Builds a stock-up inquiry for one brand's parts from the parts basket and submits it. onCreate
 * reads the basket record from the intent, lists its parts with a requirements form as the list
 * footer, and wires up submission. Tapping a part's picture or remark opens the remark page, and
 * that page's result replaces the part in the list. submit checks the form, merges its data with
 * the parts into one JSON body and passes it to the view model. The view model's result LiveData
 * then drives onSubmitResult, which either shows an error or routes onward and closes the screen.
 */
package com.velrovex.inquiry.publish.stockup

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.image5.InquiryDialogs
import app.network.response.BaseResponse
import app.storage.PrefsHelper
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.velrovex.base.ui.CECBaseActivity
import com.velrovex.base.util.ToastUtils
import com.velrovex.inquiry.R
import com.velrovex.inquiry.epc.partsbasket.bean.CECPartsNumInfo
import com.velrovex.inquiry.epc.partsbasket.bean.CECPartsNumRecord
import com.velrovex.inquiry.publish.remark.CECAddRemakActivity
import com.velrovex.inquiry.publish.stockup.adapter.CECStockUpNeedsAdapter
import com.velrovex.inquiry.publish.stockup.widget.CECStockUpRequirementsView
import app.inquiry.model.InquirySummary
import app.resids.IdRes
import inquiry.route.InquiryTypeRouter
import json.RequestParams
import listener.ViewClickListener
import publish.InquiryPublishViewModel

/**
 * 备货询价页：配件篮中一个品牌的配件（数量、备注、图片）加上询价要求（质量、发票、供应商、地址），
 * 提交为备货询价（POST /inquiries/stockUpInquiry）。
 */
@Route(path = "/inquiry/stockUpInquiry")
class CECStockUpInquiryActivity : CECBaseActivity() {

    private lateinit var viewModel: InquiryPublishViewModel
    private lateinit var requirementsView: CECStockUpRequirementsView
    private lateinit var needsAdapter: CECStockUpNeedsAdapter
    private var record: CECPartsNumRecord? = null

    private val brandNameText by lazy { findViewById<TextView>(R.id.stock_up_brand_name) }
    private val needsList by lazy { findViewById<RecyclerView>(R.id.stock_up_needs_list) }
    private val submitButton by lazy { findViewById<Button>(R.id.stock_up_submit) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stock_up_inquiry)
        setTitleRes(R.string.stock_up_inquiry_title)
        // A missing extra gives null, which finishes the screen before any lateinit field is
        // initialised.
        record = intent.getSerializableExtra(EXTRA_RECORD) as CECPartsNumRecord?
        val carRecord = record
        if (carRecord == null) {
            finish()
            return
        }
        viewModel = ViewModelProvider(this).get(InquiryPublishViewModel::class.java)

        brandNameText.text = carRecord.brandName
        needsAdapter = CECStockUpNeedsAdapter(carRecord.items)
        // Clicks on a row's child views land here; a position with no item is ignored.
        needsAdapter.setOnItemChildClickListener { _, view, position ->
            val need = needsAdapter.getItem(position) ?: return@setOnItemChildClickListener
            // The picture opens the remark page with the photo picker, the remark text without it.
            openRemark(need, view.id == IdRes.ivPartImage)
        }
        needsList.layoutManager = LinearLayoutManager(this)
        needsList.adapter = needsAdapter

        requirementsView = CECStockUpRequirementsView(this)
        // The form sits below the last part as a list footer and is bound to the view model and
        // record before any submit can read it.
        needsAdapter.addFooterView(requirementsView)
        requirementsView.bindCarBrand(viewModel, carRecord)

        // Every result, including null, passes through onSubmitResult, which hides the loading
        // indicator shown by submit.
        viewModel.getResultListLiveData().observe(this) { onSubmitResult(it) }
        submitButton.setOnClickListener(object : ViewClickListener() {
            override fun onViewClick(view: android.view.View) {
                submit()
            }
        })
    }

    private fun openRemark(need: CECPartsNumInfo, requestPhoto: Boolean) {
        val intent = Intent(this, CECAddRemakActivity::class.java)
        intent.putExtra("stockUpNeed", need)
        intent.putExtra("isRequestPhoto", requestPhoto)
        startActivityForResult(intent, REQUEST_REMARK)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The remark page returns the edited part under the same stockUpNeed key it was sent with;
        // a cancelled or empty result changes nothing.
        if (requestCode == REQUEST_REMARK && resultCode == RESULT_OK && data != null) {
            val need = data.getSerializableExtra("stockUpNeed") as CECPartsNumInfo? ?: return
            needsAdapter.updatePartInfo(need)
            needsAdapter.notifyDataSetChanged()
        }
    }

    /**
     * The requirements view reports whether its choices are complete; an incomplete state shows
     * its message and nothing is sent.
     */
    private fun submit() {
        val state = requirementsView.dataComplete.value
        // A null state means the form has reported nothing yet, and submission goes on.
        if (state != null && !state.isSelected) {
            ToastUtils.showShortToast(state.label)
            return
        }
        val params = requirementsView.buildInputData()
        // Adding to a Gson JsonObject replaces an existing key. Ext data therefore overrides
        // same-named input fields, and userNeeds and itemsNum, which are set last, override both.
        requirementsView.getInquiryExtData().entrySet().forEach { params.add(it.key, it.value) }
        params.add("userNeeds", buildNeeds())
        params.addProperty("itemsNum", needsAdapter.data.size)
        showLoadingDefault()
        viewModel.loadResults(params)
    }

    private fun buildNeeds(): JsonArray {
        val needs = JsonArray()
        // Every part carries the record's brandId, or an empty string when there is no record.
        val brandId = record?.brandId ?: ""
        for (need in needsAdapter.data) {
            val item = JsonObject()
            item.addProperty("oeCode", need.oeCode)
            item.addProperty("oeName", need.oeName)
            item.addProperty("stdName", need.stdName)
            // Without a standard-name object, stdNameCode and categoryCode are left out of that
            // part rather than sent as null.
            need.stdNameObj?.let {
                item.addProperty("stdNameCode", it.stdNameCode)
                item.addProperty("categoryCode", it.categoryCode)
            }
            item.addProperty("competitivePrice", need.competitivePrice)
            item.addProperty("quantity", need.quantity)
            // remark is sent as an empty string and imageUrls as an empty array when the part has
            // none.
            item.addProperty("remark", need.remark ?: "")
            val urls = JsonArray()
            need.imageUrls?.forEach { urls.add(it) }
            item.add("imageUrls", urls)
            item.addProperty("brandId", brandId)
            needs.add(item)
        }
        return needs
    }

    private fun onSubmitResult(response: BaseResponse<InquirySummary>?) {
        hideLoading()
        if (response == null) return
        val summary = response.data
        // Example: a successful response whose summary has an empty inquiryId still counts as a
        // failure and shows the dialog.
        if (!response.isSuccess || summary == null || TextUtils.isEmpty(summary.inquiryId)) {
            // 908 and 909 come back as responses; they get the same message as the publish page.
            val msg = if (response.errorCode == 908) getString(R.string.inquiry_submit_error_908) else getString(R.string.inquiry_submit_error)
            InquiryDialogs.showTypeDialog(this, msg)
            return
        }
        // The invoice choice is kept for the next stock-up when the server has no preset.
        if (TextUtils.isEmpty(requirementsView.getInvoiceCheck())) {
            PrefsHelper.putString("ec_stock_up", "NeedInvoice", requirementsView.getNeedInvoice())
        }
        ToastUtils.showShortToast(getString(R.string.inquiry_publish_success))
        val params = RequestParams()
        params.put("inquiryId", summary.inquiryId)
        params.put("sourceType", "FROM_NEW_INQUIRY_POINT")
        params.putBoolean("isSimpleDemand", summary.isSimpleDemand)
        // The screen finishes only on the router's success callback, so it stays open if routing
        // does not succeed.
        InquiryTypeRouter.routeWithListener(params.toString(), object : InquiryTypeRouter.OnSuccessListener {
            override fun onSuccess() {
                finish()
            }
        })
    }

    companion object {
        private const val EXTRA_RECORD = "partsNumRecord"
        /**
         * Request code shared by openRemark and onActivityResult to recognise the remark page's
         * result.
         */
        private const val REQUEST_REMARK = 4098

        /**
         * Puts the record under the key that onCreate reads; without it the screen closes at once.
         */
        @JvmStatic
        fun launch(context: Context, record: CECPartsNumRecord) {
            val intent = Intent(context, CECStockUpInquiryActivity::class.java)
            intent.putExtra(EXTRA_RECORD, record)
            context.startActivity(intent)
        }
    }
}
