/*
 * Shows the parts basket as a list of records, each a car with its chosen parts, and lets the user
 * delete a record or a single part, select one record and submit it as an inquiry. Records arrive
 * through the basket view model's LiveData, and each emission rebuilds the list and its delete
 * handlers. On submit, a record with a VIN first goes through a VIN check whose LiveData result
 * reaches onVinCheckResult, while a record without a VIN opens the stock-up inquiry. startPublish
 * writes the parts and inquiry parameters into the shared InquiryServiceDelegate LiveData before
 * opening the publish screen, so that order must be kept. The adapter's selectedRecord and brandId
 * are the state these steps share.
 */
package com.velrovex.inquiry.epc.partsbasket

import app.apptype.UserSession
import app.dialog2.DialogBuilder
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import parts.basket.PartsBasketStore
import parts.basket.PartsBasketViewModel
import app.cache.ObjectCacheUtil
import app.cache.TaggedMap
import app.callback.Callback2
import com.alibaba.android.arouter.facade.annotation.Route
import com.velrovex.base.ui.CECBaseActivity
import com.velrovex.base.util.InquiryLimitConfig
import com.velrovex.inquiry.epc.partsbasket.adapter.CECPartsCardAdapter
import com.velrovex.inquiry.epc.partsbasket.bean.CECEpcRecord
import com.velrovex.inquiry.publish.bean.CECInquiryByVinIsAllowBean
import com.velrovex.inquiry.publish.bean.CECInquiryParamsBean
import com.velrovex.inquiry.publish.bean.CECInquiryVINCarBrandBean
import com.velrovex.inquiry.publish.publish.CECInquiryPublishActivity
import com.velrovex.inquiry.publish.stockup.CECStockUpInquiryActivity
import app.inquiry.convert.NeedConverter
import app.inquiry10.InquiryViewModel
import app.inquiry.ui.InquiryDialogs
import json.JsonConverter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.ui.dialog.PageStateController
import app.parts.PartItem
import app.resids.DrawableRes
import app.resids.IdRes
import app.resids.ResIds
import app.resids.ResourceIdsPrimary
import app.inquiry5.InquiryServiceDelegate

@Route(path = "/inquiry/partsBasket")
class CECEpcPartsBasketActivity : CECBaseActivity(), Callback2 {

    /**
     * Supplies the records LiveData and removes records or single parts from the stored basket.
     */
    private lateinit var viewModel: PartsBasketViewModel
    /**
     * Runs the VIN check and posts its outcome to vinAllowedLiveData, which onCreate observes.
     */
    private lateinit var inquiryViewModel: InquiryViewModel
    /**
     * Stays null until onCreate and switches the list area between its loading, empty and content
     * states.
     */
    private var loader: PageStateController? = null
    /**
     * Created on the first non-empty emission and reused after that; its selectedRecord is what
     * submit and publish act on.
     */
    private var adapter: CECPartsCardAdapter? = null
    /**
     * Set only by onUpdateData and never cleared here, so every later non-empty emission
     * pre-selects again.
     */
    private var brandId: String? = null
    // Bound once, before the page state controller swaps the list out while loading.
    private val recyclerView by lazy { findViewById<RecyclerView>(IdRes.recyclerView) }
    /**
     * Hidden while the basket is empty and enabled only while a record is selected.
     */
    private val submitButton by lazy { findViewById<Button>(IdRes.submitButton) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ResourceIdsPrimary.activityEpcPartsBasket)
        setTitleRes(ResIds.partsBasketTitle)

        // Initialize empty page controller
        loader = PageStateController.PageStateBuilder(recyclerView)
            .setEmptyImageRes(DrawableRes.emptyParts)
            .setEmptySubtitle(getString(ResIds.partsBasketEmptyTip))
            .setErrorRetry { onEmptyRetry() }
            .build()

        // Initialize ViewModels
        viewModel = ViewModelProvider(this).get(PartsBasketViewModel::class.java)
        inquiryViewModel = ViewModelProvider(this).get(InquiryViewModel::class.java)

        // The loading state lasts until the first records emission shows either the empty page or
        // the list.
        loader?.showLoading()

        // Observe vin allowed result
        inquiryViewModel.vinAllowedLiveData.observe(this) { allowBean ->
            onVinCheckResult(allowBean)
        }

        // Observe parts basket records
        viewModel.holder.records.observe(this) { records ->
            if (records == null || records.isEmpty()) {
                loader?.showEmpty()
                submitButton.visibility = View.GONE
            } else {
                // The adapter, layout manager and submit listener are set up only once, and later
                // emissions reuse them.
                if (adapter == null) {
                    adapter = CECPartsCardAdapter().apply {
                        // Selecting a record enables submit, and a null selection disables it.
                        setOnSelectListener { record -> updateButtonEnabled(record) }
                    }
                    recyclerView.layoutManager = LinearLayoutManager(this)
                    recyclerView.adapter = adapter
                    submitButton.visibility = View.VISIBLE
                    submitButton.setOnClickListener { onSubmitClick(it) }
                }

                // Pre-select the record without VIN of the requested brand
                if (brandId != null) {
                    for (r in records) {
                        // Only a record with an empty VIN and the same brand code matches, and the
                        // break makes the first match in list order the selected one.
                        if (TextUtils.isEmpty(r.carInfo.vinCode) && brandId == r.carInfo.carBrandCode) {
                            r.selected = true
                            adapter!!.selectedRecord = r
                            break
                        }
                    }
                }
                // These listeners are bound again on every emission so they capture the current
                // list, which the delete dialogs change in place.
                adapter!!.setOnInfoListener { record -> showDeleteDialog(records, record) }
                adapter!!.setOnPartListener { record, part -> showDeleteItemDialog(records, record, part) }
                adapter!!.setNewData(records)
                // Goes back to the top after new data, then replaces the loading or empty state
                // with the list.
                recyclerView.scrollToPosition(0)
                loader?.showContent()
            }
        }

