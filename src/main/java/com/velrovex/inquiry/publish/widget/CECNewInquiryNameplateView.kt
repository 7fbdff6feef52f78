/*
 * Shows the photo requirements of an inquiry and collects the uploaded pictures. setData is the
 * entry point: it sets visibility and hint texts, then shows one of two uploaders. The OCR-pilot
 * mode uses per-type slot views inside the flexbox, and the other mode uses a single multi-image
 * upload view. Both uploaders write their results back into the held InquiryPictureState and
 * report to the change listener. Every image pick first passes through a sample-dialog gate whose
 * counter is kept in preferences.
 */
package com.velrovex.inquiry.publish.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import app.media3.CameraFinder
import click.setClickAction as setClickListener
import com.velrovex.base.util.DensityUtil
import com.velrovex.base.util.DensityUtils
import com.velrovex.base.util.ScreenUtils2
import com.velrovex.inquiry.publish.dialog.CECInquiryNameplateSampleDialog
import com.velrovex.platform.uikit.imageupload.CECImageUploadView
import com.velrovex.platform.uikit.imageupload.CECSingleImageUploadView
import com.velrovex.platform.uikit.imageupload.bean.CECImageUploadBean
import com.google.android.flexbox.FlexboxLayout
import app.inquiry.model.InquiryPictureState
import app.inquiry.model.CECNameplatePictureResource as NameplatePictureResource
import app.resids.IdRes
import resids.LayoutRes
import app.bootstrap.ModuleRegistry
import app.storage.PrefsHelper

