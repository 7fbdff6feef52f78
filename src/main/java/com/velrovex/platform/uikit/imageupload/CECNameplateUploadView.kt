/*
 * Shows picked images in a grid, uploads each one to OSS and tracks per-item upload progress. Two
 * lists hold the state. The _images LiveData holds only real image beans. viewAdapter.images holds
 * the same beans plus one trailing add tile (built from addButtonText and addButtonIcon) while
 * fewer than maxCount images exist. The grid is built once, on the first non-zero measure. Images
 * picked from the camera or delivered by a TaggedMap event go through addItem, which requests an
 * STS token and then calls uploadOne per image. Upload callbacks post back to the view and find
 * their bean in the adapter list. While the view is attached, an observer on _images recomputes
 * hasAvailableImages and, in nameplate mode, reports the first image's OSS URL.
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
import app.net.callback.BaseHttpObserver
import com.velrovex.base.util.DensityUtil
import com.velrovex.base.util.DensityUtils
import com.velrovex.base.util.ScreenUtils2
import com.velrovex.base.util.StrategyLauncher
import com.velrovex.base.util.ToastUtils
import com.velrovex.platform.uikit.imageupload.bean.CECImageUploadBean
import com.velrovex.uikit.recyclerView.CECRecyclerView
import app.ui.decoration.GridSpacingDecoration
import org.greenrobot.eventbus.Subscribe
import app.cache.ObjectCacheUtil
import app.cache.TaggedMap
import listener.ItemClickListener
import app.media3.CameraFinder
import app.media3.CameraOptions
import app.media3.GalteVikInfo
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
import routing.RouteBuilder as ModuleInstance
import java.io.File
import java.util.UUID

/**
 * The three-argument constructor is primary and the two-argument one delegates to it with style 0.
 * Clicks from the grid arrive through ItemClickListener.onItemClick and are routed by child view
 * id.
 */
open class CECNameplateUploadView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : FrameLayout(context, attrs, defStyleAttr), ItemClickListener {

    /**
     * This is overwritten from the attributes in init. It is read only in setupRecycler, so
     * changing it after the first measure has no effect on the grid.
     */
    var spanCount = 4
    /**
     * Caps the number of real images. The add tile is appended only while the adapter list is
     * below it, and pickImages asks the camera for at most maxCount minus the tapped position.
     */
    var maxCount = 10
    /**
     * Stays 0 until onMeasure sees a non-zero width. After that it works as a guard, so
     * setupRecycler runs only once.
     */
    private var cachedWidth = 0
    private val viewCache = mutableMapOf<Int, View>()
    /**
     * Assigned in init to the screen width minus DensityUtils.dp(28). It is passed as the
     * CameraFinder size by both pickImages and pickReplacement.
     */
    var finderWidth: Int
    var finderHeight: Int
    var title = Uri.EMPTY.toString()
    /**
     * When true, onImagesChanged forwards the first image's OSS URL to onNameplateChangeListener,
     * or an empty string once no images remain.
     */
    var nameplateImage = false
    var addButtonText = Uri.EMPTY.toString()

    // 使用DEFAULT_ADD_BUTTON_ICON作为默认值
    var addButtonIcon = AppConfig.DEFAULT_ADD_BUTTON_ICON
    /**
     * Assigned only in setupRecycler. updateImages checks whether it is initialized. removeImage,
     * addItem, markFailed and the upload callbacks use it directly, so they must only run after
     * the first measure.
     */
    lateinit var viewAdapter: UploadImageAdapter

    /**
     * Set to true when the first image in _images has a non-empty OSS URL. It is updated only
     * while the view is attached, because the observer is registered on attach.
     */
    val hasAvailableImages: LiveData<Boolean>
        get() = _hasAvailableImages

    /**
     * onImagePick drops any event whose moduleName parameter differs from this string. Each
     * instance therefore accepts only events addressed with its own tag.
     */
    private var instanceTag: String = "CECNameplateUploadView_" + hashCode()

