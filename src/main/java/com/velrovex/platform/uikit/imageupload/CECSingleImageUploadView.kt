/*
 * A single image slot that lets the user pick a picture, uploads it, and shows its state. All
 * drawing comes from one LiveData observer that reads a shared upload bean. Picking an image
 * through the camera launcher or addImageFromPath fills the bean and calls startUpload. That
 * requests an STS token, then hands the file to OssFileTransfer, whose progress, failure and
 * success callbacks change the same bean and publish it again. The observer is registered only
 * while the view is attached, so changes made while detached are drawn on the next attach.
 */
package com.velrovex.platform.uikit.imageupload

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.bootstrap.ModuleRegistry
import app.image4.ImageLoader
import app.media3.CameraFinder
import app.media3.CameraOptions
import app.media3.GalteVikInfo
import app.media3.ListCallback
import app.net.callback.BaseHttpObserver
import app.network.response.BaseResponse
import app.oss.OssFileTransfer
import app.oss.OssServiceClient
import app.resources.LayoutRes
import app.resources.StringRes
import app.resources.ViewIds
import app.ui.view.setOnClick
import com.velrovex.base.image.CECImageUrlView
import com.velrovex.base.util.StrategyLauncher
import com.velrovex.base.util.ToastUtils
import com.velrovex.platform.uikit.imageupload.bean.CECImageUploadBean
import oss.OssStsToken
import java.io.File
import java.util.UUID

/**
 * imageKey is only echoed back through onImageChange so the host can tell slots apart, and
 * description becomes the title text.
 */
