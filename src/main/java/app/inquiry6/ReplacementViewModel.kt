package app.inquiry6

import android.app.Activity
import android.app.Application
import android.net.Uri
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel
import app.base.viewmodel.LoadViewModel
import app.inquiry5.InquiryServiceDelegate
import app.net.callback.BaseHttpObserver
import http.apiSubscribe
import app.network.response.BaseResponse
import app.parts.PartOeInfo
import app.resids.ResIds
import app.storage.PrefsHelper
import com.velrovex.base.util.ListUtils
import com.velrovex.base.util.ToastUtils
import com.velrovex.inquiry.hq.protocol.OeAndRecommendResponse
import com.velrovex.inquiry.publish.bean.CECInquiryParamsBean
import com.velrovex.platform.uikit.imageupload.bean.CECImageUploadBean
import replacement.bean.ReplacementUtils
import model.ReplacementData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import replacement.bean.CECReplacementBean as ReplacementBean
import replacement.bean.ReplacementOeBean
import replacement.bean.ReplacementPilot
import upload.ImageUploadViewModel

/**
 * Keeps the inquiry's selected OE part list, the OE list page data and the recommendation list in
 * step. The selected list and the image list are LiveData objects taken from the
 * InquiryServiceDelegate singleton, so other holders of that delegate can see their contents. Most
 * methods change those lists in place and then call refreshLiveData to post them again.
 */
class ReplacementViewModel(application: Application) : BaseViewModel(application) {

    private val apiService by lazy { InquiryRepository2() }
    private val repository by lazy { OeRepository() }
    private var inquiryParams: CECInquiryParamsBean? = null

    private val imageViewModel: ImageUploadViewModel by lazy {
        val provider = LoadViewModel.createDefault()
        provider.get(ImageUploadViewModel::class.java)
    }

    /**
     * After init this returns the delegate's imageUploadBeanLiveData, not a list owned by
     * imageViewModel.
     */
    val imageUploadLiveData: LiveData<List<CECImageUploadBean>>
        get() = imageViewModel.images

    /**
     * 待匹配零件
     */
    var partCount = 0

    /**
     * 当前已选按钮
     */
    private val selectedReplacements: MutableLiveData<List<ReplacementOeBean>> =
        InquiryServiceDelegate.getInstance().selectedReplacementsLiveData

    val selectedReplacementLiveData: LiveData<List<ReplacementOeBean>>
        get() = selectedReplacements

    /**
     * OE列表页数据
     */
    private val oeListLiveData: MutableLiveData<ReplacementData?> = MutableLiveData()

    val replacementData: LiveData<ReplacementData?>
        get() = oeListLiveData

    /**
     * 推荐配件列表
     */
    private val recommendLiveData: MutableLiveData<MutableList<ReplacementBean>> = MutableLiveData()

    /**
     * 线上接口是否有权限
     */
    private val pilotStateLiveData: MutableLiveData<ReplacementPilot?> = MutableLiveData()

    val pilotState: LiveData<ReplacementPilot?>
        get() = pilotStateLiveData

    /**
     * Holds 100 until init replaces it with the stored preference. The checks refuse a change once
     * the total would pass skuAmountLimit - 1, so by default at most 99 entries are accepted.
     */
    private var skuAmountLimit: Int = 100

    init {
        // The stored value is read as a String and parsed with toInt. The fallback is "100".
        val intValue = PrefsHelper.getString("ec_pre_data", "inquiry_sku_amount_limit", "100")
        skuAmountLimit = intValue.toInt()
        // The shared list may already hold items from an earlier screen, so it is created only
        // when missing. The OE data and the recommendation list on the next lines are reset every
        // time.
        if (selectedReplacements.value == null) {
            selectedReplacements.value = ArrayList()
        }
        oeListLiveData.value = ReplacementData()
        recommendLiveData.value = ArrayList()
        imageViewModel.maxCount = 3
        val uploadBeanLiveData = InquiryServiceDelegate.getInstance().imageUploadBeanLiveData
        imageViewModel.images = uploadBeanLiveData
        if (imageViewModel.images.value == null) {
            imageViewModel.images.value = ArrayList()
        }
    }