    /**
     * Holds only real images, never the add tile. The bean objects are shared with
     * viewAdapter.images, so progress or URL changes made through the adapter list are also seen
     * here.
     */
    private val _images = MutableLiveData<ArrayList<CECImageUploadBean>>()

    // 额外需要的状态LiveData
    private val _hasAvailableImages = MutableLiveData<Boolean>()

    // LiveData观察者
    private val _imagesObserver = Observer<ArrayList<CECImageUploadBean>> { images ->
        onImagesChanged(images)
    }

    /**
     * Two-argument constructor used when the view is inflated from XML.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * The default title is set before applyAttributes, so a missing attribute keeps it. _images
     * starts as an empty list, so later reads of its value find a list rather than null.
     */
    init {
        title = context.getString(StringRes.UPLOAD_IMAGE_TITLE)
        applyAttributes(context, attrs)
        _images.value = arrayListOf()
        finderWidth = ScreenUtils2.getScreenWidth(context) - DensityUtils.dp(28)
        finderHeight = DensityUtils.dp(200)
    }

    /**
     * 获取图片选择数
     */
    val chooseImageCount: Int
        get() = _images.value?.size ?: 0

    /**
     * observeForever makes LiveData deliver the current list at once, so hasAvailableImages is
     * recomputed every time the view is attached.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        ObjectCacheUtil.addObject(this)
        _images.observeForever(_imagesObserver)
    }

    /**
     * Removing the observer here pairs with observeForever in onAttachedToWindow. Without it, a
     * detached view would keep receiving list updates.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        ObjectCacheUtil.removeObject(this)
        _images.removeObserver(_imagesObserver)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
    }

    // 同步更新图片列表和Adapter
    fun updateImages(images: ArrayList<CECImageUploadBean>) {
        // Makes a shallow copy, so later changes to the caller's list don't alter _images,
        // although the beans themselves are shared.
        _images.value = ArrayList(images)
        // Before the first measure only the LiveData changes. setupRecycler later copies _images
        // into the adapter, so images set early still appear.
        if (!::viewAdapter.isInitialized) {
            return
        }
        viewAdapter.images = ArrayList(images)
        // For example, with maxCount 10 and 3 images the adapter shows 4 items: 3 images and the
        // add tile.
        if (viewAdapter.images.size < maxCount) {
            viewAdapter.images.add(CECImageUploadBean(addButtonText, addButtonIcon))
        }
        // A full refresh is used because the whole adapter list was replaced.
        viewAdapter.notifyDataSetChanged()
    }

    // LiveData变化回调，替代原Observable的回调
    private fun onImagesChanged(images: ArrayList<CECImageUploadBean>?) {
        // Only the first image decides availability and the nameplate URL.
        if (!images.isNullOrEmpty()) {
            // In nameplate mode with an uploaded first image, the listener gets its URL. A first
            // image that is not yet uploaded just sets availability to false, and the listener is
            // not called.
            if (nameplateImage && !TextUtils.isEmpty(images[0].getImageOssUrl())) {
                // 图片可用
                _hasAvailableImages.value = true
                onNameplateChangeListener?.onNameplateChanged(images[0].getImageOssUrl())
            } else {
                _hasAvailableImages.value = !TextUtils.isEmpty(images[0].getImageOssUrl())
            }
        } else {
            // 图片为空时回调
            if (nameplateImage) {
                // The empty string tells the listener that no nameplate is left.
                onNameplateChangeListener?.onNameplateChanged("")
            }
            _hasAvailableImages.value = false
        }
    }

    /**
     * Runs once, from onMeasure, after cachedWidth holds this view's measured width.
     */
    private fun setupRecycler() {
        val layoutManager = GridLayoutManager(context, spanCount)
        // The item size is computed from this view's width, not from the RecyclerView's own width.
        val width = calculateItemSize(context, cachedWidth, layoutManager.spanCount)
        viewAdapter = UploadImageAdapter(width)
        // Copies whatever images were set before measuring.
        viewAdapter.images = if (_images.value != null) ArrayList(_images.value!!) else ArrayList()
        if (viewAdapter.images.size < maxCount) {
            viewAdapter.images.add(CECImageUploadBean(addButtonText, addButtonIcon))
        }
        // The 5 dp spacing matches the 5 dp per column that calculateItemSize subtracts.
        val spacing: Int = DensityUtil.dpToPx(context, 5f).toInt()
        //item间隔
        val decoration = GridSpacingDecoration(layoutManager.spanCount, spacing, false)
        val rvImageList = findCachedView(ViewIds.IMAGE_LIST) as CECRecyclerView
        rvImageList.addItemDecoration(decoration)
        rvImageList.layoutManager = layoutManager
        rvImageList.adapter = viewAdapter
        // Routes item clicks to onItemClick on this view.
        rvImageList.setOnItemClickListener(this)
        rvImageList.overScrollMode = View.OVER_SCROLL_NEVER
    }