class CECSingleImageUploadView(
    context: Context,
    private var imageKey: String?,
    private var description: String?,
) : RelativeLayout(context) {

    /**
     * Progress codes used across this class are -1 for failed or cleared, 1 to 99 for uploading
     * and 100 for uploaded. Most writers change the held bean in place, then assign it again so
     * the observer runs.
     */
    private val beanData = MutableLiveData<CECImageUploadBean?>()

    private var showDeleteIcon = true

    private var imageView: CECImageUrlView? = null
    private var deleteView: View? = null
    private var progressLayout: View? = null
    private var progressBar: ProgressBar? = null
    private var usedLabel: TextView? = null
    private var addText: TextView? = null
    private var imageContainer: View? = null
    private var iconView: ImageView? = null
    private var emptyView: View? = null
    private var descriptionText: TextView? = null
    private var titleText: AppCompatTextView? = null
    private var uploadFailView: View? = null

    var cameraFinder: CameraFinder? = null
    /**
     * Returning true from either listener consumes the click and skips the built-in pickImage or
     * previewImage.
     */
    var onImageAddListener: (() -> Boolean)? = null
    var onImagePreviewListener: (() -> Boolean)? = null

    init {
        inflate(context, LayoutRes.imageupload_item_upload_single_image, this)
        uploadFailView = findViewById(ViewIds.upload_fail_view)

        imageView = findViewById(ViewIds.image_view)
        deleteView = findViewById(ViewIds.delete_view)
        progressLayout = findViewById(ViewIds.progress_layout)
        progressBar = findViewById(ViewIds.progress_bar)
        usedLabel = findViewById(ViewIds.used_label)
        addText = findViewById(ViewIds.add_text)
        imageContainer = findViewById(ViewIds.image_container)
        iconView = findViewById(ViewIds.icon_view)
        descriptionText = findViewById(ViewIds.description_text)
        emptyView = findViewById(ViewIds.empty_view)
        titleText = findViewById(ViewIds.title_text)

        imageView?.let { view ->
            view.setOnClick {
                if (onImagePreviewListener?.invoke() != true) {
                    previewImage()
                }
            }
        }

        deleteView?.let { view ->
            view.setOnClick {
                // Clearing imageUri makes the observer switch back to the empty placeholder, while
                // the bean object is kept for the next pick. onImageChange fires with a null uri
                // even when there was no bean.
                beanData.value?.apply {
                    progress = -1
                    imageUri = null
                    imageOssUrl = null
                    isUsed = false
                    beanData.value = this
                }
                onImageChange?.invoke(imageKey, null)
            }
        }

        // Retry reuses the current bean with its already generated name, so the upload goes out
        // under the same name.
        uploadFailView?.let { view ->
            view.setOnClick {
                beanData.value?.apply {
                    startUpload(this)
                }
            }
        }

        addText?.let { view ->
            view.setOnClick {
                addClick()
            }
        }

        emptyView?.let { view ->
            view.setOnClick {
                addClick()
            }
        }
        updateDescription()
    }

    private fun updateDescription() {
        if (description.isNullOrEmpty()) {
            titleText?.visibility = View.GONE
        } else {
            titleText?.visibility = View.VISIBLE
            titleText?.text = description
        }
    }

    var onImageChange: ((key: String?, imageUri: String?) -> Unit)? = null

    /**
     * A missing or empty imageUri shows the empty placeholder with the bean's own description; any
     * other value draws the image, then derives the overlays from progress.
     */
    private val beanObserver = Observer<CECImageUploadBean?> {
        if (it?.imageUri.isNullOrEmpty()) {
            imageContainer?.visibility = View.GONE
            emptyView?.visibility = View.VISIBLE
            if (it?.description.isNullOrEmpty()) {
                descriptionText?.visibility = View.GONE
            } else {
                descriptionText?.visibility = View.VISIBLE
                descriptionText?.text = it?.description
            }
        } else {
            imageContainer?.visibility = View.VISIBLE
            emptyView?.visibility = View.GONE
            // This branch is reached only with a non-empty imageUri, so the bean is non-null here.
            if (it!!.imageUri != null) {
                ImageLoader.loadImage(imageView, it.imageUri, width, height)
            }
            if (it.progress < 0) {
                uploadFailView?.visibility = View.VISIBLE
            } else {
                uploadFailView?.visibility = View.GONE
            }
            // The bar shows only for 0 to 99 on a named bean. For example, progress 40 shows it at
            // 40, while 100 or -1 hides it and resets it to 0.
            if (0 <= it.progress && it.progress < 100 && !TextUtils.isEmpty(it.name)) {
                progressLayout?.visibility = View.VISIBLE
                progressBar?.progress = it.progress
            } else {
                progressBar?.progress = 0
                progressLayout?.visibility = View.GONE
            }
            usedLabel?.visibility = if (it.isUsed) View.VISIBLE else View.GONE
            addText?.visibility = if (showDeleteIcon) VISIBLE else GONE
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // observeForever is paired with removal on detach, so the observer never outlives the
        // view's time in a window.
        beanData.observeForever(beanObserver)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        beanData.removeObserver(beanObserver)
    }

    /**
     * The current bean is reused when there is one. Each call still gives it a fresh random .jpg
     * name, so a new pick never uploads under the previous name.
     */
    fun addImageFromPath(imagePath: String?) {
        if (imagePath == null) return
        val bean: CECImageUploadBean = beanData.value ?: CECImageUploadBean()
        bean.apply {
            name = UUID.randomUUID().toString() + ".jpg"
            imageUri = imagePath
            startUpload(this)
        }
    }

    private fun addClick() {
        if (onImageAddListener?.invoke() == true) {
            return
        }
        pickImage()
    }

    /**
     * Setting progress to 1 and publishing it at once shows the progress bar and hides the fail
     * overlay before any network reply arrives.
     */
    private fun startUpload(bean: CECImageUploadBean) {
        bean.progress = 1
        bean.isUsed = false
        beanData.value = bean

        val client: OssServiceClient? = OssServiceClient.getInstance()
        // With no client instance, the bean simply stays at progress 1.
        client?.requestStsToken("simpleInquiry", object : BaseHttpObserver<OssStsToken>() {
            override fun handleError(
                baseResponse: BaseResponse<OssStsToken>,
                errCode: Int,
                errMsg: String,
            ) {
                super.handleError(baseResponse, errCode, errMsg)
                // The captured bean is marked failed, but it is published again only if the
                // LiveData still holds a value.
                bean.progress = -1
                beanData.value?.let {
                    beanData.value = it
                }
            }

            override fun onData(baseResponse: BaseResponse<OssStsToken>, data: OssStsToken?) {
                super.onData(baseResponse, data)
                if (data == null) {
                    ToastUtils.showShortToast(context.resources.getString(StringRes.failed_to_get_certificate))
                    bean.progress = -1
                    beanData.value = bean
                } else {
                    uploadFile(data, bean)
                }
            }
        })
    }

    private fun uploadFile(stsToken: OssStsToken?, bean: CECImageUploadBean?) {
        bean?.apply {
            if (imageUri.isNullOrEmpty()) return
            val file = File(imageUri!!.replace("file://", ""))
            if (!file.exists()) {
                progress = -1
                beanData.value = this
                return
            }
            OssFileTransfer.uploadFile(stsToken, file, name, object : OssFileTransfer.UploadProgressListener {
                override fun onProgress(progress: Int) {
                    // Each callback is posted to the view's thread before it touches LiveData or
                    // widgets. Progress updates set the bar directly and do not publish the bean
                    // again.
                    post {
                        beanData.value?.let { bean ->
                            // 100 is only reached once the upload has succeeded
                            val limited = 99.coerceAtMost(progress)
                            bean.progress = limited
                            progressBar?.progress = limited
                        }
                    }
                }

                override fun onFailure(errMessage: String) {
                    post {
                        beanData.value?.let { bean ->
                            bean.progress = -1
                            beanData.postValue(bean)
                        }
                    }
                }

                // The url is stored and progress set to 100, which hides the bar. The host is told
                // only when the url is non-null.
                override fun onSuccess(url: String?) {
                    post {
                        beanData.value?.let { bean ->
                            bean.imageOssUrl = url
                            bean.progress = 100
                            beanData.postValue(bean)
                        }
                        url?.let {
                            onImageChange?.invoke(imageKey, it)
                        }
                    }
                }
            })
        }
    }

    /**
     * This reads the local or remote uri last placed in the bean, or null before any image is set.
     */
    val previewImageUri: String?
        get() = beanData.value?.imageUri

    fun previewImage() {
        val imageUriList: ArrayList<String> = ArrayList()
        beanData.value?.apply {
            imageUriList.add(imageUri.toString())

        }
        // The photo viewer route is opened with a one-item list at index 0.
        ModuleRegistry.getInstance().getModule("/uiKit/viewPhoto")
            .withInt("imageIndex", 0)
            .withStringArrayList("imageList", imageUriList)
            .navigate()
    }

    /**
     * The camera or gallery is limited to one selection, and only the first returned entry is
     * used. An empty result does nothing.
     */
    fun pickImage() {
        val cameraOptions = CameraOptions(false, maxSelectable = 1, cameraFinder = cameraFinder)
        cameraOptions.confirmText = "确定"
        StrategyLauncher.launchCamera(cameraOptions, context, object : ListCallback {
            override fun onList(list: ArrayList<GalteVikInfo>) {
                if (list.isEmpty()) {
                    return
                }
                addImageFromPath(list[0].uri)
            }
        })
    }

    /**
     * The bean is replaced with one already at 100, so an existing remote image shows without a
     * progress bar or fail overlay. No upload runs, and onImageChange is not called.
     */
    fun setImageUrl(imageUrl: String, isUsed: Boolean) {
        beanData.value = CECImageUploadBean(imageUrl, imageUrl, 100).apply {
            this.isUsed = isUsed
        }
    }
}
