package inquiry.quality

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel
import app.inquiry.api5.QualityRepository
import app.inquiry11.SingleQuality
import app.inquiry9.AppendQualityRequest
import app.inquiry9.AppendQualityRequestItem
import app.inquiry9.CategoryCodeBean
import app.inquiry9.InquiryBean
import app.inquiry9.Quality
import app.inquiry9.QualityDefaultRequest
import app.inquiry9.QualityDefaultRequestItem
import app.inquiry9.QualityItem
import app.inquiry9.CECUserNeeds as UserNeeds
import http.apiSubscribe
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import com.google.gson.Gson

class SingleQualityViewModel(context: Application): BaseViewModel(context) {

    /**
     * The repository is created on first use, which happens in initData, submitSelections or
     * saveQuality.
     */
    private val repository by lazy { QualityRepository() }

    /**
     * This holds the categories as they are currently edited. Every change replaces the list with
     * a new one, so observers always receive a fresh instance.
     */
    private val _qualityList = MutableLiveData<List<QualityItem>>()
    val qualityList: LiveData<List<QualityItem>> get() = _qualityList
    /**
     * This is the baseline each displayed category is compared against to decide whether it counts
     * as changed. It is filled beside _qualityList by initData or loadQueryOptions and is later
     * updated by saveQuality.
     */
    private var qualityListSave = ArrayList<QualityItem>()
    private val _updateResult = MutableLiveData<Boolean>()
    val updateResult: LiveData<Boolean> get() = _updateResult

    var sourceCode : String? = null
    var inquiryCode : String? = null
    var reportCode : String? = null
    private val _submitResult = MutableLiveData<Boolean>()
    val submitResult: LiveData<Boolean> get() = _submitResult
    private val _isSelected = MutableLiveData<Boolean>()
    val isSelected: LiveData<Boolean> get() = _isSelected
    /**
     * This is true only when initData received a non-empty inquiryId. It then loads options
     * through loadQueryOptions, skips change tracking against the baseline and changes how
     * checkSelected decides.
     */
    private val _queryMode = MutableLiveData<Boolean>()
    val queryMode: LiveData<Boolean> get() = _queryMode

    /**
     * Seeding these values lets reads of .value, such as the !! in collectSelectedQualities,
     * succeed before any data arrives. isSelected is not seeded and stays null until the first
     * checkSelected call.
     */
    init {
        _qualityList.value = mutableListOf()
        _updateResult.value = false
        _submitResult.value = false
        _queryMode.value = false
    }

    /**
     * Qualities whose disabled flag is true keep their current selection. Every other quality
     * becomes selected exactly when its code is in qualityIds. For example, with ids ["A"] and
     * enabled qualities A and B, A ends up selected and B deselected.
     */
    fun selectQualityIds(qualityIds: List<String>) {
        val deepCopiedList = deepClone(qualityList.value)
        var newList = deepCopiedList.map { qualityItem ->
            val newQualities = qualityItem.qualities.map { quality ->
                if (quality.disabled != true) {
                    val check = qualityIds.firstOrNull { it == quality.code }
                    // Because of isNullOrEmpty, a quality whose code is an empty string is never
                    // marked selected, even when qualityIds contains an empty string.
                    quality.selected = !check.isNullOrEmpty()
                }
                quality
            }
            qualityItem.qualities = newQualities
            qualityItem
        }.toMutableList()
        // Items are compared with the baseline by position, not by index. qualityListSave must
        // therefore hold the same categories in the same order, with at least as many qualities
        // per category.
        if(queryMode.value != true){
            // An item counts as changed once any quality differs from the saved defaults
            newList.forEachIndexed { index, qualityItem ->
                for (index1 in qualityItem.qualities.indices) {
                    if(qualityItem.qualities[index1].selected != qualityListSave[index].qualities[index1].selected) {
                        qualityItem.selected = true
                        break
                    }
                    // The item flag is cleared only while a quality still matches and is set at
                    // the first mismatch. An item with no qualities keeps its previous flag.
                    qualityItem.selected = false
                }
            }
        }
        _qualityList.value = newList
        _isSelected.value = checkSelected()
    }