    /**
     * An EventBus handler for TaggedMap events, which runs only for events posted on a bus this
     * object is registered with.
     */
    @Subscribe
    fun onImagePick(taggedMap: TaggedMap) {

        // Only the "fetchImageUrls" tag is handled.
        if ("fetchImageUrls" != taggedMap.tag) {
            return
        }
        // A missing moduleName becomes the string "null" through Kotlin's nullable toString, which
        // never matches instanceTag.
        val tmpInstanceTag = taggedMap.params["moduleName"].toString()
        if (instanceTag != tmpInstanceTag) {
            // 当前在这里，多个实例同时被命中
            return
        }
        // A missing or empty list ends handling before onImagePickListener is told anything.
        val imageUrls = taggedMap.params["imageUrls"] as ArrayList<*>?
        if (imageUrls.isNullOrEmpty()) {
            return
        }

        // 通知图片选择完成
        onImagePickListener?.onImagePicked(taggedMap.params["type"] as Int)

        // addItem keeps only the String entries of this list.
        addItem(imageUrls)
    }



    /**
     * The grid needs a real width to size its items. A zero width is skipped, and later size
     * changes don't rebuild the grid.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (measuredWidth == 0) {
            return
        }
        if (cachedWidth == 0) {
            cachedWidth = measuredWidth
            setupRecycler()
        }
    }

    /**
     * 展示选择图片
     */
    open fun pickImages(position: Int) {
        // The tapped add tile sits right after the real images, so its position equals the image
        // count. With maxCount 10 and the tile at position 3, up to 7 images may be picked.
        val cameraOptions =
            CameraOptions(
                false,
                maxCount - position,
                cameraFinder = CameraFinder(true, finderWidth, finderHeight)
            )
        cameraOptions.confirmText = "确定"
        // The picked media go to addPickedMedia, which starts the upload.
        StrategyLauncher.launchCamera(
            cameraOptions, context
        ) { list -> addPickedMedia(list) }
    }

    /**
     * 删除图片方法
     *
     * @param position
     */
    open fun removeImage(position: Int) {
        // The image is removed from _images first, using the same modulo wrap as the adapter list.
        _images.removeItemAt(position)
        // With the adapter list already empty, the add tile is restored and the removal is
        // notified.
        if (viewAdapter.images.isEmpty()) {
            viewAdapter.images.add(CECImageUploadBean(addButtonText, addButtonIcon))
            viewAdapter.notifyItemRemoved(position)
            return
        }
        // The index is wrapped by the list size.
        viewAdapter.images.removeAt(position % viewAdapter.images.size)
        // The code treats a trailing item with a null imageUri as the add tile. If the tile is
        // already there, only the removal needs to be notified.
        if (viewAdapter.images.isNotEmpty() && viewAdapter.images.last().imageUri == null) {
            viewAdapter.notifyItemRemoved(position)
            return
        }
        // With no tile present, the list was full. For example, removing one of 10 images with
        // maxCount 10 leaves 9 images, and the tile is appended at index 9.
        viewAdapter.images.add(CECImageUploadBean(addButtonText, addButtonIcon))
        viewAdapter.notifyItemRemoved(position)
        viewAdapter.notifyItemInserted(viewAdapter.images.size - 1)
    }

