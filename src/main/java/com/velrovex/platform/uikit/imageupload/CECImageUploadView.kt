/*
 * Shows a grid of chosen images that ends with an add-button tile, lets the user pick media,
 * uploads each new image to OSS storage and shows its progress. The chosen beans live in a
 * MutableLiveData that is observed only while the view is attached. Each change to that list
 * recomputes the counts sent to OnCountChangeListener and the hasAvailableImages flag. The adapter
 * keeps its own copy of the list plus the add tile, and it is built once in onMeasure after the
 * width is known. Data flows from the picker or an event-bus result into addImages, then to an STS
 * token request, then uploadImages, then uploadImage, whose callbacks post their progress updates
 * back to the view.
 */
package com.velrovex.platform.uikit.imageupload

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
import app.media3.GalteVikInfo
import app.media3.ListCallback
import app.media3.VideoAndCameraStrategy
import app.net.callback.BaseHttpObserver
import app.network.response.BaseResponse
import app.oss.OssFileTransfer
import app.oss.OssServiceClient
import app.resources.AppConfig
import app.resources.CECWrapTextViewStyleable
import app.resources.LayoutRes
import app.resources.StringRes
import app.resources.ViewIds
import app.bootstrap.ModuleRegistry
import app.ui.decoration.GridSpacingDecoration
import listener.ItemClickListener
import app.uikit.upload.UploadImageAdapter
import com.velrovex.base.util.DensityUtil
import com.velrovex.base.util.StrategyLauncher
import com.velrovex.base.util.ToastUtils
import com.velrovex.platform.uikit.imageupload.bean.CECImageUploadBean
import com.velrovex.uikit.recyclerView.CECRecyclerView
import org.greenrobot.eventbus.Subscribe
import oss.OssStsToken
import java.io.File
import java.util.UUID

/**
 * Implements ItemClickListener so that taps on grid items reach onItemClick.
 */
open class CECImageUploadView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ItemClickListener {
    /**
     * The tag includes hashCode, so each instance has a distinct tag. onImagePick drops any event
     * whose moduleName differs, so only the instance named in the event acts on it.
     */
    private val logTag = "CECImageUploadView_${hashCode()}"

    /**
     * Caps both the chosen list and the grid. With maxCount 10, nine images give ten adapter items
     * (nine plus the add tile), while ten images give ten items and no tile.
     */
    var maxCount = 10
    var spanCount = 4
    var addButtonText: String = Uri.EMPTY.toString()
    var addButtonIcon = 0
    lateinit var viewAdapter: UploadImageAdapter

    var onCountChangeListener: OnCountChangeListener? = null
    var onImagePickListener: OnImagePickListener? = null
    var onImageUploadOrDelete: ((List<String>) -> Unit)? = null
    private var isShowDotWhenLookUpImg: Boolean = false
    var onImageAddListener: (() -> Boolean)? = null

    /**
     * Set by onAddButtonClick and read by showImagePicker to size the picker. With maxCount 10 and
     * the tile at position 3, the picker allows 7.
     */
    var currentClickPosition = 0
    /**
     * Stays 0 until the first non-zero measure, so setupRecyclerView runs only once.
     */
    private var viewWidth = 0
    var title: String = Uri.EMPTY.toString()

    /**
     * Holds only real image beans and never the add tile. viewAdapter.images is a separate list
     * that may end with the tile.
     */
    private val chosenImages = MutableLiveData<ArrayList<CECImageUploadBean>>()
    private val hasAvailableImagesData = MutableLiveData<Boolean>()
    val hasAvailableImages: LiveData<Boolean>
        get() = hasAvailableImagesData

    /**
     * Registered with observeForever on attach, so it receives the current list at once and then
     * every later change until detach.
     */
    private val observer = Observer<ArrayList<CECImageUploadBean>> { list ->
        onImageListChanged(list)
    }

    init {
        title = context.getString(StringRes.upload_image_title)
        initAttributes(context, attrs)
        // Starts non-null so that observers and the null check in addImages see an empty list
        // rather than null.
        chosenImages.value = ArrayList()
    }