        // Load user data if logged in
        val userId = UserSession.getUserId()
        // User data is loaded only when the session has a non-empty user id, while refreshRecords
        // runs either way.
        if (!TextUtils.isEmpty(userId)) {
            PartsBasketStore.loadUserData(userId!!)
        }

        viewModel.refreshRecords()
        ObjectCacheUtil.addObject(this)
    }

    /**
     * Runs on the main thread, and only events tagged "partsBasketRefresh" are handled; others are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateData(data: TaggedMap?) {
        if (data != null && "partsBasketRefresh" == data.tag) {
            brandId = data.params["brandId"] as String
            viewModel.refreshRecords()
        }
    }

    /**
     * Request code 4097 publishes as type 1032 and passes the result when it is a
     * CECInquiryByVinIsAllowBean, 4100 publishes as type 1040 without a bean, and any other code
     * does nothing.
     */
    override fun onResult(requestCode: Int, result: Any?, resultCode: Int) {
        if (requestCode == 4097 || requestCode == 4100) {
            var bean: CECInquiryByVinIsAllowBean? = null
            var type = 0
            if (requestCode == 4097) {
                type = 1032
                if (result is CECInquiryByVinIsAllowBean) {
                    bean = result
                }
            } else if (requestCode == 4100) {
                type = 1040
            }
            startPublish(type, bean)
        }
    }

    /**
     * Hides the loading that onSubmitClick showed. When appending is allowed, the append dialog
     * opens, with the VIN taken from the selected record if the bean has none; otherwise a new
     * 1040 publish starts at once.
     */
    private fun onVinCheckResult(bean: CECInquiryByVinIsAllowBean?) {
        hideLoading()
        if (bean != null && bean.isAllowAppend) {
            if (TextUtils.isEmpty(bean.vin)) {
                val record = adapter?.selectedRecord
                bean.vin = record?.carInfo?.vinCode
            }
            InquiryDialogs.showAppendDialog(supportFragmentManager, bean, false)
        } else {
            startPublish(1040, null)
        }
    }

    /**
     * Finishes without publishing when the selected record is missing or has no parts. Otherwise
     * the parts are converted and published before the publish screen opens.
     */
    private fun startPublish(type: Int, bean: CECInquiryByVinIsAllowBean?) {
        val selectedRecord = adapter?.selectedRecord
        val items = selectedRecord?.items
        if (items == null || items.isEmpty()) {
            finish()
            return
        }

        val replacementItems = NeedConverter.toEpcItems(items)
        val liveData = InquiryServiceDelegate.getInstance().replacementLiveData
        // Reuses the existing list object, clearing it first, so earlier parts are replaced and
        // not added to.
        var existing = liveData.value ?: ArrayList()
        existing.clear()
        existing.addAll(replacementItems)
        liveData.value = existing

        val params = CECInquiryParamsBean()
        params.setFromEpc(true)

        // For 1032 without a bean, only the VIN and the EPC flag are set. With a bean, a
        // single-brand list is built from the record's car data and the bean's brand fields.
        if (type == 1032) {
            params.vin = selectedRecord!!.carInfo.vinCode
            if (bean != null) {
                params.inquiryId = bean.inquiryId
                params.setSimpleInquiry(bean.isSimpleInquiry)

                val brandList = ArrayList<CECInquiryVINCarBrandBean>()
                val brandBean = CECInquiryVINCarBrandBean()
                brandBean.vinCode = selectedRecord.carInfo.vinCode
                brandBean.model = selectedRecord.carInfo.model
                brandBean.carBrandCode = bean.carBrandId
                brandBean.brandLogo = bean.brandLogo
                brandBean.epcModelCode = bean.epcModelCode
                // Prefers the model name: for example, an empty carModelName with a carBrandName
                // set gives the brand name.
                brandBean.carBrandName = if (TextUtils.isEmpty(bean.carModelName)) bean.carBrandName else bean.carModelName
                brandBean.saleModelName = bean.saleModelName
                brandList.add(brandBean)
                params.carBrandList = brandList
                params.select = 0
                params.setNewOrAppend(1032)
            }
            InquiryServiceDelegate.getInstance().paramsLiveData.setValue(params)
            CECInquiryPublishActivity.startDefault(this, 1032)
        } else {
            // The 1040 brand entry is made by serializing carInfo to JSON and reading it back, so
            // only fields whose JSON names match are copied.
            params.vin = selectedRecord!!.carInfo.vinCode
            val brandList = ArrayList<CECInquiryVINCarBrandBean>()
            val json = JsonConverter().toJson(selectedRecord.carInfo)
            brandList.add(JsonConverter().fromJson(json, CECInquiryVINCarBrandBean::class.java))
            params.carBrandList = brandList
            params.select = 0
            params.setNewOrAppend(1040)
            InquiryServiceDelegate.getInstance().paramsLiveData.setValue(params)
            CECInquiryPublishActivity.startDefault(this, 1040)
        }

        // The basket screen closes after the publish screen has been started.
        finish()
    }

    // Asks before removing a whole record from the basket
    private fun showDeleteDialog(records: ArrayList<CECEpcRecord>, record: CECEpcRecord?) {
        DialogBuilder(this@CECEpcPartsBasketActivity)
            .setTitle(ResIds.deleteConfirmTitle)
            .setCancelable(true)
            .setPositiveButton(ResIds.confirm) { dialog, which ->
                dialog.dismiss()
                // The list entry is removed first; the store is updated only for a non-null
                // record.
                records.remove(record)
                adapter?.notifyDataSetChanged()
                if (record != null) {
                    viewModel.removeRecord(record.carInfo!!.vinCode, record.carInfo!!.model, record.carInfo!!.carBrandCode)
                    // Clearing the selection through the listener also disables the submit button.
                    if (record == adapter?.selectedRecord) {
                        adapter?.selectListener?.invoke(null)
                    }
                }
                // Removing the last record switches to the empty page and hides the button.
                if (adapter?.itemCount == 0) {
                    loader?.showEmpty()
                    submitButton.visibility = View.GONE
                }
            }
            .setNegativeButton(ResIds.cancel) { dialog, which ->
                dialog.dismiss()
            }
            .create()
            .show()
    }

    // Asks before removing one part; the record goes too when it has no parts left
    private fun showDeleteItemDialog(records: ArrayList<CECEpcRecord>, record: CECEpcRecord, item: PartItem?) {
        DialogBuilder(this@CECEpcPartsBasketActivity)
            .setTitle(ResIds.deleteConfirmTitle)
            .setCancelable(true)
            .setPositiveButton(ResIds.confirm) { dialog, which ->
                dialog.dismiss()
                // The part is removed from the record's own list, which the adapter shows.
                record.items!!.remove(item)
                if (record.items!!.size == 0) {
                    records.remove(record)
                    // When the last part goes, the whole record is removed from the store in place
                    // of the single part.
                    if (item != null) {
                        viewModel.removeRecord(record.carInfo!!.vinCode, record.carInfo!!.model, record.carInfo!!.carBrandCode)
                        if (record == adapter?.selectedRecord) {
                            adapter?.selectListener?.invoke(null)
                        }
                    }
                } else if (item != null) {
                    // Otherwise only this part is removed from the stored record with the same
                    // VIN, model and brand.
                    viewModel.removeItem(item, record.carInfo!!.vinCode, record.carInfo!!.model, record.carInfo!!.carBrandCode)
                }
                adapter?.notifyDataSetChanged()
                if (adapter?.itemCount == 0) {
                    loader?.showEmpty()
                    submitButton.visibility = View.GONE
                }
            }
            .setNegativeButton(ResIds.cancel) { dialog, which ->
                dialog.dismiss()
            }
            .create()
            .show()
    }

    /**
     * Enabled exactly when a record is selected.
     */
    private fun updateButtonEnabled(selected: CECEpcRecord?) {
        submitButton.isEnabled = selected != null
    }

    /**
     * Does nothing without a selection. For example, with a SKU limit of 50, a record with 51
     * parts only shows the limit dialog.
     */
    private fun onSubmitClick(v: View) {
        val record = adapter?.selectedRecord
        if (record == null) return
        if (record.items != null && record.items.size > InquiryLimitConfig.getSkuAmountLimit()) {
            app.image5.InquiryDialogs.showInquiryForSku(this, InquiryLimitConfig.getSkuAmountLimit())
            return
        }
        // The display name prefers saleModelName, then epcModelName, then carBrandName, and the
        // check result reaches onVinCheckResult through LiveData.
        if (!TextUtils.isEmpty(record.carInfo.vinCode)) {
            val carName = if (!TextUtils.isEmpty(record.carInfo.saleModelName)) {
                record.carInfo.saleModelName
            } else if (!TextUtils.isEmpty(record.carInfo.epcModelName)) {
                record.carInfo.epcModelName
            } else {
                record.carInfo.carBrandName
            }
            showLoadingCancelable(false)
            inquiryViewModel.checkVinAllowed(record.carInfo.vinCode, carName)
        } else {
            // A record without a VIN skips the VIN check and opens the stock-up inquiry with the
            // record converted.
            CECStockUpInquiryActivity.launch(this, NeedConverter.toPartsNumRecord(record))
        }
    }

    /**
     * Set as the page controller's retry action.
     */
    private fun onEmptyRetry() {
        // Retrying from the empty page does nothing
    }
}