    // Copies the list through Java serialization so later edits leave the source untouched
    private fun <E> deepClone(list: List<E>?): List<E> {
        // Every element must be Serializable. A null list is read back as null, and the cast of
        // that null throws, so both a null input and any serialization failure end up returning an
        // empty mutable list.
        return try {
            val byteArrayOutputStream = ByteArrayOutputStream()
            val objectOutputStream = ObjectOutputStream(byteArrayOutputStream)
            objectOutputStream.writeObject(list)
            val byteArrayInputStream = ByteArrayInputStream(byteArrayOutputStream.toByteArray())
            val objectInputStream = ObjectInputStream(byteArrayInputStream)
            objectInputStream.readObject() as List<E>
        } catch (e: Exception) {
            e.printStackTrace()
            mutableListOf()
        }
    }

    /**
     * In query mode, this is true if any category has an enabled quality selected. Otherwise it is
     * true only when every category has at least one selected quality, with disabled ones
     * included. An empty list gives false in query mode but true otherwise, because a count of 0
     * equals a size of 0.
     */
    fun checkSelected(): Boolean {
        return if(queryMode.value == true){
            qualityList.value?.any { quality ->
                quality.qualities.filter { it.disabled != true }.any { it.selected }
            } ?: false
        } else{
            val newList = qualityList.value
            (newList?.count{ qualityItem ->
                qualityItem.qualities.any { it.selected }
            } ?: 0) == qualityList.value?.size
        }
    }

    /**
     * Null or empty category codes are dropped and the input order is kept.
     */
    private fun getCodeList(categoryCodeList: List<CategoryCodeBean>?): Array<String> {
        if (categoryCodeList.isNullOrEmpty()) return emptyArray()
        val codePiece = mutableListOf<String>()
        for (bean in categoryCodeList) {
            val categoryCode = bean.categoryCode

            if (!categoryCode.isNullOrEmpty()) {
                codePiece.add(categoryCode)
            }
        }
        return codePiece.toTypedArray()
    }

    /**
     * The JSON must parse into an InquiryBean. A null inquiryId sets queryMode to null, which
     * every check here treats the same as false.
     */
    fun initData(quality: String) {
        val queryData = Gson().fromJson(quality, InquiryBean::class.java)
        val vin = queryData?.vin
        val locationId = queryData?.locationId
        val carBrandId = queryData?.carBrandId
        val selectedQualities = queryData.qualities
        inquiryCode = queryData.inquiryId
        reportCode = queryData.carModelName
        _queryMode.value = inquiryCode?.isNotEmpty()
        sourceCode = queryData.inquiryType
        val codeList = getCodeList(queryData.categoryCodeList)
        if (queryMode.value == true) {
            inquiryCode?.let { loadQueryOptions(it) }
        }
        else {
            // The same response is built twice. One version has the report's selected qualities
            // applied and is displayed. The other has no report and becomes the baseline that
            // later changes are compared against.
            apiSubscribe(repository.listQualityByCategory(vin, locationId, carBrandId, codeList)) {
                onSuccess { _, data ->
                    val newList = data?.getList() ?: mutableListOf()
                    val qualities = buildQualitiesFromCategories(newList, queryData?.categoryCodeList, selectedQualities)
                    _qualityList.value = (qualities ?: mutableListOf<QualityItem>()) as MutableList<QualityItem>
                    val defaultQualities = buildQualitiesFromCategories(newList, queryData?.categoryCodeList, null)
                    qualityListSave = (defaultQualities ?: ArrayList<QualityItem>()) as ArrayList<QualityItem>
                }
            }
        }
    }

