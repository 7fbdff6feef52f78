/*
 * Exposes LiveData for a part-inquiry screen: a bitmap loaded through Fresco, VIN model info,
 * paged part lists, product balance and per-part detail. Most requests go through
 * InquiryRepository; loadBalance uses the lazily built product repository. Each observer's onData
 * or handleError sets stateLiveData and/or the matching LiveData. addInquiryParts and
 * addSinglePart append entries to the shared replacementLive list held by InquiryServiceDelegate,
 * capped at skuLimit, then redraw the adapter. loadPartInfo and addPartByCode append ItemState
 * records to selectedPartsLive and publish the part to resultLive or detailLive.
 */
package inquiry5

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel
import app.base.viewmodel.LoadState
import app.image5.InquiryDialogs
import app.inquiry.model3.ItemState
import app.inquiry.model3.OeBean
import app.inquiry.model3.CECCirclePartBean as PartBean
import app.inquiry.model3.PartSearchItem
import app.inquiry.model3.CECCircleSelectBean as SelectBean
import app.inquiry.model3.SelectModelImgResponse
import app.inquiry.model3.CECCircleSelectParamBean as SelectParamBean
import app.inquiry.oe.ReplacementGroupAdapter
import app.inquiry5.InquiryServiceDelegate
import app.net.callback.BaseHttpObserver
import app.network.response.BaseResponse
import app.parts.PartOeInfo
import app.storage.PrefsHelper
import inquiry6.InquiryRepository as ProductRepository
import com.velrovex.base.util.StringUtils3
import inquiry.circle.InquiryCircleSelectHelper
import inquiry.circle.InquiryCircleTracker
import replacement.bean.ReplacementOeBean
import com.facebook.common.executors.UiThreadImmediateExecutorService
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.BaseDataSubscriber
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.image.CloseableBitmap
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequestBuilder

class InquiryViewModel(application: Application) : BaseViewModel(application) {

    @JvmField
    val repository = InquiryRepository()
    /**
     * Built on first access; in this class only loadBalance uses it.
     */
    val apiService: ProductRepository by lazy {
        ProductRepository()
    }
    /**
     * Keyed by image URL; a null value means a fetch for that URL has started but has not stored a
     * bitmap.
     */
    private val bitmapCache = HashMap<String, Bitmap?>()
    val bitmapLive = MutableLiveData<Bitmap?>()
    val vinInfoLive = MutableLiveData<SelectModelImgResponse?>()
    val inquiryLive = MutableLiveData<SelectBean?>()