    /**
     * Returns false for a null or empty list, or when the batch would push the total past skuAmountLimit - 1. In
     * that case the whole batch is rejected, e.g. 95 selected + 5 new = 100 adds nothing. Entries
     * without a standard are skipped but still count toward the limit check.
     */
    fun addSelectedReplacements(context: Activity, list: List<ReplacementBean>?): Boolean {
        if (list != null && !list.isEmpty()) {
            if (selectedReplacements.value == null) {
                selectedReplacements.setValue(ArrayList())
            }
            val selected = selectedReplacements.getValue()!!
            val newSize = selected.size + list.size
            if (newSize > skuAmountLimit - 1) {
                ToastUtils.showShortToast(
                    getApplication<Application>()
                        .getString(ResIds.cartLimitTip)
                )
                // Posts the unchanged list so observers receive it again even though nothing was
                // added.
                refreshLiveData(selectedReplacements)
                return false
            }

            // There is no check against entries already in the list. A bean whose `bean` is
            // already set adds that same wrapper object again.
            for (replacement in list) {
                if (replacement.standard == null) {
                    continue
                }
                // Only entries that have a standard reach this line and get type 4.
                // removeSelectedOe has no branch for type 4, so removing such an entry restores
                // nothing.
                replacement.type = 4
                val oeBean = replacement.bean
                if (oeBean != null) {
                    (selectedReplacements.getValue() as MutableList<ReplacementOeBean>?)
                        ?.add(oeBean)
                } else {
                    // Links the new wrapper and the replacement both ways. A later call with the
                    // same replacement then reuses this wrapper instead of creating another.
                    val newOe = ReplacementOeBean()
                    newOe.originBean = replacement
                    newOe.isStandard = replacement.isStandard
                    replacement.bean = newOe
                    (selectedReplacements.value as MutableList<ReplacementOeBean>?)
                        ?.add(newOe)
                }
            }
            refreshLiveData(selectedReplacements)
            return true
        }
        return false
    }

    /**
     * 添加oe配件
     */
    fun loadSelectedByInquiryId(inquiryId: String) {
        // Returns at once when the shared list already has entries, so a selection made earlier is
        // never replaced by server data.
        val collection: Collection<ReplacementOeBean>? = selectedReplacements.value
        if (collection != null && !collection.isEmpty()) {
            return
        }
        if (TextUtils.isEmpty(inquiryId)) {
            return
        }
        repository.loadOeInfo(inquiryId, object : BaseHttpObserver<PartOeInfo>() {
            override fun onData(
                baseResponse: BaseResponse<PartOeInfo>,
                data: PartOeInfo?
            ) {
                super.onData(baseResponse, data)
                var oeBeans: MutableList<ReplacementOeBean>?
                val needNames = if (data == null) null else data.needNames
                if (needNames == null) {
                    oeBeans = null
                } else {
                    val collected: MutableList<ReplacementOeBean> = ArrayList()
                    for (name in needNames) {
                        val oeBean = ReplacementOeBean()
                        oeBean.originName = name
                        // Each returned name becomes a bare bean marked as published. For example,
                        // needNames ["A","B"] yields two beans, and partCount becomes 2.
                        oeBean.isPublished = true
                        collected.add(oeBean)
                    }
                    oeBeans = collected.toMutableList()
                }
                if (oeBeans == null) {
                    oeBeans = ArrayList()
                }
                this@ReplacementViewModel.partCount = oeBeans.size
                (selectedReplacements.getValue() as MutableList<ReplacementOeBean>?)?.clear()
                (selectedReplacements.getValue() as MutableList<ReplacementOeBean>?)?.addAll(0, oeBeans)
                refreshLiveData(selectedReplacements)
            }

            override fun handleError(
                baseResponse: BaseResponse<PartOeInfo>,
                errorCode: Int,
                message: String
            ) {
                // Adds nothing beyond the base observer's error handling. The selection stays as
                // it was.
                super.handleError(baseResponse, errorCode, message)
            }
        })
    }

    /***
     * 查询OE零件询单信息
     */
    fun fetchOeListForReplacement(bean: ReplacementBean) {
        if (selectedReplacements.value == null) {
            selectedReplacements.value = ArrayList()
        }
        val inquiryParams = inquiryParams
        val standard = bean.standard
        if (inquiryParams != null && standard != null) {
            val vin = inquiryParams.vin
            if (vin != null) {
                // When parts is null or empty, the standard name is used as the only part.
                var parts = bean.parts
                if (parts == null) {
                    parts = arrayOf<String>()
                }
                if (parts.isEmpty()) {
                    parts = arrayOf(standard)
                }

                val finalParts = parts
                // Only the first part is sent. appendOeBeans is then called with index 0 for that
                // part alone.
                apiSubscribe(apiService.fetchFastOe(vin, finalParts[0])) {
                    onSuccess { _, beans: List<ReplacementOeBean>? ->
                        if (beans == null) {
                            refreshLiveData(selectedReplacements)
                            return@onSuccess
                        }
                        appendOeBeans(bean, beans, finalParts, 0)
                        // Unlike selectReplacement, this path only takes the bean out of the OE
                        // data's recommendations and does not clear the OE data.
                        onRecommendationRemoved(bean)
                    }
                }
                return
            }
            refreshLiveData(selectedReplacements)
            return
        }
        refreshLiveData(selectedReplacements)
    }