    /**
     * Categories are matched to the response by categoryCode and to the report by index.
     */
    private fun buildQualitiesFromCategories(
        categoryQualities: List<QualityItem>,
        codeList: List<CategoryCodeBean>?,
        reportQualities: List<SingleQuality>?,
    ): List<QualityItem?>? {

        // One entry per requested category, in request order; categories with no match in the
        // response are skipped, and the result is null overall when codeList is null.
        return codeList?.mapNotNull { item ->

            val categoryQuality = categoryQualities.firstOrNull { it.categoryCode == item.categoryCode }
            // This writes to the shared response object. The second, report-free call resets the
            // flag, so the baseline entries are never flagged as changed.
            categoryQuality?.selected = false

            val reportQuality = reportQualities?.firstOrNull {reportQualities ->
                reportQualities.index == item.index
            }

            // A clone keeps the displayed and baseline lists from sharing Quality objects. A
            // category missing from the response clones to an empty list.
            val qualities = deepClone(categoryQuality?.qualities)

            // Number of qualities the report selects that were not selected before
            var selectAll = 0

            // Each quality becomes selected exactly when its code is in the report's
            // publishQualityList. The category is flagged when the report adds at least one
            // selection. For example, if A was already selected and B was not, a report listing
            // [A, B] gives selectAll = 1 and the category is flagged.
            reportQuality?.let { reportQuality ->
                qualities.forEachIndexed { index, quality ->

                    if (reportQuality.publishQualityList?.contains(quality.code) == true && !qualities[index].selected) {
                        selectAll++
                    }
                    qualities[index].selected = reportQuality.publishQualityList?.contains(quality.code) == true
                }
                categoryQuality?.selected = selectAll > 0
            }

            // A category missing from the response yields null here, and mapNotNull then drops it
            // from the result.
            categoryQuality?.let {
                QualityItem(
                    categoryCode = item.categoryCode,
                    index = item.index,
                    qualities = qualities,
                    qualityTypeName = it.qualityTypeName,
                    selected = it.selected,
                    needsName = item.originInfo,
                    needId = ""
                )
            }
        }
    }

    /**
     * Each displayed category is paired with the codes selected in the baseline entry that has the
     * same index. The default list is null when no baseline entry matches.
     */
    fun collectSelectedQualities(): List<SingleQuality> {
        return qualityList.value!!.map {
            val selectedList = it.qualities.filter { it.selected }.map { it.code }
            val defaultSelectedList = qualityListSave.firstOrNull{ saveItem ->
                saveItem.index == it.index
            }?.qualities?.filter { it.selected }?.map { it.code }
            SingleQuality(it.index, it.qualityTypeName, selectedList, defaultSelectedList)
        }
    }

    /**
     * This works like collectSelectedQualities but is keyed by needsName, with an empty string
     * used when needsName is null.
     */
    fun collectQualityCategories(): List<UserNeeds> {
        return qualityList.value!!.map {
            val selectedList = it.qualities.filter { it.selected }.map { it.code }
            val defaultSelectedList = qualityListSave.firstOrNull{ saveItem ->
                saveItem.index == it.index
            }?.qualities?.filter { it.selected }?.map { it.code }
            UserNeeds(it.needsName ?: "", selectedList, defaultSelectedList)
        }
    }

    /**
     * The first category's qualities serve as the template, and each one is returned deselected.
     * allSelected is true when that code is disabled in every category. For example, a code
     * disabled in 3 of 3 categories gives true, while 2 of 3 gives false. A category that lacks
     * the code counts as not disabled.
     */
    fun buildQualityOptions(): MutableList<Quality> {
        if (qualityList.value?.isEmpty() == true) return mutableListOf()
        return deepClone(qualityList.value?.get(0)?.qualities).map { quality ->
            val count = qualityList.value?.count { qualityC ->
                qualityC.qualities.find { it.code == quality.code }?.disabled == true
            } ?: 0
            quality.selected = false
            quality.allSelected = count == qualityList.value?.size
            quality
        }.toMutableList()
    }