    /**
     * An empty URL publishes null at once through setValue. A cached bitmap that has not been
     * recycled is posted without a fetch; otherwise the image is fetched through Fresco, and the
     * result or null is posted to bitmapLive.
     */
    fun loadBitmap(imageUrl: String?) {
        if (imageUrl.isNullOrEmpty()) {
            bitmapLive.setValue(null)
            return
        }
        var cached = bitmapCache.get(imageUrl)
        // A bitmap recycled elsewhere is not reused and falls through to a new fetch.
        if (cached != null && !cached.isRecycled) {
            bitmapLive.postValue(cached)
            return
        }
        bitmapCache.put(imageUrl, null)
        // Fresco's memory and disk caches are both disabled, so bitmapCache is the only cache in
        // play and every miss there means a full fetch and decode.
        val request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl))
            .disableDiskCache()
            .disableMemoryCache()
            .setResizeOptions(ResizeOptions(10000, 10000, 10000f))
            .setProgressiveRenderingEnabled(true).build()
        // The subscriber runs on the UI thread through UiThreadImmediateExecutorService; `this` is
        // passed as Fresco's caller context.
        Fresco.getImagePipeline().fetchDecodedImage(request, this).subscribe(object :
            BaseDataSubscriber<CloseableReference<CloseableImage>>() {

            override fun onNewResultImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
                // The result reference is closed in the finally block on every path, bitmap or
                // not, so it must not be used after this callback.
                val imageRef = dataSource?.result
                try {
                    var closeableImage = imageRef?.get()
                    if (closeableImage is CloseableBitmap) {
                        var bitmap = closeableImage.underlyingBitmap
                        // The bitmap returned by createBitmap is the one cached and posted; the
                        // CloseableReference around the underlying bitmap is closed below.
                        var copyBitmap = Bitmap.createBitmap(bitmap)
                        bitmapCache.put(imageUrl, copyBitmap)
                        bitmapLive.postValue(copyBitmap)
                    } else {
                        // A decoded image that is not a CloseableBitmap publishes null and leaves
                        // the cache entry as null.
                        bitmapLive.postValue(null)
                    }
                } finally {
                    CloseableReference.closeSafely(imageRef)
                }
            }

            override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
                bitmapLive.postValue(null)
            }
        }, UiThreadImmediateExecutorService.getInstance())
    }

    /**
     * An empty VIN sets FAIL and a null value without any request. After a response, stateLiveData
     * is FAIL for a null body and SUCCESS otherwise, and vinInfoLive always receives the body as
     * it came.
     */
    fun loadVehicleInfo(vin: String?) {
        if (vin.isNullOrEmpty()) {
            stateLiveData.value = LoadState.FAIL
            vinInfoLive.value = null
        } else {
            repository.queryByVin(vin, object : BaseHttpObserver<SelectModelImgResponse>() {
                override fun handleError(
                    rsp: BaseResponse<SelectModelImgResponse>,
                    code: Int,
                    msg: String
                ) {
                    super.handleError(rsp, code, msg)
                    stateLiveData.value = LoadState.FAIL
                    vinInfoLive.value = null

                }

                override fun onData(rsp: BaseResponse<SelectModelImgResponse>, t: SelectModelImgResponse?) {
                    super.onData(rsp, t)
                    if (t == null) {
                        stateLiveData.value = LoadState.FAIL
                    } else {
                        stateLiveData.value = LoadState.SUCCESS
                    }
                    vinInfoLive.value = t
                }
            })
        }
    }

    /**
     * A null param sets FAIL without a request. A server error sets EMPTY rather than FAIL. A body
     * with an empty partList also sets EMPTY, but the body is still published so observers can
     * read it.
     */
    fun queryPartsList(
        page: Int,
        pageSize: Int,
        param: SelectParamBean?
    ) {
        if (param == null) {
            stateLiveData.value = LoadState.FAIL
            inquiryLive.value = null
        } else {
            repository.queryRange(page, pageSize, param, object : BaseHttpObserver<SelectBean>() {
                override fun handleError(
                    rsp: BaseResponse<SelectBean>,
                    code: Int,
                    msg: String
                ) {
                    stateLiveData.value = LoadState.EMPTY
                    inquiryLive.value = null

                }

                override fun onData(rsp: BaseResponse<SelectBean>, t: SelectBean?) {
                    super.onData(rsp, t)
                    if (t == null || StringUtils3.isEmpty(t.partList)) {
                        stateLiveData.value = LoadState.EMPTY
                    } else {
                        stateLiveData.value = LoadState.SUCCESS
                    }
                    inquiryLive.value = t
                }
            })
        }
    }

    val detailLive = MutableLiveData<PartSearchItem?>()
    val listLive = MutableLiveData<PartBean?>()
    /**
     * Upper bound on the number of entries in replacementLive; it starts at 100 and is replaced
     * from preferences in init.
     */
    var skuLimit: Int = 100
        private set
    val resultLive = MutableLiveData<PartSearchItem?>()
    private val partsLive = MutableLiveData<ArrayList<PartSearchItem.PartImageGroup?>?>()
    val statusLive = MutableLiveData<ReplacementOeBean?>()
    val selectedPartsLive = MutableLiveData<ArrayList<ItemState?>?>()
    val balanceLive = MutableLiveData<PartOeInfo?>()

    /**
     * The stored value, or "100" when none is stored, is parsed with toInt; a non-numeric string
     * throws NumberFormatException while the view model is being built.
     */
    init {
        skuLimit = PrefsHelper.getString(
            "ec_pre_data",
            "inquiry_sku_amount_limit", "100"
        ).toInt()
    }

    /**
     * Returns early when an argument is null, oeList is empty, replacementLive has no value, or
     * the list already holds skuLimit entries. Otherwise it requests details for the part's
     * unpublished, unselected OE codes. Both callbacks then add every oeList entry not yet in the
     * list and refresh the adapter.
     */
    fun addInquiryParts(context: Context, productOESysNo: String?, part: PartBean?, adapter: ReplacementGroupAdapter?, position: Int) {

        productOESysNo ?: return
        part ?: return
        if (StringUtils3.isEmpty(part.oeList)) {
            return
        }
        val replacementList =
            InquiryServiceDelegate.getInstance().replacementLive.value ?: return
        if (replacementList.size >= skuLimit) {
            InquiryDialogs.showInquiryForSku(context, skuLimit)
            return
        }
        // Joins the trimmed codes with commas; for qualifying codes A and B the request carries
        // "A,B".
        val buffer = StringBuffer()
        var first = true
        part.oeList?.forEach {
            if (!it.isPublished() && !it.isSelected()) {
                if (first) {
                    buffer.append(it.getOeCodeTrim())
                    first = false
                } else {
                    buffer.append(",")
                    buffer.append(it.getOeCodeTrim())
                }
            }
        }

        repository.queryPartDetail(
            productOESysNo, buffer.toString(),
            object : BaseHttpObserver<PartSearchItem>() {
                override fun handleError(rsp: BaseResponse<PartSearchItem>, code: Int, msg: String) {
                    super.handleError(rsp, code, msg)
                    // On error, entries are added without bombPics.
                    var count = 0
                    part.oeList?.forEach {
                        // The limit is checked again for each entry because the list grows inside
                        // the loop. With skuLimit 100, 99 entries already in the list and three
                        // new codes, the first code is added and the dialog then shows twice.
                        if (replacementList.size >= skuLimit) {
                            InquiryDialogs.showInquiryForSku(context, skuLimit)
                        } else {
                            // Entries are treated as duplicates when their fastOeDetail trimmed
                            // code equals this OE's trimmed code.
                            val exists = replacementList.any { info -> info.fastOeDetail?.oeCodeTrim == it.getOeCodeTrim() }
                            if (!exists) {
                                val oeBean = InquiryCircleSelectHelper.createPartItem(it, part.stdName)
                                count++
                                replacementList.add(oeBean)
                            }
                        }
                    }
                    if (count>0) {
                        // The event is tracked only if at least one entry was added; position is
                        // the caller's row index.
                        InquiryCircleTracker.instance.trackIndexedEvent("InquiryCircleSelectListAddParts", count, position)
                    }
                    // The list was changed in place, so the same instance is assigned again to
                    // notify observers.
                    InquiryServiceDelegate.getInstance().replacementLive.value = replacementList
                    adapter?.apply {
                        // Every row is redrawn because any row may now show a different state.
                        notifyItemRangeChanged(0, items?.size ?: 0)
                    }
                }

                override fun onData(rsp: BaseResponse<PartSearchItem>, t: PartSearchItem?) {
                    super.onData(rsp, t)
                    var count = 0
                    part.oeList?.forEach {
                        if (replacementList.size >= skuLimit) {
                            InquiryDialogs.showInquiryForSku(context, skuLimit)
                        } else {
                            val exists = replacementList.any { info -> info.fastOeDetail?.oeCodeTrim == it.getOeCodeTrim() }
                            if (!exists) {
                                val oeBean = InquiryCircleSelectHelper.createPartItem(it, part.stdName)
                                // Takes the images of the pic whose partNumber equals this OE's
                                // trimmed code; if several match, the last one wins.
                                if (StringUtils3.isNotEmpty(t?.bombPics) && t != null) {
                                    t.bombPics?.forEach { pic ->
                                        if (pic.partNumber == it.getOeCodeTrim()) {
                                            oeBean?.bombPics = pic.images
                                        }
                                    }
                                }
                                replacementList.add(oeBean)
                                count++
                            }
                        }
                    }
                    if (count>0) {
                        InquiryCircleTracker.instance.trackIndexedEvent("InquiryCircleSelectListAddParts", count, position)
                    }
                    InquiryServiceDelegate.getInstance().replacementLive.value = replacementList
                    adapter?.apply {
                        notifyItemRangeChanged(0, items?.size ?: 0)
                    }
                }
            })
    }

    /**
     * Adds a single OE after the same null, empty-code, limit and duplicate checks. If
     * replacementLive has no value, both checks pass and the add in each callback does nothing,
     * but the event is still tracked and the LiveData is still reassigned.
     */
    fun addSinglePart(context: Context, productOESysNo: String?, part: OeBean?, productFuncName: String?, adapter: ReplacementGroupAdapter?, position: Int) {
        productOESysNo ?: return
        part ?: return
        if (TextUtils.isEmpty(part.getOeCodeTrim())) {
            return
        }
        val replacementList =
            InquiryServiceDelegate.getInstance().replacementLive.value
        if (replacementList != null && replacementList.size >= skuLimit) {
            InquiryDialogs.showInquiryForSku(context, skuLimit)
            return
        }
        var exists = false
        if (replacementList != null) {
            exists = replacementList.any { it.fastOeDetail?.oeCodeTrim == part.getOeCodeTrim()}
        }
        if (exists) {
            return
        }
        repository.queryPartDetail(
            productOESysNo,
            part.getOeCodeTrim(), object : BaseHttpObserver<PartSearchItem>() {
                override fun handleError(rsp: BaseResponse<PartSearchItem>, code: Int, msg: String) {
                    super.handleError(rsp, code, msg)
                    val oeBean = InquiryCircleSelectHelper.createPartItem(
                        part, productFuncName
                    )
                    replacementList?.add(oeBean)
                    InquiryCircleTracker.instance.trackIndexedEvent("InquiryCircleSelectListAddParts", 1, position)
                    InquiryServiceDelegate.getInstance().replacementLive.value = replacementList
                    adapter?.apply {
                        notifyItemRangeChanged(0, items?.size ?: 0)
                    }
                }

                override fun onData(rsp: BaseResponse<PartSearchItem>, t: PartSearchItem?) {
                    super.onData(rsp, t)
                    val oeBean = InquiryCircleSelectHelper.createPartItem(
                        part, productFuncName
                    )
                    if (StringUtils3.isNotEmpty(t?.bombPics) && oeBean != null) {
                        // Only the first bombPics entry is used; there is no matching on part
                        // number here, unlike in addInquiryParts.
                        oeBean.bombPics = t?.bombPics?.get(0)?.images
                    }
                    replacementList?.add(oeBean)
                    InquiryCircleTracker.instance.trackIndexedEvent("InquiryCircleSelectListAddParts", 1, position)
                    InquiryServiceDelegate.getInstance().replacementLive.value = replacementList
                    adapter?.apply {
                        notifyItemRangeChanged(0, items?.size ?: 0)
                    }
                }
            })
    }

    /**
     * An empty skuId publishes null without a request; a request error also publishes null.
     */
    fun loadBalance(skuId: String?) {
        if (StringUtils3.isEmpty(skuId)){
            balanceLive.value = null
        } else {
            apiService.fetchProductDetail(skuId, object : BaseHttpObserver<PartOeInfo>() {
                override fun handleError(rsp: BaseResponse<PartOeInfo>, code: Int, msg: String) {
                    super.handleError(rsp, code, msg)
                    balanceLive.value = null
                }

                override fun onData(rsp: BaseResponse<PartOeInfo>, t: PartOeInfo?) {
                    super.onData(rsp, t)
                    balanceLive.value = t
                }
            })

        }
    }

    /**
     * Written only by addPartByCode, which uses it when the part is already in partsLive.
     */
    private val cachedPartLive = MutableLiveData<PartSearchItem?>()

    /**
     * The direct flag picks the output: true publishes to resultLive and false to detailLive. Null
     * codes give an empty PartSearchItem carrying the position in direct mode, and null otherwise.
     */
    fun loadPartInfo(productOESysNo: String?, oeCode: String?, direct: Boolean, position: Int, productFuncName: String?) {
        if (productOESysNo == null || oeCode == null) {
            if (direct) {
                resultLive.value = PartSearchItem().apply { this.position = position }
            } else {
                detailLive.value = null
            }
            return
        }
        // When partsLive already holds a group with this part number, no request is made and the
        // current value is re-emitted; in direct mode its position is updated first.
        if (partsLive.value?.any { it?.partNumber == oeCode } == true) {
            if (direct) {
                resultLive.value = resultLive.value?.apply { this.position = position }
            } else {
                detailLive.value = detailLive.value
            }
        } else {
            repository.queryPartDetail(
                productOESysNo,
                oeCode, object : BaseHttpObserver<PartSearchItem>(){
                    override fun handleError(rsp: BaseResponse<PartSearchItem>, code: Int, msg: String) {
                        super.handleError(rsp, code, msg)
                        if (direct) {
                            resultLive.value = PartSearchItem().apply { this.position = position }
                        } else {
                            detailLive.value = null
                        }
                    }

                    override fun onData(rsp: BaseResponse<PartSearchItem>, t: PartSearchItem?) {
                        super.onData(rsp, t)
                        // Each non-null response appends an ItemState to selectedPartsLive;
                        // selected is true when the item has bomb pictures. Repeated calls for the
                        // same code append more entries.
                        t?.let {
                            val itemState = ItemState(oeCode, index = position)
                            var tmp: ArrayList<ItemState?>? =
                                selectedPartsLive.value
                            if (tmp == null) {
                                tmp = ArrayList<ItemState?>()
                            }
                            itemState.selected = StringUtils3.isNotEmpty(it.bombPics)
                            itemState.tag = productFuncName
                            itemState.label = oeCode
                            tmp.add(itemState)
                            selectedPartsLive.value = tmp
                        }
                        if (direct) {
                            t?.position = position
                            resultLive.value = t
                        } else {
                            // The non-direct path always publishes a non-null item. When the body
                            // is null it is an empty PartSearchItem, filled with the position, the
                            // name, the code and isCanLookEpc = true.
                            val part = t ?: PartSearchItem()
                            part.position = position
                            part.partsName = productFuncName
                            part.oeCodeTrim = oeCode
                            part.isCanLookEpc = true
                            detailLive.value = part
                        }
                    }
                })
        }
    }

    /**
     * The skuId is passed as the sales-center argument of queryPartDetail. A code already present
     * in partsLive publishes a stub carrying only the name and code to cachedPartLive, without any
     * request.
     */
    fun addPartByCode(skuId: String?, oeInfo: OeBean?) {
        skuId ?: return
        oeInfo ?: return
        oeInfo.getOeCodeTrim() ?: return
        if (partsLive.value?.any { it?.partNumber == oeInfo.getOeCodeTrim() } == true) {
            val result = PartSearchItem().apply {
                partsName = oeInfo.getOeName()
                oeCodeTrim = oeInfo.getOeCodeTrim()
            }
            cachedPartLive.value = result
            return
        }

        repository.queryPartDetail(
            skuId,
            oeInfo.getOeCodeTrim(),object : BaseHttpObserver<PartSearchItem>(){
                override fun handleError(rsp: BaseResponse<PartSearchItem>, code: Int, msg: String) {
                    super.handleError(rsp, code, msg)
                    // On error, detailLive gets null and no ItemState is recorded.
                    detailLive.value = null
                }

                override fun onData(rsp: BaseResponse<PartSearchItem>, t: PartSearchItem?) {
                    super.onData(rsp, t)
                    var result: PartSearchItem? = null
                    var tmp: ArrayList<ItemState?>? = selectedPartsLive.value

                    val itemState = ItemState(oeInfo.getOeCodeTrim(), tag = oeInfo.getOeName())

                    if (tmp == null) {
                        tmp = ArrayList()
                    }
                    // A response with bomb pictures is published to detailLive with the name, code
                    // and isCanLookEpc set, and is recorded as selected. Any other response
                    // publishes an empty PartSearchItem and is recorded as unselected.
                    if (t != null && StringUtils3.isNotEmpty(t.bombPics)) {
                        result = t
                        result?.partsName = oeInfo.getOeName()
                        result?.oeCodeTrim = oeInfo.getOeCodeTrim()
                        result?.isCanLookEpc = true
                        detailLive.value = result
                        itemState.selected = true
                        tmp.add(itemState)
                        selectedPartsLive.value = tmp
                    } else {
                        itemState.selected = false
                        tmp.add(itemState)
                        selectedPartsLive.value = tmp
                        result = PartSearchItem()
                        detailLive.value = result
                    }
                }
            })
    }

}
