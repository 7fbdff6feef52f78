/*
 * Drives a parts-inquiry screen: it looks parts up by VIN and OE code, adds them to a shared
 * selection, loads inquiry detail pages and part info, and submits or updates an inquiry. Results
 * reach the screen through the MutableLiveData fields. The selection itself lives in
 * InquiryServiceDelegate's selectedList, which the add methods read, change in place and then
 * assign back so that observers fire. Lookups go through InquiryApiClient.queryVinInfo with
 * BaseHttpObserver callbacks, and most error callbacks still publish a value so the screen is not
 * left waiting. partsCache and historyList act as local memory that the lookup methods check or
 * append to.
 */
package app.inquiry6

import android.app.Application
import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import app.activity.ActivityStack
import app.apptype.UserSession
import app.base.viewmodel.BaseViewModel
import app.base.viewmodel.LoadState
import app.image5.InquiryDialogs
import app.inquiry.cart.EventTracker
import app.inquiry.cart.InquiryCart
import app.inquiry.model3.InquiryPriceRequest
import app.inquiry.model3.InquiryPriceResponse
import app.inquiry.model3.ItemState
import app.inquiry.model3.OeBean
import app.inquiry.model3.CECCirclePartBean as PartBean
import app.inquiry.model3.PartInfo
import app.inquiry.model3.PartSearchItem
import app.inquiry.model3.CECCircleSelectBean as SelectBean
import app.inquiry.model3.SelectModelImgResponse
import app.inquiry.model3.CECCircleSelectParamBean as SelectParamBean
import app.inquiry5.InquiryServiceDelegate
import app.network.response.BaseResponse
import app.net.callback.BaseHttpObserver
import app.parts.PartOeInfo
import app.resids.ResIds
import app.route.EventUrlHelper
import app.route.RouteNavigator
import app.storage.PrefsHelper
import adapter.GroupAdapter
import com.velrovex.base.util.ResourceUtils
import com.velrovex.base.util.StringUtils3
import com.velrovex.base.util.ToastUtils
import com.velrovex.inquiry.hq.HqCECCircleActivity
import com.velrovex.inquiry.publish.bean.CECInquiryParamsBean
import com.velrovex.inquiry.publish.bean.CECInquiryVINCarBrandBean
import com.google.gson.Gson
import com.google.gson.JsonObject
import inquiry6.InquiryRepository
import replacement.bean.ReplacementOeBean

class InquiryCircleViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Within this class, apiRepository serves the VIN queries, the detail page, submit and update.
     * The lazily created repository is used only by loadPartInfo.
     */
    private val apiRepository = InquiryApiClient()
    val repository: InquiryRepository by lazy { InquiryRepository() }

    val bitmapData = MutableLiveData<android.graphics.Bitmap>()
    val vinData = MutableLiveData<SelectModelImgResponse>()
    val inquiryDetailData = MutableLiveData<SelectBean>()

    val selectedPartData = MutableLiveData<PartSearchItem>()
    val partListData = MutableLiveData<PartBean>()

    val circlePartData = MutableLiveData<PartSearchItem>()
    val partsCache = MutableLiveData<ArrayList<PartSearchItem.PartImageGroup>>()
    val partItemData = MutableLiveData<ReplacementOeBean>()
    val historyList = MutableLiveData<ArrayList<ItemState>>()
    val partInfoData = MutableLiveData<PartOeInfo>()
    val partDetailData = MutableLiveData<PartSearchItem>()

    /**
     * Read once when the view model is built, with "100" as the default. toInt throws
     * NumberFormatException if the stored preference is not an integer, and later changes to the
     * preference are not seen because the setter is private and never called here.
     */
    var amountLimit = PrefsHelper.getString(
        "ec_pre_data",
        "inquiry_sku_amount_limit",
        "100"
    ).toInt()
        private set

    fun addCircleParts(context: Context, vin: String?, item: PartBean?, adapter: GroupAdapter?, selectIndex: Int) {
        if (vin == null || item == null || StringUtils3.isEmptyList(item.oeList)) {
            return
        }
        val sku = InquiryServiceDelegate.getInstance().selectedList.value ?: return
        // The limit is checked before any request, so a list already at amountLimit only shows the
        // dialog.
        if (sku.size >= amountLimit) {
            InquiryDialogs.showInquiryForSku(context, amountLimit)
            return
        }
        var logCount = 0
        val validOeCodes = StringBuffer()
        var isFirst = true
        // Builds the query string from codes that are neither published nor selected. For example,
        // codes A (published), B and C give "B,C".
        item.oeList?.forEach { oeBean ->
            if (!oeBean.isPublished() && !oeBean.isSelected()) {
                if (isFirst) {
                    validOeCodes.append(oeBean.getOeCodeTrim())
                    isFirst = false
                } else {
                    validOeCodes.append(",").append(oeBean.getOeCodeTrim())
                }
            }
        }
        apiRepository.queryVinInfo(vin, validOeCodes.toString(), object : BaseHttpObserver<PartSearchItem>() {
            override fun onData(resp: BaseResponse<PartSearchItem>, data: PartSearchItem?) {
                super.onData(resp, data)
                // Every code in the group is walked here, not only the ones sent in the query, and
                // each one is deduplicated against the selection by trimmed OE code. The limit is
                // rechecked before each code: with a limit of 100, a list of 98 and three new
                // codes, two are added and the third shows the dialog.
                item.oeList?.forEach { oeBean ->
                    if (sku.size >= amountLimit) {
                        InquiryDialogs.showInquiryForSku(context, amountLimit)
                    } else {
                        val exist = sku.any { dataBean -> dataBean.fastOeDetail?.oeCodeTrim == oeBean.getOeCodeTrim() }
                        if (!exist) {
                            val replacementOeBean = InquiryCart.toCartItem(oeBean, item.stdName)
                            if (StringUtils3.hasItems(data?.bombPics)) {
                                // A code receives the images of the bomb-picture entry whose
                                // partNumber equals it. If several entries match, the last one
                                // wins.
                                data?.bombPics?.forEach { imagesBean ->
                                    if (imagesBean.partNumber == oeBean.getOeCodeTrim()) {
                                        replacementOeBean?.bombPics = imagesBean.images
                                    }
                                }
                            }
                            sku.add(replacementOeBean)
                            logCount++
                        }
                    }
                }
                if (logCount > 0) {
                    EventTracker.logListAdd("InquiryCircleSelectListAddParts", logCount, selectIndex)
                }
                // Assigning the same list instance back is what notifies LiveData observers after
                // the in-place adds. The full-range adapter refresh then redraws the selected
                // state of every row.
                InquiryServiceDelegate.getInstance().selectedList.value = sku
                adapter?.notifyItemRangeChanged(0, adapter.items?.size ?: 0)
            }

            override fun handleError(resp: BaseResponse<PartSearchItem>, errorCode: Int, message: String) {
                super.handleError(resp, errorCode, message)
                // A failed lookup still selects the parts. They are added by the same dedup and
                // limit rules, only without bomb pictures.
                item.oeList?.forEach { oeBean ->
                    if (sku.size >= amountLimit) {
                        InquiryDialogs.showInquiryForSku(context, amountLimit)
                    } else {
                        val exist = sku.any { dataBean -> dataBean.fastOeDetail?.oeCodeTrim == oeBean.getOeCodeTrim() }
                        if (!exist) {
                            sku.add(InquiryCart.toCartItem(oeBean, item.stdName))
                            logCount++
                        }
                    }
                }
                if (logCount > 0) {
                    EventTracker.logListAdd("InquiryCircleSelectListAddParts", logCount, selectIndex)
                }
                InquiryServiceDelegate.getInstance().selectedList.value = sku
                adapter?.notifyItemRangeChanged(0, adapter.items?.size ?: 0)
            }
        })
    }

    /**
     * Single-code variant. It is capped at amountLimit - 1 with a toast, and a code
     * already selected returns before any request.
     */
    fun addCirclePart(context: Context, vin: String?, oeBean: OeBean?, name: String?, adapter: GroupAdapter?, index: Int) {
        // Returns early when there is no VIN, no bean or an empty trimmed code.
        if (vin == null || oeBean == null || TextUtils.isEmpty(oeBean.getOeCodeTrim())) {
            return
        }
        val list = InquiryServiceDelegate.getInstance().selectedList.value
        if (list != null && list.size >= amountLimit - 1) {
            ToastUtils.showShortToast(ResourceUtils.getStringById(ResIds.biz_inquiry_max_parts))
            return
        }
        val exists = list?.any { it.fastOeDetail?.oeCodeTrim == oeBean.getOeCodeTrim() } ?: false
        if (exists) return

        apiRepository.queryVinInfo(vin, oeBean.getOeCodeTrim(), object : BaseHttpObserver<PartSearchItem>() {
            override fun onData(resp: BaseResponse<PartSearchItem>, data: PartSearchItem?) {
                super.onData(resp, data)
                val replacementOeBean = InquiryCart.toCartItem(oeBean, name)
                // Unlike the batch variant, this takes the images of the first bomb-picture entry
                // without matching its part number against the code.
                if (StringUtils3.hasItems(data?.bombPics) && replacementOeBean != null) {
                    replacementOeBean.bombPics = data?.bombPics?.get(0)?.images
                }
                list?.add(replacementOeBean)
                // Exactly one item is added per call, so the tracked count is always 1.
                EventTracker.logListAdd("InquiryCircleSelectListAddParts", 1, index)
                InquiryServiceDelegate.getInstance().selectedList.value = list
                adapter?.notifyItemRangeChanged(0, adapter.items?.size ?: 0)
            }

            override fun handleError(resp: BaseResponse<PartSearchItem>, errorCode: Int, message: String) {
                super.handleError(resp, errorCode, message)
                val replacementOeBean = InquiryCart.toCartItem(oeBean, name)
                list?.add(replacementOeBean)
                EventTracker.logListAdd("InquiryCircleSelectListAddParts", 1, index)
                InquiryServiceDelegate.getInstance().selectedList.value = list
                adapter?.notifyItemRangeChanged(0, adapter.items?.size ?: 0)
            }
        })
    }

    /**
     * Blank input and a failed request both publish null, so the observer handles them the same
     * way.
     */
    fun loadPartInfo(value: String?) {
        if (StringUtils3.isEmptyString(value)) {
            partInfoData.value = null
            return
        }
        repository.fetchProductDetail(value, object : BaseHttpObserver<PartOeInfo>() {
            override fun onData(resp: BaseResponse<PartOeInfo>, data: PartOeInfo?) {
                super.onData(resp, data)
                partInfoData.value = data
            }

            override fun handleError(resp: BaseResponse<PartOeInfo>, errorCode: Int, message: String) {
                super.handleError(resp, errorCode, message)
                partInfoData.value = null
            }
        })
    }

    /**
     * enableEpc chooses the output. When it is true, results go to circlePartData and always carry
     * partIndex as position. When it is false, they go to selectedPartData. With no VIN or part
     * number, the EPC mode gets an empty item holding only the position, and the other mode gets
     * null.
     */
    fun addCircleParts(vin: String?, partNum: String?, enableEpc: Boolean, partIndex: Int, partsName: String?) {
        if (vin == null || partNum == null) {
            if (enableEpc) {
                val selectPart = PartSearchItem()
                selectPart.position = partIndex
                circlePartData.value = selectPart
            } else {
                selectedPartData.value = null
            }
            return
        }
        // On a cache hit no request is made and the current value is emitted again. In EPC mode
        // its position is updated in place first, and if the current value is null the null is
        // re-emitted.
        val cacheExists = partsCache.value?.any { it?.partNumber == partNum } ?: false
        if (cacheExists) {
            if (enableEpc) {
                circlePartData.value?.position = partIndex
                circlePartData.value = circlePartData.value
            } else {
                selectedPartData.value = selectedPartData.value
            }
            return
        }
        apiRepository.queryVinInfo(vin, partNum, object : BaseHttpObserver<PartSearchItem>() {
            override fun onData(resp: BaseResponse<PartSearchItem>, data: PartSearchItem?) {
                super.onData(resp, data)
                if (data != null) {
                    // Each non-null response appends a history entry, with no check for an earlier
                    // entry with the same code. selected records whether any bomb pictures came
                    // back, tag holds the name and label holds the part number.
                    val currentHistory = historyList.value ?: ArrayList()
                    val itemState = ItemState(partNum, index = partIndex)
                    itemState.selected = StringUtils3.hasItems(data.bombPics)
                    itemState.tag = partsName
                    itemState.label = partNum
                    currentHistory.add(itemState)
                    historyList.value = currentHistory
                }
                if (enableEpc) {
                    data?.position = partIndex
                    circlePartData.value = data
                } else {
                    // In this mode the screen always gets an item, even when the response body is
                    // null. The item is filled with position, name and code and marked as able to
                    // open the EPC view.
                    val selectPart = data ?: PartSearchItem()
                    selectPart.position = partIndex
                    selectPart.partsName = partsName
                    selectPart.oeCodeTrim = partNum
                    selectPart.isCanLookEpc = true
                    selectedPartData.value = selectPart
                }
            }

            // The error path mirrors the missing-input branch above.
            override fun handleError(resp: BaseResponse<PartSearchItem>, errorCode: Int, message: String) {
                super.handleError(resp, errorCode, message)
                if (enableEpc) {
                    val selectPart = PartSearchItem()
                    selectPart.position = partIndex
                    circlePartData.value = selectPart
                } else {
                    selectedPartData.value = null
                }
            }
        })
    }

    fun loadInquiryDetail(pageNum: Int, pageSize: Int, bean: SelectParamBean?) {
        // A missing parameter bean counts as FAIL, while a server error below counts as EMPTY.
        if (bean == null) {
            stateLiveData.value = LoadState.FAIL
            inquiryDetailData.value = null
            return
        }
        apiRepository.fetchDetail(pageNum, pageSize, bean, object : BaseHttpObserver<SelectBean>() {
            override fun onData(resp: BaseResponse<SelectBean>, data: SelectBean?) {
                super.onData(resp, data)
                // The state is set before the data. Because setValue dispatches synchronously,
                // state observers react before the detail observers do. Both a null body and an
                // empty partList map to EMPTY.
                if (data == null || StringUtils3.isEmptyList(data.partList)) {
                    stateLiveData.value = LoadState.EMPTY
                } else {
                    stateLiveData.value = LoadState.SUCCESS
                }
                inquiryDetailData.value = data
            }

            override fun handleError(resp: BaseResponse<SelectBean>, errorCode: Int, message: String) {
                // Unlike the other callbacks in this class, this one does not call
                // super.handleError.
                stateLiveData.value = LoadState.EMPTY
                inquiryDetailData.value = null
            }
        })
    }

    fun loadPartDetail(vin: String?, oeBean: OeBean?) {
        // Returns when there is no VIN or the bean or its trimmed code is null.
        if (vin == null || oeBean?.getOeCodeTrim() == null) {
            return
        }
        val cacheExists = partsCache.value?.any { it?.partNumber == oeBean.getOeCodeTrim() } ?: false
        // A cached code skips the network and publishes a minimal item with only name and code,
        // and it goes to partDetailData. Every other outcome of this method goes to
        // selectedPartData.
        if (cacheExists) {
            val detail = PartSearchItem()
            detail.partsName = oeBean.getOeName()
            detail.oeCodeTrim = oeBean.getOeCodeTrim()
            partDetailData.value = detail
        } else {
            apiRepository.queryVinInfo(vin, oeBean.getOeCodeTrim(), object : BaseHttpObserver<PartSearchItem>() {
                override fun onData(resp: BaseResponse<PartSearchItem>, data: PartSearchItem?) {
                    super.onData(resp, data)
                    val currentHistory = historyList.value ?: ArrayList()
                    val itemState = ItemState(oeBean.getOeCodeTrim(), tag = oeBean.getOeName())
                    // There are three distinguishable outcomes. A response with bomb pictures
                    // publishes the enriched item and records a selected history entry. A response
                    // without pictures publishes an empty PartSearchItem and records an unselected
                    // entry. A request error publishes null and records no history.
                    if (data != null && StringUtils3.hasItems(data.bombPics)) {
                        data.partsName = oeBean.getOeName()
                        data.oeCodeTrim = oeBean.getOeCodeTrim()
                        data.isCanLookEpc = true
                        selectedPartData.value = data
                        itemState.selected = true
                        currentHistory.add(itemState)
                        historyList.value = currentHistory
                    } else {
                        itemState.selected = false
                        currentHistory.add(itemState)
                        historyList.value = currentHistory
                        selectedPartData.value = PartSearchItem()
                    }
                }

                override fun handleError(resp: BaseResponse<PartSearchItem>, errorCode: Int, message: String) {
                    super.handleError(resp, errorCode, message)
                    selectedPartData.value = null
                }
            })
        }
    }

    fun submitInquiry(context: Context, param: CECInquiryParamsBean, partList: List<ReplacementOeBean>) {
        // The brand chosen by the getSelect index. An index outside carBrandList throws.
        val selectedBean: CECInquiryVINCarBrandBean = param.getCarBrandList().get(param.getSelect())
        var hasPartNumber = false
        // Each cart bean becomes a PartInfo taken from its fastOeDetail, with the name falling
        // back to originName. One bean without fastOeDetail is enough to set hasPartNumber. For
        // example, three parts with one entered only by name send the whole request to the
        // confirmation route.
        val parts = partList.map { bean ->
            if (bean.fastOeDetail == null) {
                hasPartNumber = true
            }
            PartInfo(
                partsName = bean.fastOeDetail?.oeName ?: bean.originName,
                oeCode = bean.fastOeDetail?.oeCodeTrim,
                priceOf4s = bean.fastOeDetail?.price4s,
                buyHint = bean.fastOeDetail?.remark,
                categoryId = bean.fastOeDetail?.stdNameObj?.categoryCode
            ).apply { setStandard(bean.isStandard) }
        }

        val request = InquiryPriceRequest(
            vin = selectedBean.vinCode,
            inquiryId = param.getInquiryId(),
            carBrandId = selectedBean.carBrandCode,
            carBrandName = selectedBean.carBrandName,
            carModelId = selectedBean.saleModelCode,
            carModelName = selectedBean.saleModelName,
            parts = parts
        )

        // In that case the request JSON is handed to the ConfirmParts route without any network
        // call and without the company ids set below.
        if (hasPartNumber) {
            RouteNavigator.performRnRoute("ConfirmParts", Gson().toJson(request).toString(), false)
            return
        }

        // Company area and team ids are attached only on the direct submit and update paths.
        var userInfo = UserSession.loadUserInfo()
        request.setCompanyAreaId(userInfo?.company?.companyAreaId)

        userInfo = UserSession.loadUserInfo()
        request.setCompanyTeamId(userInfo?.company?.companyTeamId)

        // A non-blank inquiry id means an existing inquiry is updated. Otherwise a new one is
        // submitted.
        if (StringUtils3.hasText(param.getInquiryId())) {
            apiRepository.updateInquiry(param.getInquiryId(), request, object : BaseHttpObserver<InquiryPriceResponse>() {
                override fun onData(resp: BaseResponse<InquiryPriceResponse>, data: InquiryPriceResponse?) {
                    super.onData(resp, data)
                    // A response without an inquiry id is ignored, leaving the screen open.
                    if (data == null || data.getInquiryId().isNullOrEmpty()) {
                        return
                    }
                    // After an update, the HQ circle activity closes itself. From any other
                    // context, the two most recent activities are finished instead. In both cases
                    // a refresh event is fired for the inquiry detail.
                    if (context is HqCECCircleActivity) {
                        context.finish()
                    } else {
                        ActivityStack.finishRecent(2, false)
                    }
                    EventUrlHelper.performEvent("refreshInquiryDetail", "")
                }

                override fun handleError(resp: BaseResponse<InquiryPriceResponse>, errorCode: Int, message: String) {
                    super.handleError(resp, errorCode, message)
                }
            })
            return
        }

        apiRepository.submitInquiry(request, object : BaseHttpObserver<InquiryPriceResponse>() {
            override fun onData(resp: BaseResponse<InquiryPriceResponse>, data: InquiryPriceResponse?) {
                super.onData(resp, data)
                // A new inquiry opens the InquiryDetail route with a JSON object holding the
                // returned inquiryId.
                if (data == null || data.getInquiryId().isNullOrEmpty()) {
                    return
                }
                val params = JsonObject()
                params.addProperty("inquiryId", data.getInquiryId())
                RouteNavigator.performRnRoute("InquiryDetail", params.toString(), false)
            }

            override fun handleError(resp: BaseResponse<InquiryPriceResponse>, errorCode: Int, message: String) {
                super.handleError(resp, errorCode, message)
            }
        })
    }
}