    /**
     * Counts only beans with a non-empty imageOssUrl as uploaded. For example, three beans with
     * two uploaded give onCountChanged(2, 3, maxCount) and set hasAvailableImages to true. A null
     * or empty list gives (0, 0, maxCount) and false.
     */
    private fun onImageListChanged(list: ArrayList<CECImageUploadBean>?) {
        if (list == null) {
            onCountChangeListener?.onCountChanged(0, 0, maxCount)
            hasAvailableImagesData.value = false
        } else {
            if (list.isEmpty()) {
                onCountChangeListener?.onCountChanged(0, 0, maxCount)
                hasAvailableImagesData.value = false
            } else {
                hasAvailableImagesData.value = list.any { !TextUtils.isEmpty(it.imageOssUrl) }
                onCountChangeListener?.onCountChanged(list.count { !TextUtils.isEmpty(it.imageOssUrl) }, list.size, maxCount)
            }
        }
    }

    fun setIsShowDotWhenLookUpImg(show: Boolean) {
        isShowDotWhenLookUpImg = show
    }

    /**
     * Returns only uploaded URLs, so pending or failed beans are left out.
     */
    fun getImageList(): ArrayList<String> {
        val list = ArrayList<String>()
        chosenImages.value?.forEach {
            if (!TextUtils.isEmpty(it.imageOssUrl))
                list.add(it.imageOssUrl)
        }
        return list
    }

    /**
     * The limit is set first so that updateImages decides whether to add the tile using the new
     * limit.
     */
    fun setImageListWithLimit(data: ArrayList<CECImageUploadBean>, limit: Int) {
        this.maxCount = limit
        updateImages(data)
    }

    /**
     * Mutates the current list in place and then posts it. The value already holds the item at
     * once, and observers are notified on a later main-loop pass.
     */
    fun <T> MutableLiveData<ArrayList<T>>.addToLiveList(data: T) {
        if (this.value == null)
            this.value = ArrayList()
        val arrayList = this.value as ArrayList<T>
        arrayList.add(data)
        this.postValue(arrayList)
    }

    /**
     * The index wraps modulo the list size. For example, a size of 3 and an index of 4 remove item
     * 1.
     */
    fun <T> MutableLiveData<ArrayList<T>>.removeAt(index: Int) {
        if (this.value == null) return
        val arrayList = this.value as ArrayList<T>
        arrayList.removeAt(index % arrayList.size)
        this.postValue(arrayList)
    }

    /**
     * Re-posts the same list so that observers recompute counts after a bean was changed in place.
     */
    fun <T> MutableLiveData<T>.refreshLive() {
        this.postValue(this.value)
    }

    fun getChooseImageCount(): Int {
        return chosenImages.value?.size ?: 0
    }

    /**
     * Before the adapter exists, only the LiveData is updated, and setupRecyclerView copies it
     * into the adapter later.
     */
    fun updateImages(data: ArrayList<CECImageUploadBean>) {
        // Keep a copy so later changes to the caller's list are not shared
        chosenImages.value = ArrayList(data)
        if (!::viewAdapter.isInitialized)
            return
        viewAdapter.images = ArrayList(data)
        if (viewAdapter.images.size < maxCount) {
            viewAdapter.images.add(CECImageUploadBean(addButtonText, addButtonIcon))
        }
        viewAdapter.notifyDataSetChanged()
    }

    /**
     * Reserves 5dp per column and splits the rest evenly. For example, a width of 1000px, 5dp
     * equal to 15px and 4 columns give (1000 - 60) / 4 = 235.
     */
    private fun calcItemWidth(context: Context, layoutW: Int, spanCount: Int): Int {
        return ((layoutW - DensityUtil.dp2px(context, 5F) * spanCount) * 1.0f / spanCount).toInt()
    }

    /**
     * Each attribute falls back to the current default. When context is null, ta is null and every
     * default is kept. The layout is inflated into this view.
     */
    private fun initAttributes(context: Context?, attrs: AttributeSet?) {
        val ta = context?.obtainStyledAttributes(attrs, CECWrapTextViewStyleable.imageUploadView)
        title = ta?.getString(CECWrapTextViewStyleable.title) ?: title
        spanCount = ta?.getInteger(CECWrapTextViewStyleable.spanCount, spanCount) ?: spanCount
        maxCount = ta?.getInteger(CECWrapTextViewStyleable.maxCount, maxCount) ?: maxCount
        addButtonText = ta?.getString(CECWrapTextViewStyleable.addButtonText) ?: Uri.EMPTY.toString()
        addButtonIcon = ta?.getResourceId(CECWrapTextViewStyleable.addButtonIcon, AppConfig.defaultAddIcon) ?: AppConfig.defaultAddIcon
        val inflater = LayoutInflater.from(context)
        inflater.inflate(LayoutRes.imageUploadView, this)
        ta?.recycle()
    }