    /**
     * 列表按钮(线上)
     */
    fun selectReplacement(bean: ReplacementBean) {
        if (selectedReplacements.value == null) {
            selectedReplacements.value = ArrayList()
        }

        val selected = selectedReplacements.getValue()!!
        // Counts only the entries already selected. For example, with the default limit 99
        // existing entries block the call. The beans appended later by the request are not checked
        // against the limit.
        if (selected.size >= skuAmountLimit - 1) {
            ToastUtils.showShortToast(
                getApplication<Application>()
                    .getString(ResIds.cartLimitTip)
            )
            refreshLiveData(selectedReplacements)
            return
        }
        val inquiryParams = inquiryParams
        val standard = bean.standard
        if (inquiryParams != null && standard != null) {
            val vin = inquiryParams.vin
            val selectedCarBrandCode = inquiryParams.selectedCarBrandCode
            val brand = selectedCarBrandCode?.carBrandCode ?: Uri.EMPTY.toString()
            val model = selectedCarBrandCode?.saleModelName ?: Uri.EMPTY.toString()
            // With no VIN, no request is made. Each part becomes its own bean whose origin is a
            // copy of the bean narrowed to that one part. The positions step by 0.1, so position
            // 3.0 with three parts gives 3.0, 3.1 and 3.2.
            if (vin == null) {
                val bParts = bean.parts
                if (bParts != null) {
                    for ((i, bill) in bParts.withIndex()) {
                        val oeBean = ReplacementOeBean()
                        oeBean.originBean = bean.copy(bill, arrayOf(bill))
                        val originBean = oeBean.originBean
                        if (originBean != null) {
                            originBean.type = bean.type
                            originBean.isExpand = bean.isExpand
                            originBean.viewType = bean.viewType
                            originBean.position = bean.position + i * 0.1
                        }
                        (selectedReplacements.getValue() as MutableList<ReplacementOeBean>?)?.add(oeBean)
                    }
                }
                // This runs even when parts is null, in which case nothing was added.
                onReplacementRemoved(bean)
                return
            }
            var parts = bean.parts
            if (parts == null) {
                parts = arrayOf<String>()
            }
            if (parts.isEmpty()) {
                parts = arrayOf(standard)
            }
            // A type-2 bean with a single part fetches OE codes and recommendations together. The
            // recommendation query sends the names of all current selections plus the standard
            // name.
            if (bean.type == 2 && parts.size == 1) {
                apiSubscribe(
                    apiService.fetchOeAndRecommend(
                        vin,
                        brand,
                        model,
                        parts,
                        this.buildPartsArray(standard)
                    )
                ) {
                    onSuccess { _, response: OeAndRecommendResponse? ->
                        if (response == null) {
                            refreshLiveData(selectedReplacements)
                            return@onSuccess
                        }
                        // The recommendations are filtered and renumbered by sortRecommendations
                        // before being stored on the bean. onReplacementRemoved then decides, from
                        // whether this list is empty, whether the bean is marked or dropped.
                        bean.recommendList = this@ReplacementViewModel.sortRecommendations(response.recommendList.toMutableList())
                        val oeLists = response.oeList
                        oeLists.forEachIndexed { index, group ->
                            appendOeBeans(bean, group, parts, index)
                        }
                        onReplacementRemoved(bean)
                    }
                }
                return
            }

            apiSubscribe(
                apiService.fetchOeParts(
                    vin,
                    parts
                )
            ) {
                onSuccess { _, oeLists: List<List<ReplacementOeBean>>? ->
                    if (oeLists == null || oeLists.isEmpty()) {
                        refreshLiveData(selectedReplacements)
                        return@onSuccess
                    }
                    // One group is returned per part, in the same order. The group index selects
                    // the part name and the 0.1 position step inside appendOeBeans.
                    oeLists.forEachIndexed { index, group ->
                        appendOeBeans(bean, group, parts, index)
                    }
                    onReplacementRemoved(bean)
                }
            }
            return
        }
        refreshLiveData(selectedReplacements)
        return
    }

    private fun <T> removeFromLiveList(liveData: MutableLiveData<List<T>>, bean: T) {
        val list = liveData.getValue() as MutableList<T>?
        if (list == null) {
            return
        }
        // Removes by equals and changes the list object right away. Only the notification is
        // deferred by postValue, so the loop that follows already sees the list without this bean.
        list.remove(bean)
        liveData.postValue(list)
    }

