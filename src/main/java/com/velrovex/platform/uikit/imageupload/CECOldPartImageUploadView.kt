/*
 * Shows a grid of picked images and uploads each one to storage, tracking the upload state of each
 * item. The layout is inflated while attributes are read at construction. The grid and its adapter
 * are built only on the first measure with a nonzero width, because cell width comes from that
 * width. Images come from the media picker callback or from a tagged event. They are put at the
 * front of both the LiveData list and the adapter's list, then uploaded with a freshly requested
 * STS token. Progress, success and failure are posted back to the view's thread and matched to
 * their bean by equality in the adapter list, while the LiveData list drives the count listener
 * and hasAvailableImages while the view is attached.
 */
package com.velrovex.platform.uikit.imageupload

import app.uikit.upload.UploadImageAdapter
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cache.ObjectCacheUtil
import app.cache.TaggedMap
import app.net.callback.BaseHttpObserver
import com.velrovex.base.util.DensityUtil
import com.velrovex.base.util.StrategyLauncher
import com.velrovex.base.util.StringUtils3
import com.velrovex.base.util.ToastUtils
import com.velrovex.platform.uikit.imageupload.bean.CECImageUploadBean
import com.velrovex.uikit.recyclerView.CECRecyclerView
import app.ui.decoration.GridSpacingDecoration
import org.greenrobot.eventbus.Subscribe
import java.io.File
import java.util.UUID
import listener.ItemClickListener
import app.media3.CameraOptions
import app.media3.GalteVikInfo
import app.media3.ListCallback
import oss.OssStsToken
import app.oss.OssFileTransfer
import app.oss.OssServiceClient
import app.resources.AppConfig
import app.resources.CECWrapTextViewStyleable
import app.resources.LayoutRes
import app.resources.StringRes
import app.resources.ViewIds
import app.network.response.BaseResponse
import app.bootstrap.ModuleRegistry

open class CECOldPartImageUploadView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), ItemClickListener{
    /**
     * Includes hashCode so each instance acts only on events whose moduleName carries its own tag;
     * onImagePick compares against it.
     */
    private val moduleTag = "CECOldPartImageUploadView_${hashCode()}"
    lateinit var viewAdapter: UploadImageAdapter
    var title: String = Uri.EMPTY.toString()
    var spanCount: Int = 4
    var addButtonIcon: Int = 0
    var addButtonText: String = Uri.EMPTY.toString()
    /**
     * Upper limit on images in total; addPickedImages drops picks past it and openMediaPicker
     * derives the picker limit from it.
     */
    var maxCount = 10

    var columnSpacing: Float = 5F
    /**
     * Holds the full bean list. Its observer and getImageList, hasFailedImages and
     * chooseImageCount read it, while the grid draws from the adapter's own list.
     */
    private val imageListLiveData = MutableLiveData<ArrayList<CECImageUploadBean>>()
    private val hasAvailableImagesData = MutableLiveData<Boolean>()
    val hasAvailableImages: LiveData<Boolean>
        get() = hasAvailableImagesData
    // 预览图片时是否传入 dotList
    private var isShowDotWhenLookUpImg = false
    var onCountChangeListener: OnCountChangeListener? = null
    var onImagePickListener: OnImagePickListener? = null
    var onImageAddOrRemoveListener: OnImageAddOrRemoveListener? = null
    /**
     * Runs whenever the list is set or re-emitted. Null and empty both report zero counts and no
     * available images. Otherwise, with three beans of which two have an imageOssUrl and maxCount
     * 10, it reports (2, 3, 10) and sets hasAvailableImages to true.
     */
    private val imageListObserver: Observer<ArrayList<CECImageUploadBean>> =
        Observer<ArrayList<CECImageUploadBean>> { value ->
            if (value == null) {
                onCountChangeListener?.onCountChanged(0, 0, maxCount)
                hasAvailableImagesData.value = false
                return@Observer
            }
            if (value.isEmpty()) {
                onCountChangeListener?.onCountChanged(0, 0, maxCount)
                hasAvailableImagesData.value = false
                return@Observer
            }
            hasAvailableImagesData.value = value.any { !TextUtils.isEmpty(it.imageOssUrl) }
            val uploadedImageCount = value.count { !TextUtils.isEmpty(it.imageOssUrl) }
            onCountChangeListener?.onCountChanged(uploadedImageCount, value.size, maxCount)
        }
    /**
     * Cap on cells the grid shows; the adapter's item count is clipped to it, while the lists can
     * hold more.
     */
    var maxShowCount = 4
    /**
     * Stays zero until the first nonzero measure, which makes setupRecyclerView run once.
     */
    private var totalWidth: Int = 0