    /**
     * 图片预览
     *
     * @param index 图片索引
     */
    fun previewImages(index: Int) {
        // Uses the local imageUri strings in _images order, so the index matches the adapter
        // position of a real image. A null URI becomes the string "null".
        val imageList = ArrayList<String>()
        _images.value?.forEach { imageList.add(it?.imageUri.toString()) }
        val moduleInstance: ModuleInstance =
            ModuleRegistry.getInstance().getModule("/uiKit/viewPhoto").withInt("imageIndex", index).withStringArrayList("imageList", imageList)
        // Adds one empty placeholder string per image, so the dot list is the same length as
        // imageList.
        if (isShowDotWhenLookUpImg) {
            // 大图预览时图片底部有圆点的占位
            val dotPlaceholderList = ArrayList<String>()
            for (i in imageList.indices) {
                dotPlaceholderList.add("")
            }
            moduleInstance.withStringArrayList("dotList", dotPlaceholderList)
        }
        // The navigation starts only after the optional dot list has been attached.
        moduleInstance.navigate()
    }

    /**
     * 主动设置图片列表
     *
     * @param list
     */
    fun setImageList(list: ArrayList<CECImageUploadBean>) {
        // 使用LiveData发送更新
        updateImages(list)
    }

    /**
     * 裁剪上传，铭牌用
     *
     * @param position
     */
    open fun pickReplacement(position: Int) {
        // Replacement allows only one image, whatever maxCount is.
        val cameraOptions = CameraOptions(false, 1, cameraFinder = CameraFinder(true, finderWidth, finderHeight))
        cameraOptions.confirmText = "确定"
        // The picked image replaces the item at the tapped position.
        StrategyLauncher.launchCamera(
            cameraOptions, getContext()
        ) { list -> replaceImage(list, position) }
    }

    /**
     * 重试上传
     *
     * @param position
     */
    fun retryUpload(position: Int) {
        // A fresh token is requested, then the bean at position in _images is uploaded again. The
        // adapter position equals the _images index for real images because the tile is last. A
        // null token only shows a toast.
        OssServiceClient.getInstance()
            ?.requestStsToken(
                "simpleInquiry",
                object : BaseHttpObserver<OssStsToken?>() {
                    override fun onData(baseResponse: BaseResponse<OssStsToken?>, token: OssStsToken?) {
                        super.onData(baseResponse, token)
                        if (token == null) {
                            ToastUtils.showShortToast(context.resources.getString(StringRes.UPLOAD_ERROR))
                            return
                        }
                        // 从MutableLiveData获取值
                        _images.value?.get(position)?.let {
                            // Re-uploads the same bean under its existing name, so it keeps its
                            // place in both lists.
                            uploadOne(token, it)
                        }
                    }
                })
    }

    /**
     * 失败上传
     *
     * @param cecImageUploadBeans
     */
    private fun markFailed(cecImageUploadBeans: ArrayList<CECImageUploadBean>) {
        // A progress of -1 marks an upload as failed, the same marker markUploadFailed uses. Beans
        // no longer in the adapter list are skipped.
        for (bean in cecImageUploadBeans) {
            val adapterList = viewAdapter.images
            val index = adapterList.indexOf(bean)
            if (index < 0) {
                continue
            }
            val adapterImage = adapterList[index]
            adapterImage.progress = -1
            // Passing the progress as a payload lets the adapter do a partial rebind.
            viewAdapter.notifyItemChanged(index, adapterImage.progress)
            // 使用LiveData触发更新
            _images.refresh()
        }
    }