class CECNewInquiryNameplateView @JvmOverloads constructor(
    context: Context,
) : LinearLayout(context) {

    /**
     * Held by reference, so the upload callbacks below change the caller's object directly.
     */
    private var nameplate: InquiryPictureState? = null
    // Bit flags of the required picture types: 1 nameplate, 2 headstock, 4 tailstock
    private var partFlags: Int = 0

    private var titleView: View? = null

    private var remarkText: AppCompatTextView? = null

    private var uploadHintText: AppCompatTextView? = null

    private var sampleText: AppCompatTextView? = null
    
    private var imageUploadView: CECImageUploadView? = null

    private var imageContainer: FlexboxLayout? = null

    init {
        // Inflates into this view with it as the root, so the findViewById lookups below find the
        // layout's children.
        LayoutInflater.from(context)
            .inflate(LayoutRes.rv_ec_new_inquiry_nameplate_info, this)

        titleView = findViewById(IdRes.nameplate_title)
        remarkText = findViewById(IdRes.tv_remark)
        uploadHintText = findViewById(IdRes.tv_upload_hint)
        sampleText = findViewById(IdRes.tv_sample)
        imageUploadView = findViewById(IdRes.image_upload_view)
        imageContainer = findViewById(IdRes.image_container)
        
        bindListeners()
    }

    private fun bindListeners() {
        // Clicking the sample text shows the dialog without checking the shared counter, but only
        // when the context is a FragmentActivity.
        sampleText?.setClickListener { 
           (this.context as? FragmentActivity)?.let {
               CECInquiryNameplateSampleDialog.create(partFlags)
                   .show(it.supportFragmentManager, "sample")
            }

        }

        imageUploadView?.onImageAddListener = {
            showSampleThen {
                imageUploadView!!.showImagePicker()
            }
        }
        
        // Replaces the whole resource list with the delivered URLs, each given an empty type. A
        // null list leaves the list empty, and the listener is still notified.
        imageUploadView?.onImageUploadOrDelete = { list ->
            nameplate?.realNeedPictureResource?.clear()

            list?.forEach {
                // This local hides the field, which is why the next line uses this.nameplate.
                val nameplate = NameplatePictureResource("", it)
                this.nameplate?.realNeedPictureResource?.add(nameplate)
            }

            changeListener?.onImageChange(nameplate)
        }
    }

    private fun updateFlags() {
        val nameplate = this.nameplate ?: return
        // Resets and then ORs in each known type, so duplicates change nothing and unknown strings
        // are ignored. For example, NAMEPLATE and TAILSTOCK give 1 or 4, which is 5.
        partFlags = 0
        nameplate.needTypeList?.forEach {
            when(it) {
                "HEADSTOCK" -> {
                    partFlags = partFlags.or(1 shl 1)
                }
                "TAILSTOCK" -> {
                    partFlags = partFlags.or(1 shl 2)
                }
                "NAMEPLATE" -> {
                    partFlags = partFlags.or(1 shl 0)
                }
            }
        }
    }

    private fun updateHintText() {
        val nameplate = this.nameplate ?: return

        val hintText = buildString {
            if (nameplate.vehicleNeedTypeList.isNotEmpty()) {
                append("此车型特殊，需要补充")
                append(nameplate.vehicleNeedTypeList.map { getPartName(it) }.joinToString("、"))
                append("；")
            }
            if (nameplate.partsNameList.isNotEmpty()) {
                // Caps the listed part names at three. With five names, the first three are joined
                // and the suffix is appended because 3 is less than 5.
                val headstock = nameplate.partsNameList.let {
                    if (it.size > 3) {
                        it.subList(0, 3)
                    } else {
                        it
                    }
                }
                append(headstock.joinToString("、"))
                if (headstock.size < nameplate.partsNameList.size) {
                    append("等")
                }

                append("配件特殊，需要补充")
                append(nameplate.partsNeedTypeList.map { getPartName(it) }.joinToString("、"))
            }
        }

        // When both lists are empty, this becomes an empty string and clears the remark.
        remarkText?.text = hintText

        // Adds one label per entry of needTypeList, joined with "+". Repeated types repeat their
        // label.
        uploadHintText?.text = buildString {
            append("上传")
            append(nameplate.needTypeList.map { getPartName(it) }.joinToString("+"))
        }
    }

    // The sample dialog is shown for the first three image picks only
    private fun shouldShowSampleDialog(): Boolean {
        // Reading the counter also increments it, so each call counts as one pick. Reads of 0, 1
        // and 2 return true and store 1, 2 and 3; from 3 onward the call returns false.
        return PrefsHelper.getInt("ec_pre_data", "INQUIRY_NAMEPLATE_UPLOAD_IMAGE_CLICK", 0).let {
            if (it < 3) {
                PrefsHelper.putInt("ec_pre_data", "INQUIRY_NAMEPLATE_UPLOAD_IMAGE_CLICK", it + 1)
                true
            } else {
                false
            }
        }
    }


    private fun previewImage(currentImage: String?) {
        if (currentImage == null) return
        
        val imageList = arrayListOf<String>()
        // Collects preview URIs in child order, taking only slot views that have a non-null URI.
        imageContainer?.children?.forEachIndexed { _, it ->
            (it as? CECSingleImageUploadView)?.previewImageUri?.let { media ->
                imageList.add(media)
            }
        }

        nameplate?.realNeedPictureResource?.forEach {
            it.resourceUrl
        }

        // If the current image is not in the list, the viewer opens at index 0.
        val currentIndex = imageList.indexOf(currentImage).let { if (it < 0) 0 else it }


        // Hands the list to the photo viewer module by its route string.
        ModuleRegistry.getInstance()
            .getModule("/uiKit/viewPhoto")
            .withInt("imageIndex", currentIndex)
            .withStringArrayList("imageList", imageList)
            .navigate()
    }

    private fun showSampleThen(block: (()->Unit)?): Boolean {
        if (shouldShowSampleDialog()) {
            (this.context as? FragmentActivity)?.let {
                // When the dialog is used, the block goes to it as a callback instead of running
                // here.
                CECInquiryNameplateSampleDialog.create(partFlags) {
                    block?.invoke()
                }.show(it.supportFragmentManager, "sample")
            }

        } else {
            block?.invoke()
        }

        // Returns true on every path.
        return true
    }

    private fun updateUploadImages() {
        val nameplate = this.nameplate ?: return
        
        val imageList = arrayListOf<CECImageUploadBean>()
        nameplate.realNeedPictureResource?.forEach {
            if (it.resourceUrl != null) {
                // Uses the URL for both fields and skips entries without a URL.
                imageList.add(CECImageUploadBean(it.resourceUrl!!, it.resourceUrl!!, 100))
            }
        }

        // The upload limit equals the number of required types.
        imageUploadView?.setImageListWithLimit(imageList, nameplate.needTypeList.size)
    }

    private fun rebuildImageViews() {
        val nameplate = this.nameplate ?: return

        // Rebuilds from scratch, so earlier slot views and their listeners are dropped.
        imageContainer?.removeAllViews()

        nameplate.realNeedPictureResource?.forEach {
            // Entries with no type get no slot.
            if (it.resourceType == null) {
                return@forEach
            }
            val container = imageContainer ?: return@forEach

            val view = CECSingleImageUploadView(context, it.resourceType!!, getPartName(it.resourceType!!))
            view.layoutParams = FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                // Adds a 6dp margin on the left and right of each slot.
                this.setMargins(DensityUtil.dp2px(view.context, 6.0f).toInt(), 0, DensityUtil.dp2px(view.context, 6.0f).toInt(), 0)
            }

            if (it.resourceType == "NAMEPLATE") {
                // Only NAMEPLATE slots get a camera finder. It is screen width minus 28dp wide, so
                // 1080px at density 3 gives 1080 minus 84, which is 996px, and it expects 200dp of
                // height.
                val maxWidth = ScreenUtils2.getScreenWidth(view.context) - DensityUtils.dpToPx(28)
                val expectHeight = DensityUtils.dpToPx(200)

                val cameraIndicator = CameraFinder(true, maxWidth, expectHeight)
                view.cameraFinder = cameraIndicator
            }

            view.onImageAddListener = {
                showSampleThen {
                    view.pickImage()
                }
            }
            view.onImagePreviewListener = {
                previewImage(view.previewImageUri)
                true
            }

            if (!it.resourceUrl.isNullOrEmpty()) {
                // The slot is marked as a history image when its URL also appears in
                // historyPictureResource.
                val historyImage = nameplate.historyPictureResource?.any { history ->
                    history.resourceUrl == it.resourceUrl
                } == true

                view.setImageUrl(it.resourceUrl!!, historyImage)
            }

            // Updates the first resource of the same type in place. The first change also adds
            // that same object to userAddResources, and later changes update the URL there. If no
            // resource has that type, nothing changes and the listener is not called.
            view.onImageChange = { type, url ->
                val oldResource =
                    this.nameplate?.realNeedPictureResource?.firstOrNull {res -> res.resourceType == type }

                if (oldResource != null) {
                    oldResource.resourceUrl = url
                    val oldUpdate =
                        this.nameplate?.userAddResources?.firstOrNull { update -> update.resourceType == type }

                    if (oldUpdate == null) {
                        this.nameplate?.userAddResources?.add(oldResource)
                    } else {
                        oldUpdate.resourceUrl = url
                    }
                    changeListener?.onImageChange(this.nameplate)
                }
            }

            container.addView(view)
        }
    }
    
    fun setData(nameplate: InquiryPictureState?) {

        // The view hides when the data is null or needTypeList is null or empty, because isEmpty()
        // != false is true in both cases.
        if(nameplate == null || nameplate.needTypeList?.isEmpty() != false) {
            visibility = GONE
        }else {
            visibility = VISIBLE
        }

        // A null argument keeps the earlier state untouched.
        if (nameplate == null) return

        if (nameplate.isOcrPilot) {
            imageContainer?.isVisible = true
            imageUploadView?.isVisible = false
        } else {
            imageContainer?.isVisible = false
            imageUploadView?.isVisible = true
        }

        // Computed before the field is replaced. The pass counts as init only on the first data or
        // when isChanged is true; otherwise only the hints refresh, and the current images stay as
        // they are.
        val init = nameplate.isChanged == true || this.nameplate == null

        this.nameplate = nameplate

        updateHintText()

        if (init) {
            updateFlags()

            if (nameplate.isOcrPilot) {
               rebuildImageViews()
            } else {
                updateUploadImages()
            }
        }
    }

    private fun getPartName(type: String): String {
        // HEADSTOCK and TAILSTOCK each have their own label, and any other type falls back to the
        // nameplate label.
        return when (type) {
            "HEADSTOCK" -> "车头图"
            "TAILSTOCK" -> "车尾图"
            else -> "铭牌图"
        }
    }
    
    fun isReady(): Boolean {
        // With no state yet, this reports ready.
        return nameplate?.isPicturesComplete() ?: true
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    interface ImageChangeListener {
        fun onImageChange(nameplate: InquiryPictureState?)
    }

    /**
     * Holds a single listener; setting a new one replaces the old one.
     */
    private var changeListener: ImageChangeListener? = null

    fun setOnImageChangeListener(listener: ImageChangeListener) {
        this.changeListener = listener
    }

}