    init {
        title = context.getString(StringRes.uploadImageTitle)
        readAttributes(context, attrs)
        // Starts with an empty list rather than null, because addPickedImages returns early on a
        // null value.
        imageListLiveData.value = ArrayList()
    }

    /**
     * Sets only the LiveData list. The grid keeps its current items unless refreshImageList is
     * used, or unless the adapter is built afterwards, when it copies this list.
     */
    fun setImageList(imageList: ArrayList<CECImageUploadBean>) {
        imageListLiveData.value = ArrayList(imageList)
    }

    fun setIsShowDotWhenLookUpImg(isShow: Boolean) {
        isShowDotWhenLookUpImg = isShow
    }

    /**
     * Gives each list its own copy of the input, so later edits to one do not reach the other or
     * the caller.
     */
    fun refreshImageList(imageList: ArrayList<CECImageUploadBean>) {
        imageListLiveData.value = ArrayList(imageList)
        if (this::viewAdapter.isInitialized) {
            viewAdapter.images = ArrayList(imageList)
            viewAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Needs totalWidth to be set, so it is called only from onMeasure. The adapter starts with a
     * copy of whatever list was set before measuring.
     */
    private fun setupRecyclerView() {
        val gridLayoutManager = GridLayoutManager(context, spanCount)
        val itemWidth = calculateItemWidth(context, totalWidth, gridLayoutManager.spanCount)
        
        viewAdapter = object : UploadImageAdapter(itemWidth) {
            override fun getItemCount(): Int {
                // With the default cap of 4, a list of 6 images still shows 4 cells.
                return super.getItemCount().coerceAtMost(maxShowCount)
            }
        }
        
        val emptyList = ArrayList<CECImageUploadBean>()
        viewAdapter.images = imageListLiveData.value?.let { ArrayList(it) } ?: emptyList

        val dps = DensityUtil.dpToPx(context, columnSpacing).toInt()
        val itemDecoration = GridSpacingDecoration(gridLayoutManager.spanCount, dps, false)
        
        findViewById<CECRecyclerView>(ViewIds.recyclerView).let { recyclerView ->
            recyclerView.addItemDecoration(itemDecoration)
            recyclerView.setLayoutManager(gridLayoutManager)
            recyclerView.setAdapter(viewAdapter)
            recyclerView.setOnItemClickListener(this)
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER)
        }
    }

    /**
     * Subtracts one spacing per column, then divides the rest evenly. At 1000 px wide, with 4
     * columns and a spacing that converts to 10 px, each cell is (1000 - 40) / 4 = 240 px.
     */
    private fun calculateItemWidth(context: Context, totalWidth: Int, spanCount: Int): Int {
        val columnSpacingPx = DensityUtil.dpToPx(context, columnSpacing)
        return ((totalWidth - columnSpacingPx * spanCount) * 1f / spanCount).toInt()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        ObjectCacheUtil.addObject(this)
        // Observing forever is paired with removal in onDetachedFromWindow, so the observer is
        // held only while the view is attached.
        imageListLiveData.observeForever(imageListObserver)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        ObjectCacheUtil.removeObject(this)
        imageListLiveData.removeObserver(imageListObserver)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
    }

    /**
     * Acts only on a map tagged "fetchImageUrls" that is addressed to this instance's moduleTag
     * and carries a non-empty imageUrls list. The pick type goes to onImagePickListener before the
     * images are added.
     */
    @Subscribe
    fun onImagePick(event: TaggedMap) {
        if ("fetchImageUrls" != event.tag) {
            return
        }
        
        val moduleName = event.params["moduleName"].toString()
        if (moduleTag != moduleName) {
            return
        }

        val imageList = event.params["imageUrls"] as ArrayList<*>?
        if (imageList.isNullOrEmpty()) {
            return
        }

        onImagePickListener?.let { listener ->
            val type = event.params["type"] as Int
            listener.onTypePicked(type)
        }

        addPickedImages(imageList)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Builds the grid only once, on the first pass with a real width; later width changes do
        // not resize the cells.
        if (measuredWidth != 0 && totalWidth == 0) {
            totalWidth = measuredWidth
            setupRecyclerView()
        }
    }

    /**
     * Dispatches by the id of the clicked child view; clicks on any other view do nothing.
     */
    override fun onItemClick(parent: RecyclerView?, view: View?, position: Int, id: Long) {
        when (view?.id) {
            ViewIds.previewImage -> previewImage(position)
            ViewIds.deleteImage -> deleteImage(position)
            ViewIds.retryUpload -> retryUpload(position)   // retry 按钮
            ViewIds.addImage -> openMediaPicker(position)
        }
    }

    /**
     * Sends every image URI and the clicked position to the photo viewer module. When
     * isShowDotWhenLookUpImg is set, it also sends a dotList with one empty entry per image, so
     * both lists have the same length.
     */
    private fun previewImage(position: Int) {
        val stringArrayList = ArrayList<String>()
        imageListLiveData.value?.let { itemList ->
            for (item in itemList) {
                stringArrayList.add(item?.imageUri.toString())
            }
        }

        val restructure = ModuleRegistry.getInstance().getModule("/uiKit/viewPhoto")
            .withInt("imageIndex", position)
            .withStringArrayList("imageList", stringArrayList)
        if (isShowDotWhenLookUpImg) {
            val dotList = ArrayList<String>()
            for (item in stringArrayList) {
                dotList.add("")
            }
            restructure.withStringArrayList("dotList", dotList)
        }
        restructure.navigate()
    }


    /**
     * Values missing from the XML keep their defaults, and a null context leaves the typed array
     * null, so every default stays. The layout is inflated here, during construction, so the
     * RecyclerView exists before setupRecyclerView looks it up.
     */
    private fun readAttributes(context: Context?, attrs: AttributeSet?) {
        val typedArray = context?.obtainStyledAttributes(attrs, CECWrapTextViewStyleable.attrs)

        title = typedArray?.getString(CECWrapTextViewStyleable.titleIndex) ?: title
        spanCount = typedArray?.getInteger(CECWrapTextViewStyleable.spanCountIndex, spanCount) ?: spanCount
        maxCount = typedArray?.getInteger(CECWrapTextViewStyleable.maxCountIndex, maxCount) ?: maxCount
        addButtonText = typedArray?.getString(CECWrapTextViewStyleable.addButtonTextIndex) ?: Uri.EMPTY.toString()
        addButtonIcon = typedArray?.getResourceId(CECWrapTextViewStyleable.addButtonIconIndex, AppConfig.defaultResId)
            ?: AppConfig.defaultResId

        LayoutInflater.from(context).inflate(LayoutRes.cecOldPartImageUpload, this)

        typedArray?.recycle()
    }

    /**
     * The add cell's position is taken as the number of images already present, so with maxCount
     * 10 and the add cell at position 3 the picker is given 7.
     */
    open fun openMediaPicker(position: Int) {
        val options = CameraOptions(false, (maxCount - position))
        options.confirmText = "确定"
        StrategyLauncher.launchCamera(options, context, object : ListCallback {
            override fun onList(medias: ArrayList<GalteVikInfo>) {
                onMediaSelected(medias)
            }
        })
    }

    /**
     * Passes the URIs of the selected media on to addPickedImages.
     */
    fun onMediaSelected(medias: ArrayList<GalteVikInfo>) {
        val pickPhotoList = ArrayList<String?>()
        for (media in medias) {
            pickPhotoList.add(media.uri)
        }
        addPickedImages(pickPhotoList)
    }

    /**
     * Removes the bean from both the LiveData list and the adapter list, then tells the grid and
     * onImageAddOrRemoveListener, passing the removed bean's URL. Both removals wrap the position
     * by the list size, so position 5 in a list of 4 removes index 1.
     */
    open fun deleteImage(position: Int) {
        if (!StringUtils3.isEmptyList(imageListLiveData.value)
            && !StringUtils3.isEmptyList(viewAdapter.images)
            && imageListLiveData.value!!.size >= position % viewAdapter.images.size) {
            val removedItem = imageListLiveData.removeAt(position)
            viewAdapter.images.removeAt(position % viewAdapter.images.size)
            viewAdapter.notifyItemRemoved(position)
            onImageAddOrRemoveListener?.onImageRemoved(removedItem?.imageOssUrl)
        }
    }

    /**
     * Non-String entries are skipped but still use up an index. With maxCount 10, 8 images present
     * and 4 paths picked, the first two become beans and the last two are dropped. Each new bean
     * goes in at index 0, so a batch ends up in reverse pick order at the front of the grid.
     */
    fun addPickedImages(pickPhotoList: ArrayList<*>?) {
        if (pickPhotoList.isNullOrEmpty() || imageListLiveData.value == null) return

        // offset is the number of images in the adapter's list, those past maxShowCount too, and
        // is used as the number of slots already taken when checking against maxCount.
        val offset = viewAdapter.images.size
        val adapterImages = viewAdapter.images

        val pendingBeanList = ArrayList<CECImageUploadBean>()
        for ((index, path) in pickPhotoList.withIndex()) {
            if (path !is String || index + offset >= maxCount) continue

            val bean = CECImageUploadBean().apply {
                name = "${UUID.randomUUID()}.jpg"
                imageUri = path
                progress = 1
            }
            pendingBeanList.add(0, bean)
            // Changes the LiveData list in place without setting it, so observers see the new
            // beans only on the next re-emit or set.
            imageListLiveData.value?.add(0, bean)
            adapterImages.add(0, bean)

        }

        viewAdapter.notifyDataSetChanged()

        // One token request covers the whole batch; a null token or an error marks every pending
        // bean failed.
        OssServiceClient.getInstance()?.requestStsToken("simpleInquiry", object : BaseHttpObserver<OssStsToken?>() {
            override fun onData(baseResponse: BaseResponse<OssStsToken?>, data: OssStsToken?) {
                super.onData(baseResponse, data)
                if (data == null) {
                    ToastUtils.showShortToast(context.resources.getString(StringRes.stsTokenError))
                    markBeansFailed(pendingBeanList)
                    return
                }
                uploadBatch(pendingBeanList, data, offset)
            }

            override fun handleError(baseResponse: BaseResponse<OssStsToken?>, errorCode: Int, errorMessage: String) {
                super.handleError(baseResponse, errorCode, errorMessage)
                markBeansFailed(pendingBeanList)
            }
        })
    }

    /**
     * Starts one upload for each bean whose index plus the count of images present before the pick
     * stays under maxCount; beans without a URI are left as they are.
     */
    private fun uploadBatch(beans: ArrayList<CECImageUploadBean>?, stsToken: OssStsToken, offset: Int) {
        if (beans.isNullOrEmpty()) return
        beans.forEachIndexed { index, bean ->
            if (index + offset < maxCount && bean.imageUri != null) {
                uploadImage(stsToken, bean)
            }
        }
    }

    /**
     * 标记一批 bean 为失败状态并刷新 UI。
     */
    private fun markBeansFailed(beans: ArrayList<CECImageUploadBean>) {
        for (failedBean in beans) {
            val adapterList = viewAdapter.images
            // Looks the bean up by equality, so a bean deleted in the meantime is skipped.
            val pos = adapterList.indexOf(failedBean)
            if (pos < 0) continue
            val bean = adapterList[pos]
            bean.progress = -1
            viewAdapter.notifyItemChanged(pos, bean.progress)
            // Re-emits once per failed bean, so the count listener runs once for each.
            imageListLiveData.reemitValue()
        }
    }

    /**
     * Every callback is posted to the view's thread and finds the bean again in the adapter list;
     * a bean no longer there is ignored.
     */
    private fun uploadImage(stsToken: OssStsToken, bean: CECImageUploadBean?) {
        if (bean == null) return
        val uri = bean.imageUri?.toString()
        if (uri.isNullOrEmpty()) return
        // Turns a file URI string into a plain path. A missing file is not uploaded and is marked
        // failed.
        val file = File(uri.replace("file://", ""))
        if (!file.exists()) {
            markBeansFailed(arrayListOf(bean))
            return
        }

        OssFileTransfer.uploadFile(stsToken, file, bean.name,
            object : OssFileTransfer.UploadProgressListener {
                override fun onProgress(progress: Int) {
                    post {
                        val adapterList = viewAdapter.images
                        val pos = adapterList.indexOf(bean)
                        if (pos < 0) return@post
                        val currentBean = adapterList[pos]
                        // Capped at 99 so that only onSuccess sets 100, and hasUploadingImages
                        // stays true until the URL arrives.
                        currentBean.progress = progress.coerceAtMost(99)
                        viewAdapter.notifyItemChanged(pos, currentBean.progress)
                    }
                }

                override fun onSuccess(imgUrl: String?) {
                    post {
                        val adapterList = viewAdapter.images
                        val pos = adapterList.indexOf(bean)
                        if (pos < 0) return@post
                        val currentBean = adapterList[pos]
                        currentBean.imageOssUrl = imgUrl
                        currentBean.progress = 100
                        viewAdapter.notifyItemChanged(pos, currentBean.progress)
                        imageListLiveData.reemitValue()
                        onImageAddOrRemoveListener?.onImageAdded(imgUrl, currentBean.name)
                    }
                }

                override fun onFailure(errorMsg: String) {
                    post {
                        val adapterList = viewAdapter.images
                        val pos = adapterList.indexOf(bean)
                        if (pos < 0) return@post
                        val currentBean = adapterList[pos]
                        currentBean.progress = -1
                        viewAdapter.notifyItemChanged(pos, currentBean.progress)
                        imageListLiveData.reemitValue()
                    }
                }
            })
    }

    /**
     * Works on a copy of the adapter list and walks it from the end, so a removal does not shift
     * items not yet checked. It then gives both lists their own copies.
     */
    fun removeFailedImages() {
        val list = ArrayList(viewAdapter.images)
        for (index in list.size - 1 downTo 0) {
            if (list[index].progress == -1) {
                list.removeAt(index)
            }
        }
        imageListLiveData.value = list
        viewAdapter.images = ArrayList(list)
        viewAdapter.notifyDataSetChanged()
    }

    fun hasFailedImages(): Boolean {
        return imageListLiveData.value?.any { it.progress == -1 } ?: false
    }

    fun hasUploadingImages(): Boolean {
        // Counts beans from 0 to 99. A queued bean at progress 1 counts; failed (-1) and finished
        // (100) beans do not.
        return imageListLiveData.value?.any { it.progress in 0 until 100 } ?: false
    }

    fun retryAllFailed() {
        val data = imageListLiveData.value ?: return
        var delay = 0L
        data.forEach { bean ->
            if (bean.progress == -1) {
                // Retries are staggered 200ms apart, so the third failed bean starts at 400ms. The
                // bean's index is looked up when its retry starts, as a delete may have moved it.
                postDelayed({
                    // 再次确认状态
                    if (bean.progress == -1) retryUpload(imageListLiveData.value?.indexOf(bean) ?: -1)
                }, delay)
                delay += 200
            }
        }
    }

    private fun retryUpload(position: Int) {
        // position indexes the LiveData list, not the adapter list. The bean is taken now, as a
        // delete or a pick while the token is requested moves the positions.
        val bean = imageListLiveData.value?.getOrNull(position) ?: return
        OssServiceClient.getInstance()?.requestStsToken("simpleInquiry", object : BaseHttpObserver<OssStsToken?>() {
            override fun onData(baseResponse: BaseResponse<OssStsToken?>, data: OssStsToken?) {
                super.onData(baseResponse, data)
                if (data == null) {
                    ToastUtils.showShortToast(context.resources.getString(StringRes.stsTokenError))
                    return
                }
                // A bean deleted or skipped meanwhile is not uploaded.
                if (imageListLiveData.value?.contains(bean) == true) uploadImage(data, bean)
            }
        })
    }

    /**
     * Returns the adapter's list, which also holds images past maxShowCount and beans still
     * uploading or failed. Before the grid is built, it returns a new empty list.
     */
    fun getUploadList(): ArrayList<CECImageUploadBean> {
        return if (this::viewAdapter.isInitialized) {
            viewAdapter.images as ArrayList<CECImageUploadBean>
        } else {
            ArrayList()
        }
    }

    /**
     * Only beans that finished uploading have a URL, so queued, uploading and failed beans are
     * left out.
     */
    fun getImageList(): ArrayList<String> {
        val urls = ArrayList<String>()
        imageListLiveData.value?.let { list ->
            for (bean in list) {
                if (!TextUtils.isEmpty(bean.imageOssUrl)) {
                    urls.add(bean.imageOssUrl)
                }
            }
        }
        return urls
    }

    /**
     * Counts every bean, including failed and still-uploading ones.
     */
    val chooseImageCount
        get() = imageListLiveData.value?.size ?: 0

    // 重新发送当前值，通知观察者刷新
    fun <T> MutableLiveData<T>.reemitValue() {
        // postValue delivers later on the main thread, so observers run after the current code
        // finishes, not during it.
        this.postValue(this.value)
    }

    /**
     * Wraps the position by the list size, removes the item from the list in place and then posts
     * the list; returns null for a null or empty list.
     */
    fun <T> MutableLiveData<ArrayList<T>>.removeAt(position: Int): T? {
        val currentList = this.value ?: return null
        if (StringUtils3.isEmptyList(currentList)) {
            return null
        }
        val removed = currentList.removeAt(position % currentList.size)
        this.postValue(currentList)
        return removed
    }

    fun interface OnImagePickListener {
        fun onTypePicked(type: Int)
    }

    /**
     * Receives the number of beans with a URL, the number of beans in total and maxCount.
     */
    fun interface OnCountChangeListener {
        fun onCountChanged(uploadedCount: Int, totalCount: Int, maxCount: Int)
    }

    /**
     * onImageAdded gets the uploaded URL and the bean's generated file name; onImageRemoved gets
     * the removed bean's URL.
     */
    interface OnImageAddOrRemoveListener {
        fun onImageAdded(url: String?, name: String)
        fun onImageRemoved(url: String?)
    }
}