    /**
     * Only enabled and selected codes are sent, one request item per category, with null needId or
     * needsName sent as empty strings.
     */
    fun submitSelections() {

        val itemList = qualityList.value?.map { qualityItem ->
            val selectedQualityIds = qualityItem.qualities
                .filter { it.disabled != true && it.selected }
                .map { it.code }
            AppendQualityRequestItem(qualityItem.needId ?: "", qualityItem.needsName ?: "", selectedQualityIds)
        } ?: emptyList()

        val checkItem = AppendQualityRequest(itemList)

        // submitResult becomes false when the response carries no data.
        apiSubscribe(repository.saveAppendQualityList(inquiryCode, checkItem)) {
            onSuccess { _, data->
                _submitResult.value = data?.getIsSuccess() ?: false
            }
        }
    }

    /**
     * The whole baseline is cloned and the cloned entry's qualities are replaced with a clone of
     * the given ones, so the baseline never shares objects with the caller. When no index matches,
     * nothing changes.
     */
    private fun replaceQuality(qualityItem: QualityItem){
        // Last position whose index matches
        val currentIndex = qualityListSave.foldIndexed(-1){i,acc,item ->
            if (item.index == qualityItem.index) i else acc
        }
        if(currentIndex != -1){
            val newQualityListData = deepClone(qualityListSave) as ArrayList<QualityItem>
            val item = newQualityListData[currentIndex]
            item.qualities =  deepClone(qualityItem.qualities)
            newQualityListData[currentIndex] = item
            qualityListSave = newQualityListData
        }
    }

    /**
     * This sends one category's selected codes as its new defaults.
     */
    fun saveQuality(qualityData: QualityItem) {
        val list = qualityData.qualities.filter { it.selected }.map { it.code }.let {
            if (it.isEmpty()) mutableListOf() else it
        }
        val itemList = qualityData.categoryCode.let { arrayListOf(QualityDefaultRequestItem(it, list)) }
        val checkItem = QualityDefaultRequest(itemList)
        apiSubscribe(repository.setQualityDefault(checkItem)) {
            onSuccess { _, data ->
                _updateResult.value = data?.getIsSuccess() ?: false
                // The baseline takes these qualities only when the server reports success.
                if(data?.getIsSuccess() == true){
                    // On success, the baseline takes the saved selections and the item's changed
                    // flag is cleared, so it no longer differs from its defaults.
                    replaceQuality(qualityData)
                    qualityData.selected = false
                    val newList = deepClone(qualityList.value).toMutableList()
                    val index = newList.foldIndexed(-1){i,acc,item ->
                     if(item.index == qualityData.index) i else acc
                    }
                    newList[index] = qualityData
                    _qualityList.value = newList
                }
            }
        }
    }

    /**
     * The category with a matching index is replaced. Outside query mode, it is compared with the
     * baseline entry at the same position, so data.qualities must be at least as long as that
     * entry's qualities.
     */
    fun updateQualityData(data: QualityItem) {
        val newList = deepClone(qualityList.value).toMutableList()
        val index = newList.foldIndexed(-1){i,acc,item ->
            if(item.index == data.index) i else acc
        }
        if(index != -1){
            val oldList = qualityListSave[index].qualities
            if(queryMode.value != true) {
                for (position in oldList.indices) {
                    if (oldList[position].selected != data.qualities[position].selected) {
                        data.selected = true
                        break
                    }
                    data.selected = false
                }
            }
            newList[index] = data
            _qualityList.value = newList
            _isSelected.value = checkSelected()
        }
    }

    /**
     * Each category gets its list position as its index, an empty categoryCode and an unselected
     * flag. The displayed list and the baseline are separate clones, so editing one never alters
     * the other.
     */
    private fun loadQueryOptions(inquiryCode: String) {
        apiSubscribe(repository.addQualityList(inquiryCode)) {
            onSuccess { _, data ->
                val newList = (data?.getList() ?: mutableListOf()).mapIndexed { i,q ->
                    QualityItem("",i,q.getQualities(),"",false,q.getNeedsName(),q.getNeedId())
                }
                _qualityList.value = deepClone(newList)
                qualityListSave = deepClone(newList) as ArrayList<QualityItem>
                _isSelected.value = checkSelected()
            }
        }
    }
}