    /**
     * 替换图片
     *
     * @param cameraInfos 相机信息
     * @param position    位置
     */
    private fun replaceImage(cameraInfos: ArrayList<GalteVikInfo>, position: Int) {
        // An empty camera result changes nothing.
        if (cameraInfos.isNotEmpty()) {
            // 使用MutableLiveData更新
            if (_images.value != null) {
                // Gives the new bean a random .jpg name, which is used as the upload name. A
                // progress of 1 marks it as uploading.
                val imageUploadBean = CECImageUploadBean()
                imageUploadBean.name = UUID.randomUUID().toString() + ".jpg"
                imageUploadBean.imageUri = cameraInfos[0].uri
                imageUploadBean.isReplace = true
                imageUploadBean.progress = 1

                // 更新Adapter
                val adapterList = viewAdapter.images
                // The same bean goes into both lists at position, so later indexOf lookups find it
                // in the adapter.
                adapterList[position] = imageUploadBean

                // 更新LiveData
                _images.replaceAt(position, imageUploadBean)

                // 通知Adapter
                viewAdapter.notifyItemChanged(position)
                // Uploading starts only after a token arrives.
                OssServiceClient.getInstance()
                    ?.requestStsToken(
                        "simpleInquiry",
                        object : BaseHttpObserver<OssStsToken?>() {
                            override fun onData(
                                baseResponse: BaseResponse<OssStsToken?>, token: OssStsToken?
                            ) {
                                super.onData(baseResponse, token)
                                if (token == null) {
                                    ToastUtils.showShortToast(context.resources.getString(StringRes.UPLOAD_ERROR))
                                    // Without a token the new bean is marked failed right away.
                                    markFailed(arrayListOf(imageUploadBean))
                                    return
                                }

                                uploadOne(token, imageUploadBean)
                            }

                            // On a request error the item at position is marked failed directly,
                            // not looked up by bean.
                            override fun handleError(
                                baseResponse: BaseResponse<OssStsToken?>, errorCode: Int, errorMsg: String
                            ) {
                                super.handleError(baseResponse, errorCode, errorMsg)
                                if (adapterList != null) {
                                    val adapterImage = adapterList[position]
                                    if (adapterImage != null) {
                                        adapterImage.progress = -1
                                    }
                                }

                                // Sends the new progress as the payload for that position.
                                viewAdapter.notifyItemChanged(position, imageUploadBean.progress)
                                // 使用LiveData触发更新
                                _images.refresh()
                            }
                        })
            }
        }
    }

    /**
     * 上传图片
     *
     * @param cecImageUploadBeans
     * @param position  位置
     */
    private fun uploadImages(cecImageUploadBeans: ArrayList<CECImageUploadBean>?, token: OssStsToken, position: Int) {
        // Position is the number of images before this batch. With position 8 and maxCount 10,
        // only beans 0 and 1 are uploaded before the loop returns.
        if (cecImageUploadBeans == null || cecImageUploadBeans.size == 0) {
            return
        }
        for (i in cecImageUploadBeans.indices) {
            val bean = cecImageUploadBeans[i]
            if (i + position >= maxCount) {
                return
            }
            // Beans without a URI, such as an add tile, are skipped.
            if (bean.imageUri == null) {
                continue
            }
            uploadOne(token, bean)
        }
    }