    fun removeSelectedOe(bean: ReplacementOeBean) {
        removeFromLiveList(selectedReplacements, bean)
        val origin = bean.originReplacement
        if (origin == null) {
            return
        }


        // The origin is restored only when no other remaining selection still points to it. This
        // matters because one replacement can produce several OE beans.
        var hasSameOrigin = false
        val selectedItems: List<ReplacementOeBean>? = selectedReplacements.getValue()
        if (selectedItems != null) {
            for (r in selectedItems) {
                if (r != null && r.originReplacement == origin) {
                    hasSameOrigin = true
                    break
                }
            }
        }
        if (hasSameOrigin) {
            return
        }


        // Returns the origin to the list it came from, based on its type. Types 1 and 2 go back
        // into the OE data, and type 2 also calls clear on it. Type 3 goes back into the
        // recommendations and is re-sorted with ReplacementUtils' comparator. Type 6 calls
        // removeOeBean on the OE data. Any other type changes nothing.
        when (origin.type) {
            1 -> {
                oeListLiveData.getValue()?.addReplacement(origin)
                refreshLiveData(oeListLiveData)
            }

            2 -> {
                oeListLiveData.getValue()?.addReplacement(origin)
                oeListLiveData.getValue()?.clear()
                refreshLiveData(oeListLiveData)
            }

            3 -> {
                val recommendations = recommendLiveData.getValue()
                if (recommendations != null) {
                    recommendations.add(origin)
                    recommendations.sortWith(ReplacementUtils.getComparator())
                }
                refreshLiveData(recommendLiveData)
            }

            6 -> {
                oeListLiveData.getValue()?.removeOeBean(origin)
                refreshLiveData(oeListLiveData)
            }
        }

    }

    /**
     * Removes the bean from the OE data and from the recommendation list but posts nothing.
     * onReplacementRemoved posts all three LiveData right after calling it.
     */
    fun removeRecommendation(bean: ReplacementBean) {
        oeListLiveData.getValue()?.removeReplacement(bean)
        val recommendations = recommendLiveData.getValue()
        recommendations?.remove(bean)
    }

    /**
     * Collects the originName of every selected bean that has one, then appends extraName last.
     * For example, names "A", null and "B" with extra "C" give [A, B, C]. With no selection the
     * result is an empty array, and extraName is not included.
     */
    fun buildPartsArray(extraName: String): Array<String> {
        val selected = selectedReplacements.getValue()
        if (selected == null || selected.isEmpty()) {
            return arrayOf<String>()
        }
        val collected: MutableCollection<String> = ArrayList()
        for (oe in selected) {
            if (oe == null) {
                continue
            }
            val name = oe.originName
            if (name != null) collected.add(name)
        }
        collected.add(extraName)
        return collected.toTypedArray()
    }

    fun setInquiryParams(params: CECInquiryParamsBean) {
        this.inquiryParams = params
        val newParams: CECInquiryParamsBean = params
        val currentParams: CECInquiryParamsBean? = InquiryServiceDelegate.getInstance().paramsLiveData.getValue()
        // The value is always stored locally. It is published to the delegate's shared params only
        // when it differs by equals, which avoids an extra emission to observers. setValue
        // requires the main thread.
        if (newParams == currentParams) {
            return
        }
        InquiryServiceDelegate.getInstance().paramsLiveData.setValue(params)
    }

    /**
     * 移除推荐或者OE码
     */
    private fun onReplacementRemoved(bean: ReplacementBean) {
        val recommendList = bean.recommendList
        // The OE data is cleared first. A bean with no recommendations is then dropped from both
        // lists, while a bean with recommendations is marked in the OE data instead.
        oeListLiveData.getValue()?.clear()
        if (recommendList == null || recommendList.isEmpty()) {
            removeRecommendation(bean)
        } else {
            oeListLiveData.getValue()?.markRecommendation(bean)
        }
        refreshLiveData(selectedReplacements)
        refreshLiveData(oeListLiveData)
        refreshLiveData(recommendLiveData)
    }

    private fun onRecommendationRemoved(bean: ReplacementBean) {
        oeListLiveData.getValue()?.removeRecommendation(bean)
        refreshLiveData(selectedReplacements)
        refreshLiveData(oeListLiveData)
    }