    /**
     * Handles only "fetchImageUrls" events meant for this instance. A non-empty imageUrls list
     * first notifies onImagePickListener with the event's type and then goes to addImages.
     */
    @Subscribe
    fun onImagePick(event: TaggedMap) {
        if ("fetchImageUrls" == event.tag) {
            val logName = event.params["moduleName"].toString()
            if (logTag != logName) {
                return
            }
            val imageUrls = event.params["imageUrls"] as ArrayList<*>?
            if (imageUrls != null && !imageUrls.isEmpty()) {
                this.onImagePickListener?.onPicked(event.params["type"] as Int)
                addImages(imageUrls)
            }
        }
    }

    /**
     * Registration here and removal in onDetachedFromWindow must stay paired for both the object
     * cache and the LiveData observer.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        ObjectCacheUtil.addObject(this)
        chosenImages.observeForever(observer)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        ObjectCacheUtil.removeObject(this)
        chosenImages.removeObserver(observer)
    }

    /**
     * The grid is built on the first measure that yields a width, because item width depends on
     * it.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (measuredWidth != 0 && viewWidth == 0) {
            viewWidth = measuredWidth
            setupRecyclerView()
        }
    }

    /**
     * Copies the chosen list so the adapter's list can hold the add tile without changing
     * chosenImages. The decoration uses the same 5dp spacing that calcItemWidth reserves.
     */
    private fun setupRecyclerView() {
        val layoutManager = GridLayoutManager(context, spanCount)
        val itemWidth = calcItemWidth(context, viewWidth, layoutManager.spanCount)
        viewAdapter = UploadImageAdapter(itemWidth)
        val imageCopy = chosenImages.value?.let { ArrayList(it) } ?: ArrayList()
        viewAdapter.images = imageCopy
        if (viewAdapter.images.size < maxCount) {
            viewAdapter.images.add(CECImageUploadBean(addButtonText, addButtonIcon))
        }
        val itemDecoration = GridSpacingDecoration(layoutManager.spanCount, DensityUtil.dp2px(context, 5F).toInt(), false)
        val rv = findViewById<CECRecyclerView>(ViewIds.recyclerView)
        rv.addItemDecoration(itemDecoration)
        rv.layoutManager = layoutManager
        rv.adapter = viewAdapter
        rv.setOnItemClickListener(this)
        rv.overScrollMode = View.OVER_SCROLL_NEVER
    }

    /**
     * If onImageAddListener returns true, it consumes the tap and the picker is not shown.
     */
    open fun onAddButtonClick(position: Int) {
        currentClickPosition = position
        val onImageAddListener = onImageAddListener
        if (onImageAddListener != null && onImageAddListener()) {
            return
        }
        showImagePicker()
    }

    private fun addPickedMedia(list: ArrayList<GalteVikInfo>) {
        val imageList = ArrayList<String>()
        list.forEach {
            imageList.add(it.uri)
        }
        addImages(imageList)
    }

    /**
     * Position is the index of the last adapter item, which is the add tile when it is present. A
     * last item with a null imageUri is treated as the tile and is removed while new beans are
     * appended. Only String entries are taken, and only while index + position < maxCount. For
     * example, with maxCount 10 and 8 images plus the tile, picking 3 adds two beans at 8 and 9
     * and drops the third. Each new bean gets a random .jpg name and starts at progress 1.
     */
    private fun addImages(images: ArrayList<*>?) {
        if (images == null || images.size == 0) return
        if (chosenImages.value == null) return
        val position = viewAdapter.itemCount - 1
        val adapterList = viewAdapter.images
        val lastOne = adapterList.last()
        if (lastOne.imageUri == null) {
            adapterList.remove(lastOne)
        }
        val list = ArrayList<CECImageUploadBean>()
        images.forEachIndexed { index, any ->
            if (any is String && index + position < maxCount) {
                val imageUploadBean = CECImageUploadBean().apply {
                    name = UUID.randomUUID().toString() + ".jpg"
                    imageUri = any
                    progress = 1
                }
                list.add(imageUploadBean)
                chosenImages.addToLiveList(imageUploadBean)
                adapterList.add(imageUploadBean)
            }
        }
        // The tile comes back only while there is room, so a full list ends without it.
        if (chosenImages.value!!.size < maxCount) {
            adapterList.add(lastOne)
        }
        viewAdapter.notifyItemChanged(position)
        viewAdapter.notifyItemRangeInserted(position, viewAdapter.itemCount - position - 1)
        // Uploads start only after an STS token arrives. A null token shows a toast, and it and a
        // request error mark the whole batch failed.
        OssServiceClient.getInstance()?.requestStsToken("simpleInquiry", object : BaseHttpObserver<OssStsToken>() {
            // A token starts uploads for this batch only, using the same start position that
            // addImages checked against maxCount.
            override fun onData(response: BaseResponse<OssStsToken>, data: OssStsToken?) {
                super.onData(response, data)
                if (data == null) {
                    ToastUtils.showShortToast(context.resources.getString(StringRes.uploadTokenFailed))
                    markUploadFailed(list)
                } else uploadImages(list, data, position)
            }

            override fun handleError(response: BaseResponse<OssStsToken>, code: Int, message: String) {
                super.handleError(response, code, message)
                markUploadFailed(list)
            }
        })
    }