    /**
     * 上传一张图片
     *
     * @param token
     * @param bean
     */
    private fun uploadOne(token: OssStsToken, bean: CECImageUploadBean?) {
        if (bean == null) {
            return
        }
        // A null or empty URI leaves the bean untouched.
        if (bean.imageUri == null || TextUtils.isEmpty(bean.imageUri.toString())) {
            return
        }
        val uploadFile = File(bean.imageUri.toString().replace("file://", ""))
        // A missing file is not uploaded, and the item is marked failed.
        if (!uploadFile.exists()) {
            markFailed(arrayListOf(bean))
            return
        }
        // Each callback goes through post, so adapter and LiveData changes run on the view's UI
        // thread.
        OssFileTransfer.uploadFile(token, uploadFile, bean.name, object : OssFileTransfer.UploadProgressListener {
            // Only the progress changes here. Availability depends on the URL alone, so the
            // LiveData is not refreshed.
            override fun onProgress(percent: Int) {
                post { updateUploadProgress(this@CECNameplateUploadView, bean, percent) }
            }

            override fun onFailure(msg: String) {
                post { markUploadFailed(this@CECNameplateUploadView, bean) }
            }

            override fun onSuccess(string: String?) {
                post { markUploadDone(this@CECNameplateUploadView, bean, string) }
            }

            // The bean is looked up by indexOf because its position may have shifted while the
            // upload ran. A bean that has since been removed is ignored.
            private fun markUploadFailed(view: CECNameplateUploadView, image: CECImageUploadBean) {
                val adapterList = view.viewAdapter.images
                val index = adapterList.indexOf(image)
                if (index < 0) {
                    return
                }
                val adapterImage = adapterList[index]
                adapterImage.progress = -1
                view.viewAdapter.notifyItemChanged(index, adapterImage.progress)
                // 使用LiveData触发更新
                view._images.refresh()
            }

            private fun updateUploadProgress(view: CECNameplateUploadView, image: CECImageUploadBean, percent: Int) {
                val adapterList = view.viewAdapter.images
                val index = adapterList.indexOf(image)
                if (index < 0) {
                    return
                }
                val adapterImage = adapterList[index]
                adapterImage.progress = percent
                view.viewAdapter.notifyItemChanged(index, adapterImage.progress)
            }

            // Stores the returned URL and sets progress to 100. The refresh then lets the observer
            // update hasAvailableImages and the nameplate callback.
            private fun markUploadDone(view: CECNameplateUploadView, image: CECImageUploadBean, url: String?) {
                val adapterList = view.viewAdapter.images
                val index = adapterList.indexOf(image)
                if (index < 0) {
                    return
                }
                val adapterImage = adapterList[index]
                adapterImage.imageOssUrl = url
                adapterImage.progress = 100
                view.viewAdapter.notifyItemChanged(index, adapterImage.progress)
                // 使用LiveData触发更新
                view._images.refresh()
            }
        })
    }

    /**
     * 获取图片地址列表
     *
     * @return
     */
    fun getImageList(): ArrayList<String> {
        // Returns only uploaded images, in _images order. Images still uploading or failed have no
        // OSS URL and are left out.
        val urls: ArrayList<String> = ArrayList()
        // 从MutableLiveData获取值
        _images.value?.let { imageList ->
            for (imageUploadBean in imageList) {
                val ossUrl = imageUploadBean.getImageOssUrl()
                if (!TextUtils.isEmpty(ossUrl)) {
                    urls.add(ossUrl)
                }
            }
        }
        return urls
    }

    // 添加新图片
    private fun addPickedMedia(originItems: ArrayList<GalteVikInfo>) {
        // Only the URI of each picked item is kept.
        val imageList = ArrayList<String>()
        for (info in originItems) {
            imageList.add(info.uri)
        }
        addItem(imageList)
    }

