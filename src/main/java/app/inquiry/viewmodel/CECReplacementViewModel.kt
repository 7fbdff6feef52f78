/*
 * Backs the publish-inquiry screen. It holds the selected OE beans, the part groups for the
 * vehicle, the recommended parts, the feature-switch (pilot) state and the attached images, each
 * as LiveData that the UI observes. The selected list and the image list come from
 * InquiryServiceDelegate's shared LiveData, so other readers of the delegate see them and they
 * outlive this ViewModel. Call setInquiryParams first, because loadVehicleGroups and the fetch
 * methods read VIN and brand from it. Part fetches append OE beans to the selected list and then
 * update the part's group entry, and removeOe puts a part back into the list chosen by its type
 * code.
 */
package app.inquiry.viewmodel

import android.app.Activity
import android.app.Application
import android.net.Uri
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import inquiry6.InquiryRepository
import app.base.viewmodel.LoadViewModel
import app.base.viewmodel.BaseViewModel
import replacement.bean.CECReplacementBean as ReplacementBean
import replacement.bean.CECReplacementCommonBean as ReplacementCommonBean
import replacement.bean.ReplacementOeBean
import replacement.bean.ReplacementPilot
import replacement.bean.ReplacementUtils
import app.net.callback.BaseHttpObserver
import com.velrovex.base.util.CollectionUtils
import com.velrovex.inquiry.orderOcr.widget.CECOrderOcrGuideView
import com.velrovex.inquiry.publish.bean.CECInquiryParamsBean
import app.image5.InquiryDialogs
import http.apiSubscribe
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import app.parts.PartOeInfo as OeNameListBean
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okio.buffer
import okio.sink
import app.inquiry.OeRepository
import app.network.response.BaseResponse
import app.inquiry5.InquiryServiceDelegate
import app.storage.PrefsHelper
import upload.ImageUploadViewModel
import java.io.File
import java.io.IOException

/**
 * 发布询价页面的ViewModel
 * 负责处理用户选择的配件、图片上传、询价信息等
 */
class CECReplacementViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Lazily built source of the group, OE, recommendation and pilot-switch requests used below.
     */
    private val repository by lazy { OeRepository() }
    val inquiryApi by lazy { InquiryRepository() }
    /**
     * Image handling is passed to this ImageUploadViewModel; init swaps its images LiveData for
     * the delegate's shared one, so the image methods below act on shared state.
     */
    val imageUploadViewModel by lazy {
        LoadViewModel.createDefault().get(ImageUploadViewModel::class.java)
    }
    /**
     * Shared through InquiryServiceDelegate. Code below edits this list in place and then reposts
     * the same list object with notifyLiveData or postValue.
     */
    val selectedReplacements =
        InquiryServiceDelegate.getInstance().selectedReplacementLiveData
    /**
     * Filled by loadVehicleGroups. Groups are found by their classification string or, for type 7
     * parts, by groupIndex.
     */
    val replacementGroups = MutableLiveData<MutableList<ReplacementCommonBean>>()
    private val recommendedReplacements = MutableLiveData<MutableList<ReplacementBean>>() // 推荐配件列表
    private val pilotState = MutableLiveData<ReplacementPilot>() // 页面显示状态
    private val selectedOe = MutableLiveData<ReplacementOeBean>() // 最近移除的OE
    val selectedCount = MutableLiveData<Int>() //选中的OE数量
    /**
     * Upper bound on the selected list's size, checked in addReplacements; it is 100 until init
     * reads the stored setting.
     */
    var maxSkuAmount = 100
        private set
    /**
     * Set only by loadInquiryOe to the number of published names loaded; additions and removals
     * elsewhere do not change it.
     */
    var oeCount = 0
    private var inquiryParams: CECInquiryParamsBean? = null
    
    /**
     * Reads the SKU limit, which is stored as a string and parsed with toInt, so a non-numeric
     * value throws. Then every list LiveData gets a non-null list, because later code adds with
     * value?.add and would do nothing on null. The shared selected and image lists are created
     * only if the delegate has none, so earlier entries are kept.
     */
    init {
        // 获取最大SKU数量配置
        maxSkuAmount = PrefsHelper.getString("ec_pre_data", "inquiry_sku_amount_limit", "100").toInt()
        
        // 初始化数据列表
        if (selectedReplacements.value == null) {
            selectedReplacements.value = ArrayList()
        }
        
        // 初始化配件组列表
        replacementGroups.value = ArrayList()
        
        // 初始化推荐配件列表
        recommendedReplacements.value = ArrayList()
        
        // 初始化图片上传配置
        imageUploadViewModel.maxCount = 3
        // From here on, images is the delegate's LiveData, so the null check below applies to the
        // shared list.
        imageUploadViewModel.images =
            InquiryServiceDelegate.getInstance().imageUploadBeanLiveData

        
        if (imageUploadViewModel.images.value == null) {
            imageUploadViewModel.images.value = ArrayList()
        }
    }
    
    /**
     * 获取图片上传列表
     */
    fun getImageUploads() = imageUploadViewModel.images
    
    /**
     * 设置询价参数
     */
    fun setInquiryParams(inquiryParams: CECInquiryParamsBean) {
        // Kept locally before the comparison, so this ViewModel has the params even when the
        // delegate already holds an equal value.
        this.inquiryParams = inquiryParams
        // Skips writing the shared LiveData when the values are equal, so its observers get no
        // extra notification.
        if (inquiryParams == InquiryServiceDelegate.getInstance().inquiryParamsLiveData.value) {
            return
        }
        InquiryServiceDelegate.getInstance().inquiryParamsLiveData.value = inquiryParams
    }
    
    /**
     * 刷新配件组数据
     */
    private fun updateReplacementGroup(replacement: ReplacementBean) {
        // Runs after OE beans for a part were appended. Type 1 picks the "保养件" group, type 7 the
        // group whose groupIndex equals replacement.group, and any other type the "维修件" group. If
        // no group matches, the group calls do nothing, but the recommended list is still updated.
        val relatedList = replacement.recommendList
        val targetGroup = when (replacement.type) {
            1 // 保养件
                -> replacementGroups.value?.firstOrNull { it.classification == "保养件" }

            7 // 按分组序号查找
                -> replacementGroups.value?.firstOrNull { it.groupIndex == replacement.group }

            else -> replacementGroups.value?.firstOrNull { it.classification == "维修件" }
        }
        targetGroup?.filterParts()
        // recommendList is set beforehand by fetchReplacementRecommendations. With no
        // recommendations, the part leaves its group and the recommended list; with some, the
        // group's expandGroup is given the part.
        if (relatedList.isNullOrEmpty()) {
            removeRecommendedReplacement(targetGroup, replacement)
        } else {
            targetGroup?.expandGroup(replacement)
        }
        // All three lists are reposted because the part may have moved between them.
        notifyLiveData(selectedReplacements)
        notifyLiveData(replacementGroups)
        notifyLiveData(recommendedReplacements)
    }
    
    /**
     * Used by fetchOeListByVin. Only the "维修件" group is searched, whatever the part's type, and
     * the recommended list is left as is.
     */
    private fun addToRepairGroup(replacement: ReplacementBean) {
        val repairGroup =
            replacementGroups.value?.firstOrNull { it.classification == "维修件" }
        repairGroup?.removeFromGroup(replacement)
        notifyLiveData(selectedReplacements)
        notifyLiveData(replacementGroups)
    }
    
    /**
     * 添加配件到选中列表
     */
    fun addReplacements(context: Activity, replacements: List<ReplacementBean>?): Boolean {
        // Null or empty input returns false, so the caller knows nothing was added.
        if (replacements.isNullOrEmpty()) {
            return false
        }
        if (selectedReplacements.value == null) {
            selectedReplacements.value = ArrayList()
        }
        // The limit counts every incoming item, including those skipped below for a null standard.
        // With 98 selected, 3 incoming and a max of 100, the total is 101, so the whole batch is
        // rejected and none are added.
        val newSize = selectedReplacements.value!!.size + replacements.size
        if (newSize > maxSkuAmount) {
            InquiryDialogs.showInquiryForSku(context, maxSkuAmount)
            // Reposts the unchanged list so observers show the previous selection again.
            notifyLiveData(selectedReplacements)
            return false
        } else {
            replacements.forEach { replacement ->
                if (replacement.standard == null) {
                    return@forEach
                }
                // Marks the part as type 4; removeOe has no branch for that code.
                replacement.type = 4
                val oeBean = replacement.bean
                // A part already linked to a bean reuses it, so the same object is added and later
                // removed. Otherwise a new bean is made and linked both ways, through originBean
                // and replacement.bean.
                if (oeBean != null) {
                    oeBean.invalidNeedType = replacement.invalidNeedType
                    oeBean.traceRequests = replacement.traceRequests
                    selectedReplacements.value?.add(oeBean)
                    return@forEach
                } else {
                    val newOeBean = ReplacementOeBean()
                    newOeBean.originBean = replacement
                    newOeBean.index = replacement.index
                    newOeBean.responseVersion = replacement.responseVersion
                    newOeBean.invalidNeedType = replacement.invalidNeedType
                    newOeBean.traceRequests = replacement.traceRequests
                    replacement.bean = newOeBean
                    selectedReplacements.value?.add(newOeBean)
                    return@forEach
                }
            }
        }
        notifyLiveData(selectedReplacements)
        return true
    }
    
    /**
     * Adds one OE result set for parts[index] to the selected list without notifying; callers
     * repost afterwards. An empty result still adds one placeholder bean, so the part still shows
     * as selected; the list is cast to MutableList for that add, so it must be mutable. All beans
     * in the set share one copy of the part narrowed to that single standard.
     */
    private fun appendOeGroup(
        replacement: ReplacementBean,
        oeList: List<ReplacementOeBean>,
        parts: Array<String>,
        index: Int
    ) {
        if (CollectionUtils.isEmpty(oeList)) {
            (oeList as MutableList<ReplacementOeBean>).add(ReplacementOeBean())
        }
        val newOriginBean = replacement.copy(parts[index], arrayOf(parts[index]))
        oeList.forEach { oeBean ->
            oeBean.originBean = newOriginBean
            // originReplacement keeps the un-narrowed part, which removeOe uses to tell when the
            // last bean of that part has gone.
            oeBean.originReplacement = replacement
            oeBean.originBean?.let {
                it.type = replacement.type
                it.isExpand = replacement.isExpand
                it.viewType = replacement.viewType
                // Offsets split entries after the original: position 3 with index 2 gives 3.2.
                it.position = replacement.position + index * 0.1
                it.bean = oeBean
            }
            selectedReplacements.value?.add(oeBean)
        }
    }
    
    /**
     * Drops recommendations already in the "维修件" group's partList, matched with contains, and
     * renumbers the rest. The filter sets type 2 on each item it tests, and the loop below then
     * sets type 6 on the kept ones. Kept items end as type 6 with positions 0, 1, 2, and removeOe
     * returns type 6 items through addToRecommend.
     */
    private fun filterRecommendedReplacements(replacements: MutableList<ReplacementBean>): MutableList<ReplacementBean> {
        val repairGroup =
            replacementGroups.value?.firstOrNull { it.classification == "维修件" }
        val repairParts = repairGroup?.partList
        if (!repairParts.isNullOrEmpty()) {
            val filteredList = replacements.filter { item ->
                item.type = 2
                !repairParts.contains(item)
            }
            // The input list is cleared and refilled in place, so the caller's own list object is
            // the one modified and returned.
            replacements.clear()
            replacements.addAll(filteredList)
        }
        replacements.forEachIndexed { index, item ->
            item.position = index.toDouble()
            item.type = 6
        }
        return replacements
    }
    
    /**
     * 获取推荐配件列表
     */
    fun fetchRecommendedReplacements() {
        // Builds the recommended list with code 3, passing the selected beans whose origin part
        // has type 3. A null payload resets the list to empty.
        apiSubscribe(repository.fetchAccidentParts()) {
            onSuccess { _, data ->
                val list = data?.partNameInfos?.let { replacements ->
                    val selected = selectedReplacements.value?.filter { it.originBean?.type == 3 }
                    ReplacementUtils.buildPartList(3, replacements, selected, 0).toMutableList()
                }
                recommendedReplacements.value = list ?: ArrayList()
            }
        }
    }
    
    /**
     * 根据询价单加载已选OE
     */
    fun loadInquiryOe(inquiryId: String) {
        // Runs only when nothing is selected yet and an id is given, so an existing selection is
        // never overwritten.
        if (selectedReplacements.value?.isNotEmpty() != true && !TextUtils.isEmpty(inquiryId)) {
            inquiryApi.fetchProductDetail(inquiryId, object : BaseHttpObserver<OeNameListBean>() {
                override fun onData(baseResponse: BaseResponse<OeNameListBean>, data: OeNameListBean?) {
                    super.onData(baseResponse, data)
                    // Each name becomes a bean marked published with no originReplacement, so
                    // removeOe removes it without restoring anything.
                    val list = data?.needNames?.map { name ->
                        ReplacementOeBean().apply {
                            originName = name
                            isPublished = true
                        }
                    }?.toMutableList() ?: ArrayList()
                    oeCount = list.size
                    // Clears and refills the shared list in place; on a cleared list, addAll at 0
                    // is the same as a plain addAll.
                    val liveData = selectedReplacements.apply {
                        value?.clear()
                        value?.addAll(0, list)
                    }
                    notifyLiveData(liveData)
                }

                override fun handleError(baseResponse: BaseResponse<OeNameListBean>, code: Int, message: String) {
                    super.handleError(baseResponse, code, message)
                }
            })
        }
    }
    
    /**
     * 移除推荐的配件
     */
    private fun removeRecommendedReplacement(
        parent: ReplacementCommonBean?,
        child: ReplacementBean
    ) {
        parent?.removeReplacement(child)
        recommendedReplacements.value?.remove(child)
    }
    
    /**
     * 获取VIN相关的配件组
     */
    fun loadVehicleGroups() {
        // Does nothing until setInquiryParams has supplied a VIN. The brand code may be null and
        // is passed as is.
        val vin = inquiryParams?.vin
        val brandCode = inquiryParams?.selectedCarBrandCode?.carBrandCode
        vin?.let { vehicleVin ->
            apiSubscribe(repository.fetchInquiryParts(vehicleVin, brandCode)) {
                onSuccess { _, data ->
                    data?.forEachIndexed { index, bean ->
                        bean.groupIndex = index + 1
                        // groupIndex is 1-based in response order, and type 7 parts match against
                        // it. refreshParts gets the current selection, so groups loaded after
                        // parts were picked reflect it.
                        bean.refreshParts(selectedReplacements.value)
                    }
                    replacementGroups.value = data?.toMutableList() ?: ArrayList()
                }
            }
        }
    }
    
    /**
     * 获取VIN相关的OE列表
     */
    fun fetchOeListByVin(replacement: ReplacementBean) {
        // Each exit that makes no request still reposts the selected list, so observers get a
        // callback either way.
        if (selectedReplacements.value == null) {
            selectedReplacements.value = ArrayList()
        }
        if (inquiryParams == null || replacement.standard == null) {
            notifyLiveData(selectedReplacements)
            return
        }
        val vin = inquiryParams?.vin
        val standard = replacement.standard
        if (vin != null && standard != null) {
            val parts = replacement.parts ?: emptyArray()
            // Only the first standard is queried: parts[0] when parts is non-empty, otherwise the
            // part's own standard. With parts = [A, B], only A is queried.
            val partsList = parts.ifEmpty { arrayOf(standard) }
            apiSubscribe(repository.fetchFastOe(vin, partsList[0])) {
                onSuccess { _, oeList ->
                    if (oeList == null) {
                        notifyLiveData(selectedReplacements)
                    } else {
                        // A null result only reposts; otherwise the OE set is appended at index 0
                        // and the repair group is updated.
                        appendOeGroup(replacement, oeList, partsList, 0)
                        addToRepairGroup(replacement)
                    }
                }
            }
        } else {
            notifyLiveData(selectedReplacements)
        }
    }
    
    /**
     * 获取配件推荐信息
     */
    fun fetchReplacementRecommendations(replacement: ReplacementBean) {
        if (selectedReplacements.value == null) {
            selectedReplacements.value = ArrayList()
        }
        if (inquiryParams == null || replacement.standard == null) {
            notifyLiveData(selectedReplacements)
            return
        }
        val vin = inquiryParams?.vin
        val standard = replacement.standard
        val selectedCarBrandCode = inquiryParams?.selectedCarBrandCode
        // Missing brand data is sent as Uri.EMPTY.toString() instead of null.
        val brandCode = selectedCarBrandCode?.carBrandCode ?: Uri.EMPTY.toString()
        val modelName = selectedCarBrandCode?.saleModelName ?: Uri.EMPTY.toString()
        // 标准为空不处理
        if (standard == null) {
            notifyLiveData(selectedReplacements)
            return
        }
        
        // 无VIN且多OE逐个追加并刷新UI
        if (vin == null) {
            // Without a VIN, no request is made. Beans get no originReplacement here, so removeOe
            // returns early for them. If parts is null, nothing is added, but
            // updateReplacementGroup still runs.
            replacement.parts?.forEachIndexed { index, partStandard ->
                val newOeBean = ReplacementOeBean()
                newOeBean.originBean = replacement.copy(partStandard, arrayOf(partStandard))
                newOeBean.originBean?.let {
                    it.type = replacement.type
                    it.isExpand = replacement.isExpand
                    it.viewType = replacement.viewType
                    it.position = replacement.position + index * 0.1
                }
                selectedReplacements.value?.add(newOeBean)
            }
            updateReplacementGroup(replacement)
            return
        }
        
        val parts = replacement.parts ?: emptyArray()
        val partsList = parts.ifEmpty { arrayOf(standard) }
        // The combined OE and recommendation request is used only for a type 2 part with exactly
        // one standard. Any other type, or several standards, goes to queryPartsOe, whose result
        // lists are matched to partsList by index.
        if (replacement.type != 2 || partsList.size != 1) {
            apiSubscribe(
                repository.queryPartsOe(
                    vin,
                    partsList
                )
            ) {
                onSuccess { _, data ->
                    if (data.isNullOrEmpty()) {
                        notifyLiveData(selectedReplacements)
                    } else {
                        data.forEachIndexed { index, value ->
                            appendOeGroup(replacement, value, partsList, index)
                        }
                        updateReplacementGroup(replacement)
                    }
                }
            }
        } else {
            apiSubscribe(
                repository.queryOeAndRecommend(
                    vin,
                    brandCode,
                    modelName,
                    partsList,
                    collectPartNumbers(standard)
                )
            ) {
                onSuccess { _, data ->
                    if (data == null) {
                        notifyLiveData(selectedReplacements)
                    } else {
                        // Recommendations are filtered against the repair group and stored on the
                        // part first, because updateReplacementGroup reads recommendList to choose
                        // between removing and expanding.
                        replacement.recommendList = filterRecommendedReplacements(data.recommendList)
                        data.oeList.forEachIndexed { index, component ->
                            appendOeGroup(replacement, component as List<ReplacementOeBean>, partsList, index)
                        }
                        updateReplacementGroup(replacement)
                    }
                }
            }
        }
    }
    
    /**
     * 删除选中OE
     */
    fun removeOe(oeBean: ReplacementOeBean) {
        // Removes the bean and records it in selectedOe. The part returns to a list only once no
        // selected bean shares its originReplacement: a part split into standards A and B comes
        // back only after both beans are removed.
        removeFromLiveList(selectedReplacements, oeBean)
        val originReplacement = oeBean.originReplacement ?: return
        if (selectedReplacements.value?.any { it != null && it.originReplacement == originReplacement } == true) {
            return
        }
        // Types 1 and 7 go back to their group. Type 2 goes to the "维修件" group and is then
        // filtered, type 3 goes to the recommended list re-sorted by the ReplacementUtils
        // comparator, and type 6 goes to the repair group's recommendations. Any other code leaves
        // the part in no list.
        when (originReplacement.type) {
            // 保养件
            1 -> {
                val group =
                    replacementGroups.value?.firstOrNull { it.classification == "保养件" }
                group?.addReplacement(originReplacement)
                notifyLiveData(replacementGroups)
            }

            // 维修件
            2 -> {
                val group =
                    replacementGroups.value?.firstOrNull { it.classification == "维修件" }
                group?.addReplacement(originReplacement)
                group?.filterParts()
                notifyLiveData(replacementGroups)
            }

            // 推荐配件
            3 -> {
                recommendedReplacements.value?.apply {
                    add(originReplacement)
                    sortWith(ReplacementUtils.getComparator())
                }
                notifyLiveData(recommendedReplacements)
            }

            6 -> {
                val group =
                    replacementGroups.value?.firstOrNull { it.classification == "维修件" }
                group?.addToRecommend(originReplacement)
                notifyLiveData(replacementGroups)
            }

            // 按分组序号查找
            7 -> {
                val group =
                    replacementGroups.value?.firstOrNull { it.groupIndex == originReplacement.group }
                group?.addReplacement(originReplacement)
                notifyLiveData(replacementGroups)
            }
        }
    }
    
    /**
     * 保存车型信息
     */
    fun saveVehicleModel() {
        // Needs both VIN and model; if either is missing, nothing is saved.
        val vin = inquiryParams?.vin ?: return
        val modelName = inquiryParams?.model ?: return
        InquiryServiceDelegate.getInstance().updateVinModel(vin, modelName)
    }
    
    /**
     * 收集所有已选配件的编码
     */
    private fun collectPartNumbers(newPartNumber: String): Array<String> {
        // With nothing selected, the result is empty and newPartNumber is not included. Otherwise
        // it holds each selected bean's non-null originName followed by newPartNumber, so selected
        // [X, Y] and new Z give [X, Y, Z].
        val currentList = selectedReplacements.value
        if (currentList.isNullOrEmpty()) {
            return emptyArray()
        }
        val partNumbers = ArrayList<String>()
        currentList.forEach { item ->
            item?.originName?.let { partNumbers.add(it) }
        }
        partNumbers.add(newPartNumber)
        return partNumbers.toTypedArray()
    }
    
    /**
     * 添加图片
     */
    fun saveSelectedIds(oldImages: ArrayList<String>) {
        // Forwards to addImages. The two methods below forward to removeImage at the given
        // position and to uploadAt with the given value.
        imageUploadViewModel.addImages(oldImages)
    }
    
    fun setImageUploadMax(position: Int) {
        imageUploadViewModel.removeImage(position)
    }
    
    fun setImageUploadCount(uploadCount: Int) {
        imageUploadViewModel.uploadAt(uploadCount)
    }

    fun updateSelectedCount(count: Int) {
        // Uses setValue, so this must be called on the main thread.
        selectedCount.value = count
    }

    /**
     * 获取新建事故单开关引导
     */
    fun fetchNewAccidentPilot() {
        launchWithContext {
            // The switch counts as on only for a successful response whose data is exactly true;
            // the result is stored in preferences on the main thread.
            val newAccidentResponse = async { repository.checkPilot("APP_NEW_ACCIDENT") }
            val newAccident = newAccidentResponse.await()
            withContext(Dispatchers.Main) {
                val isPilot = newAccident.isSuccess && newAccident.data != null && newAccident.data == true
                PrefsHelper.putBoolean("ec_inquiry_data", "INQUIRY_NEW_ACCIDENT", isPilot)
            }
        }
    }

    fun fetchSubmitOrderPilot() {
        launchWithContext {
            // Both switch requests start with async before either is awaited, so they run at the
            // same time.
            val oldPartResponse = async { repository.checkPilot("OLD_PART_PIC_APP_FEATURE") }
            val workRecognitionResponse = async { repository.checkPilot("APP_OCR_PARTS") }
            val oldPart = oldPartResponse.await()
            val workRecognition = workRecognitionResponse.await()
            withContext(Dispatchers.Main) {
                val isOldPartPilot = oldPart.isSuccess && oldPart.data != null && oldPart.data == true
                val isWorkRecognitionPilot = workRecognition.isSuccess && workRecognition.data != null && workRecognition.data == true
                val replacementPilot = ReplacementPilot(isOldPartPilot)
                replacementPilot.isWorkRecognitionPilot = isWorkRecognitionPilot
                pilotState.value = replacementPilot
            }

            // 下载本地工单识别引导GIF图
            if (workRecognition.isSuccess && workRecognition.data != null && workRecognition.data == true){
                for (index in CECOrderOcrGuideView.GIF_URLS.indices) {
                    val filePath = CECOrderOcrGuideView.GUIDE_DIR + File.separator + CECOrderOcrGuideView.GIF_NAMES[index]
                    val destinationFile = File(filePath)
                    if (destinationFile.exists()) {
                        continue
                    }
                    val gifUrl = CECOrderOcrGuideView.GIF_URLS[index]
                    val request: Request = Request.Builder()
                        .url(gifUrl)
                        .build()
                    // enqueue runs each request on OkHttp's own threads, so this loop does not
                    // wait for downloads.
                    val call = OkHttpClient().newCall(request)
                    call.enqueue(object : Callback {
                        override fun onResponse(call: Call, response: Response) {
                            response.use {
                                // A non-success status writes nothing; response.use closes the
                                // response either way.
                                if (!response.isSuccessful) return
                                try {
                                    destinationFile.sink().buffer().use { sink ->
                                        response.body?.let { sink.writeAll(it.source()) }
                                    }
                                } catch (e: IOException) {
                                    // A failed write deletes the partial file, so the exists check
                                    // does not count it as done next time.
                                    destinationFile.delete()
                                }
                            }
                        }

                        // Nothing is written on failure, so a later call tries that file again.
                        override fun onFailure(call: Call, e: IOException) {
                        }
                    })
                }
            }
        }
    }

    /**
     * These getters expose the lists as read-only LiveData; selectedCount is also public as
     * MutableLiveData.
     */
    fun getRecommendedReplacementsLiveData(): LiveData<MutableList<ReplacementBean>> = recommendedReplacements

    fun getPilotStateLiveData(): LiveData<ReplacementPilot> = pilotState

    fun getReplacementGroupsLiveData(): LiveData<MutableList<ReplacementCommonBean>> = replacementGroups

    fun getSelectedReplacementLiveData(): LiveData<List<ReplacementOeBean>> = selectedReplacements

    fun getSelectedOeLiveData(): LiveData<ReplacementOeBean> = selectedOe

    fun getSelectedCountLiveData(): LiveData<Int> = selectedCount

    /**
     * 从列表中移除元素并通知，同时记录被移除的OE
     */
    private fun <T> removeFromLiveList(liveData: MutableLiveData<List<T>>, item: T) {
        // A null list returns without touching selectedOe. The list is cast to MutableList and
        // changed in place, and remove drops only the first equal item. postValue delivers the
        // change later, while selectedOe is set at once; the cast means only ReplacementOeBean
        // items may be passed.
        if (liveData.value == null) {
            return
        }
        val list = liveData.value as MutableList<T>
        list.remove(item)
        liveData.postValue(list)
        selectedOe.value = item as ReplacementOeBean
    }

    fun <T> notifyLiveData(x: MutableLiveData<T>) {
        // Reposts the same object so observers run after in-place edits. postValue is
        // asynchronous, and several posts before delivery collapse into one.
        x.postValue(x.value)
    }
}