    /**
     * Sets progress to -1 on every bean that is still in the adapter, using a payload update, and
     * refreshes the LiveData so counts recompute. Beans deleted in the meantime are skipped.
     */
    private fun markUploadFailed(list: ArrayList<CECImageUploadBean>) {
        list.forEach { item ->
            val adapterList = viewAdapter.images
            val index = adapterList.indexOf(item)
            if (index < 0) return@forEach
            val bean = adapterList[index]
            bean.progress = -1
            viewAdapter.notifyItemChanged(index, bean.progress)
            chosenImages.refreshLive()
        }
    }

    /**
     * Checks the limit again with startIndex and skips beans without a URI.
     */
    private fun uploadImages(images: ArrayList<CECImageUploadBean>?, token: OssStsToken, startIndex: Int) {
        if (images == null || images.size == 0) return
        images.forEachIndexed { index, bean ->
            if (index + startIndex < maxCount) {
                if (bean.imageUri != null) uploadImage(token, bean)
            }
        }
    }

    /**
     * Each callback finds the bean again by indexOf, because deletions can shift its position. It
     * ignores the bean once it is gone. post runs every update on the view's UI thread.
     */
    private fun uploadImage(token: OssStsToken, bean: CECImageUploadBean?) {
        if (bean == null) {
            return
        }
        if (bean.imageUri == null || TextUtils.isEmpty(bean.imageUri.toString())) {
            return
        }
        var path = bean.imageUri.toString()
        // This turns a file URI into a plain path. If the file does not exist, the bean is marked
        // failed and is never uploaded.
        path = path.replace("file://", "")
        val file = File(path)
        if (!file.exists()) {
            markUploadFailed(arrayListOf(bean))
            return
        }
        OssFileTransfer.uploadFile(token, file, bean.name, object : OssFileTransfer.UploadProgressListener {
            override fun onProgress(progress: Int) {
                post {
                    val adapterList = viewAdapter.images
                    val index = adapterList.indexOf(bean)
                    if (index < 0) return@post
                    val cloudImage = adapterList[index]
                    // Progress is capped at 99 so that 100 means only success. hasPendingImages
                    // treats 0 to 99 as pending.
                    cloudImage.progress = 99.coerceAtMost(progress)
                    viewAdapter.notifyItemChanged(index, cloudImage.progress)
                }
            }

            override fun onFailure(msg: String) {
                post {
                    val adapterList = viewAdapter.images
                    val index = adapterList.indexOf(bean)
                    if (index < 0) return@post
                    val cloudImage = adapterList[index]
                    cloudImage.progress = -1
                    viewAdapter.notifyItemChanged(index, cloudImage.progress)
                    chosenImages.refreshLive()
                }
            }

            // Stores the returned URL, which makes the bean count as uploaded in getImageList and
            // onImageListChanged, then reports the new URL list.
            override fun onSuccess(url: String?) {
                post {
                    val adapterList = viewAdapter.images
                    val index = adapterList.indexOf(bean)
                    if (index < 0) return@post
                    val cloudImage = adapterList[index]
                    cloudImage.setImageOssUrl(url)
                    cloudImage.progress = 100
                    viewAdapter.notifyItemChanged(index, cloudImage.progress)
                    chosenImages.refreshLive()
                    onImageUploadOrDelete?.invoke(getImageList())
                }
            }
        })
    }


    /**
     * Updates only the LiveData and, unlike updateImages, leaves the adapter's list as it is.
     */
    fun setImageList(data: ArrayList<CECImageUploadBean>) {
        val copy = ArrayList(data)
        chosenImages.value = copy
    }