    /**
     * 添加图片，只处理其中的字符串地址
     *
     * @param picList 源列表图片
     */
    private fun addItem(picList: ArrayList<*>?) {
        // 增加空指针校验
        if (picList.isNullOrEmpty() || _images.value == null) {
            // A null or empty list, or an unset _images value, adds nothing.
            return
        }

        // 当前已有图片数量
        val currentImageSize = viewAdapter.itemCount - 1
        val uploadImageList = viewAdapter.images
        // The last bean is kept so it can be appended again after the new images.
        val cecImageUploadBean = uploadImageList.last()
        // 末尾是"+"按钮时先将其从adapter中去除
        if (cecImageUploadBean.imageUri == null) {
            uploadImageList.remove(cecImageUploadBean)
        }
        val cecImageUploadBeans: ArrayList<CECImageUploadBean> = ArrayList()
        for (i in picList.indices) {
            val path = picList[i]
            // The index counts every entry, including skipped non-String ones. With 8 images and
            // maxCount 10, entries 0 and 1 are accepted and later ones are skipped.
            if (path !is String || i + currentImageSize >= maxCount) {
                continue
            }

            // 将选择的图片封装返回给页面视图
            val imageUploadBean = CECImageUploadBean()
            imageUploadBean.name = UUID.randomUUID().toString() + ".jpg"
            imageUploadBean.imageUri = path
            imageUploadBean.progress = 1
            imageUploadBean.isReplace = true
            cecImageUploadBeans.add(imageUploadBean)

            // 更新LiveData
            _images.add(imageUploadBean)

            // 更新Adapter
            uploadImageList.add(imageUploadBean)
        }

        // 确保不超过最大数量，添加"+"按钮
        val imageList = _images.value!!
        // Re-appends the bean held from the end of the list only while _images is below maxCount.
        if (imageList.size < maxCount) {
            uploadImageList.add(cecImageUploadBean)
        }

        // 通知Adapter更新UI
        viewAdapter.notifyItemChanged(currentImageSize)
        // For example, 3 images plus the tile with 2 added: item 3 changes from the tile to an
        // image, and 2 items are inserted at 4 and 5.
        viewAdapter.notifyItemRangeInserted(currentImageSize + 1, viewAdapter.itemCount - currentImageSize - 1)

        // 获取上传凭证后开始上传
        val instance = OssServiceClient.getInstance()
        // All beans from this batch share one token request.
        instance?.requestStsToken("simpleInquiry", object : BaseHttpObserver<OssStsToken?>() {
            override fun onData(baseResponse: BaseResponse<OssStsToken?>, token: OssStsToken?) {
                super.onData(baseResponse, token)
                if (token == null) {
                    ToastUtils.showShortToast(getContext().resources.getString(StringRes.UPLOAD_ERROR))
                    // Without a token, every bean in the batch is marked failed.
                    markFailed(cecImageUploadBeans)
                    return
                }
                // Passes the earlier image count so uploadImages can stop at maxCount.
                uploadImages(cecImageUploadBeans, token, currentImageSize)
            }

            override fun handleError(baseResponse: BaseResponse<OssStsToken?>, errorCode: Int, errorMsg: String) {
                super.handleError(baseResponse, errorCode, errorMsg)
                // On a request error, every bean in the batch is marked failed.
                markFailed(cecImageUploadBeans)
            }
        })
    }


    /**
     * Each attribute falls back to its current or default value when missing. The layout is
     * inflated into this view, and the typed array is recycled afterwards.
     */
    private fun applyAttributes(context: Context, attrs: AttributeSet?) {
        val typedArray = context?.obtainStyledAttributes(attrs, CECWrapTextViewStyleable.STYLEABLE)
        title = typedArray?.getString(CECWrapTextViewStyleable.TITLE) ?: title
        spanCount = typedArray?.getInteger(CECWrapTextViewStyleable.SPAN_COUNT, spanCount) ?: spanCount
        maxCount = typedArray?.getInteger(CECWrapTextViewStyleable.MAX_COUNT, maxCount) ?: maxCount
        addButtonText = typedArray?.getString(CECWrapTextViewStyleable.ADD_BUTTON_TEXT) ?: Uri.EMPTY.toString()
        nameplateImage = typedArray?.getBoolean(CECWrapTextViewStyleable.NAMEPLATE_IMAGE, false) ?: false
        addButtonIcon = typedArray?.getResourceId(CECWrapTextViewStyleable.ADD_BUTTON_ICON, AppConfig.DEFAULT_ADD_BUTTON_ICON) ?: AppConfig.DEFAULT_ADD_BUTTON_ICON
        LayoutInflater.from(context).inflate(LayoutRes.NAMEPLATE_UPLOAD_VIEW, this)
        typedArray?.recycle()
    }