    fun loadRecommendList() {
        apiSubscribe(this.apiService.fetchInquiryParts()) {
            onSuccess { _, replacementData: ReplacementData? ->
                replacementData?.oeList?.addAll(replacementData.recommendList)
                replacementData?.recommendList?.clear()
                if (replacementData != null) {
                    replacementData.selectedList = selectedReplacements.getValue()
                } else {
                    oeListLiveData.setValue(ReplacementData(ArrayList(), ArrayList()))
                    return@onSuccess
                }
                oeListLiveData.setValue(replacementData)
            }
        }
    }

    fun requestCarModelInfo() {
        // Nothing is requested unless the params carry both a VIN and a model.
        val vin = if (inquiryParams == null) null else inquiryParams!!.vin
        if (vin == null) {
            return
        }
        val model = if (inquiryParams == null) null else inquiryParams!!.model
        if (model == null) {
            return
        }
        InquiryServiceDelegate.getInstance().fetchCarModelInfo(vin, model)
    }

    fun checkSubmitOrderIsPilot() {
        launchWithContext {
            // Both feature checks start before either is awaited, so the two requests run at the
            // same time.
            val oldPartAsync = async { apiService.isPilot("OLD_PART_PIC_APP_FEATURE") }
            val circleSelectAsync = async { apiService.isPilot("CIRCLE_SELECT_PARTS_APP_FEATURE") }
            val oldPartResult = oldPartAsync.await()
            val circleSelectResult = circleSelectAsync.await()
            withContext(Dispatchers.Main) {
                // 回到主线程更新状态
                val isSellPartsOnline = oldPartResult.isSuccess && oldPartResult.data ?: false
                val isCircleSelectOnline = circleSelectResult.isSuccess && circleSelectResult.data ?: false
                pilotStateLiveData.value = ReplacementPilot(isSellPartsOnline, isCircleSelectOnline)
            }
        }
    }

    /**
     * Posts the current object again so observers are told about in-place changes. postValue
     * delivers on the main thread, and when several posts happen before it runs only the last
     * value is delivered.
     */
    fun <T> refreshLiveData(liveData: MutableLiveData<T>) {
        liveData.postValue(liveData.value)
    }

    /**
     * Despite its name, this removes the image at index through imageViewModel.removeImage.
     */
    fun setUploadLimit(index: Int) {
        this.imageViewModel.removeImage(index)
    }

    /**
     * Despite its name, this starts an upload for the image at index through
     * imageViewModel.uploadAt.
     */
    fun setUploadOffset(index: Int) {
        this.imageViewModel.uploadAt(index)
    }

    private fun sortRecommendations(recommendations: MutableList<ReplacementBean>): MutableList<ReplacementBean> {
        val oeData = oeListLiveData.getValue()
        val existingRecommendations = if (oeData == null) null else oeData.recommendList

        if (existingRecommendations != null && !existingRecommendations.isEmpty()) {
            val filtered: ArrayList<ReplacementBean> = ArrayList()
            for (replacement in recommendations) {
                replacement.type = 2
                if (!existingRecommendations.contains(replacement)) {
                    filtered.add(replacement)
                }
            }
            recommendations.clear()
            recommendations.addAll(filtered)
        }
        // Every remaining entry gets its list index as position and type 6. Type 6 is the case
        // removeSelectedOe undoes with removeOeBean.
        recommendations.forEachIndexed { index, replacement ->
            replacement.position = index.toDouble()
            replacement.type = 6
        }
        return recommendations
    }

    private fun appendOeBeans(
        bean: ReplacementBean,
        oeList: List<ReplacementOeBean>,
        parts: Array<String>,
        index: Int
    ) {
        // An empty group gets a single blank bean, so each part still appears in the selection.
        // The group must therefore be a mutable list when it is empty.
        if (ListUtils.isEmpty(oeList)) {
            (oeList as MutableList<ReplacementOeBean>).add(ReplacementOeBean())
        }
        // One narrowed copy of the bean is shared by every OE bean in the group. Its `bean` field
        // is set on each pass, so it ends up pointing at the group's last OE bean.
        val suggestion = bean.copy(parts[index], arrayOf(parts[index]))
        for (oe in oeList) {
            oe.originBean = suggestion
            oe.originReplacement = bean
            val origin: ReplacementBean? = oe.originBean
            if (origin != null) {
                origin.type = bean.type
                origin.isExpand = bean.isExpand
                origin.viewType = bean.viewType
                // The position is offset by a tenth per group. For example, a bean at 2.0 with
                // group index 1 gives 2.1.
                origin.position = bean.position + index * 0.1
                origin.bean = oe
            }
            (selectedReplacements.getValue() as MutableList<ReplacementOeBean>?)?.add(oe)
        }
    }
}