    /**
     * Routes the tap by the id of the clicked child view.
     */
    override fun onItemClick(parent: RecyclerView?, itemView: View?, position: Int, id: Long) {
        when (itemView?.id) {
            ViewIds.addButton -> {
                onAddButtonClick(position)
            }

            ViewIds.retryButton -> {
                onReplaceImage(position)
            }

            ViewIds.deleteButton -> {
                onDeleteClick(position)
            }

            ViewIds.previewImage -> {
                openPhotoViewer(position)
            }
        }
    }

    /**
     * Removes the same position from both lists, each wrapped modulo its own size. If the list is
     * empty or the last item has a URI, no tile is present and one is appended. For example,
     * deleting one of ten images leaves nine and brings the tile back.
     */
    open fun onDeleteClick(position: Int) {
        chosenImages.removeAt(position)
        viewAdapter.images.removeAt(position % viewAdapter.images.size)
        viewAdapter.notifyItemRemoved(position)
        if (viewAdapter.images.isEmpty() ||
            viewAdapter.images.last().imageUri != null) {
            viewAdapter.images.add(CECImageUploadBean(addButtonText, addButtonIcon))
            viewAdapter.notifyItemInserted(viewAdapter.images.size - 1)
        }
        onImageUploadOrDelete?.invoke(getImageList())
    }

    /**
     * Passes the URI strings of all chosen images and the tapped index to the viewer. When the dot
     * flag is set, it also passes a dotList with one entry per image.
     */
    private fun openPhotoViewer(index: Int) {
        val images = ArrayList<String>()
        chosenImages.value?.forEach {
            images.add(it?.imageUri.toString())
        }
        val builder = ModuleRegistry.getInstance()
            .getModule("/uiKit/viewPhoto")
            .withInt("imageIndex", index)
            .withStringArrayList("imageList", images)
        if (isShowDotWhenLookUpImg) {
            val arrayList = ArrayList<String>()
            for (i in 0 until images.size) {
                arrayList.add("")
            }
            builder.withStringArrayList("dotList", arrayList)
        }
        builder.navigate()
    }

    /**
     * Retries one image by requesting a new token and re-uploading the bean at that position in
     * chosenImages. A null token only shows a toast, so the bean keeps its progress.
     */
    private fun onReplaceImage(position: Int) {
        OssServiceClient.getInstance()?.requestStsToken("simpleInquiry", object : BaseHttpObserver<OssStsToken>() {
            override fun onData(response: BaseResponse<OssStsToken>, data: OssStsToken?) {
                super.onData(response, data)
                if (data == null) {
                    ToastUtils.showShortToast(context.resources.getString(StringRes.uploadTokenFailed))
                } else {
                    val originalBean = chosenImages.value?.get(position)
                    if (originalBean != null) {
                        uploadImage(data, originalBean)
                    }
                }
            }
        })
    }

    /**
     * Lets the picker choose up to maxCount - currentClickPosition items. The result goes through
     * addPickedMedia into addImages.
     */
    open fun showImagePicker() {
        val strategy = VideoAndCameraStrategy("", maxCount - currentClickPosition, 0.0, true, false, 0).apply {
            confirmText = "确定"
            isHideRecord = true
        }
        StrategyLauncher.launchCameraAndVideo(strategy, context, object : ListCallback {
            override fun onList(medias: ArrayList<GalteVikInfo>) {
                addPickedMedia(medias)
            }
        })
    }

    /**
     * Returns true when any chosen bean has progress -1, the value that markUploadFailed and
     * onFailure set.
     */
    fun hasUploadingImages(): Boolean {
        val iterable = chosenImages.value
        return iterable?.any {
            it.progress == -1
        } ?: false
    }

    /**
     * New beans start at progress 1, so they count as pending until they succeed at 100 or fail at
     * -1.
     */
    fun hasPendingImages(): Boolean {
        val iterable = chosenImages.value
        return iterable?.any {
            it.progress in 0..99
        } ?: false
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
    }

    /**
     * chooseCount is the number of uploaded images, totalCount is the number of all chosen beans,
     * and limit is maxCount.
     */
    interface OnCountChangeListener {
        fun onCountChanged(chooseCount: Int, totalCount: Int, limit: Int)
    }

    interface OnImagePickListener {
        fun onPicked(type: Int)
    }
}