    /**
     * Position is the adapter position of the clicked item. Ids not listed here are ignored.
     */
    override fun onItemClick(recyclerView: RecyclerView?, v: View?, position: Int, id: Long) {
        when (v?.id) {
            ViewIds.DELETE_BUTTON -> {
                removeImage(position)
            }

            ViewIds.ADD_BUTTON -> {
                pickImages(position)
            }

            ViewIds.PREVIEW_IMAGE -> {
                previewImages(position)
            }

            ViewIds.REPLACE_BUTTON -> {
                pickReplacement(position)
            }

            ViewIds.RETRY_BUTTON -> {
                retryUpload(position)
            }

            else -> {}
        }
    }

    /**
     * 查找view，使用map缓存view
     *
     * @param viewId
     * @return
     */
    fun findCachedView(viewId: Int): View? {
        // Only non-null results are cached. A miss is looked up again on the next call.
        var view = viewCache[viewId]
        if (view == null) {
            view = findViewById(viewId)
            if (view != null) {
                viewCache[viewId] = view
            }
        }
        return view
    }

    /**
     * 计算图片布局大小
     *
     * @param context
     * @param recyclerViewWidth
     * @param spanCount
     * @return
     */
    fun calculateItemSize(context: Context, recyclerViewWidth: Int, spanCount: Int): Int {
        // Subtracts 5 dp per column, then divides by the column count. If 5 dp is 15 px, a width
        // of 1000 and 4 columns give (1000 − 60) / 4 = 235 px, and toInt truncates any fraction.
        val totalPadding = DensityUtil.dpToPx(context, 5f) * spanCount
        return (((1.0f) * (recyclerViewWidth - totalPadding)) / spanCount).toInt()
    }

    // 扩展函数，简化LiveData操作
    private fun <T> MutableLiveData<T>.refresh() {
        // Posting the same list again makes observers run later on the main thread, even though
        // the reference has not changed.
        this.postValue(this.value)
    }

    /**
     * The list is changed in place at once, but observers are notified later through postValue.
     */
    private fun <T> MutableLiveData<ArrayList<T>>.add(item: T) {
        if (this.value == null) {
            this.value = ArrayList()
        }
        val list = this.value!!
        list.add(item)
        this.postValue(list)
    }

    private fun <T> MutableLiveData<ArrayList<T>>.removeItemAt(position: Int) {
        if (this.value == null) return
        val list = this.value!!
        // Wraps the index by the list size, just like removeImage does on the adapter list.
        list.removeAt(position % list.size)
        this.postValue(list)
    }

    private fun <T> MutableLiveData<ArrayList<T>>.replaceAt(position: Int, item: T) {
        if (this.value == null) return
        val list = this.value!!
        // The replacement is visible at once, and ArrayList throws if position is out of range.
        list[position] = item
        this.postValue(list)
    }

    // 定义图片选择回调接口
    interface OnImagePickListener {
        /**
         * Receives the "type" parameter from the TaggedMap event, just before the images are
         * added.
         */
        fun onImagePicked(type: Int)
    }

    // 定义选择图片完成的回调函数
    var onImagePickListener: OnImagePickListener? = null

    // 定义铭牌变化的回调
    var onNameplateChangeListener: OnNameplateChangeListener? = null

    interface OnNameplateChangeListener {
        fun onNameplateChanged(nameplateUrl: String)
    }

    /**
     * When true, previewImages adds a dot placeholder list for the preview page.
     */
    private var isShowDotWhenLookUpImg = false

    fun setIsShowDotWhenLookUpImg(show: Boolean) {
        isShowDotWhenLookUpImg = show
    }

}
