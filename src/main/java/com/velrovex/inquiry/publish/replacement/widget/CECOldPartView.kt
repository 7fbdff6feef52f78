/*
 * Shows the old-part image section of a replacement request: an inline image-upload grid, a
 * highlighted count line, a "see more" link and a full-screen popup listing every image. Count
 * changes flow from the grid through countListener, which updates the text, the link and the host
 * activity's part list. Adds and removals go to a shared ImageUploadListener, which edits the
 * delegate's replacementBeans LiveData. That LiveData's observer then calls syncUploadList to
 * bring the grid back in line with the beans. Until onFinishInflate binds the child views, the
 * public methods do nothing, because every view reference is still null.
 */
package com.velrovex.inquiry.publish.replacement.widget

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import replacement.bean.ReplacementOeBean
import app.ui.view.setOnClick
import com.velrovex.base.util.ResourceUtils
import com.velrovex.inquiry.publish.replacement.CECReplacementRequireActivity
import com.velrovex.platform.uikit.imageupload.CECOldPartImageUploadView
import com.velrovex.platform.uikit.imageupload.bean.CECImageUploadBean
import com.zalrivik.price.R
import app.inquiry5.InquiryServiceDelegate

class CECOldPartView : FrameLayout {
    var tvOldPartPictureInquiry: AppCompatTextView? = null
    var tvSeeMore: AppCompatTextView? = null
    var imageUploadView: CECOldPartImageUploadView? = null
    var mContext: Context? = null

    /**
     * Items that are not old-part images, taken from the last count callback as imageListCount
     * minus oldPartImageCount; showPicturePopup subtracts it from the list size.
     */
    var unloadImageListCount = 0
    private var popupWindow: PopupWindow? = null

    /**
     * Handles each count change from the inline grid; the popup's grid forwards to it too, so both
     * grids update this section.
     */
    private val countListener = object : CECOldPartImageUploadView.OnCountChangeListener {
        override fun onCountChanged(oldPartImageCount: Int, imageListCount: Int, maxCount: Int) {
            tvSeeMore?.visibility = if (imageListCount >= 5) VISIBLE else GONE
            // Example: 6 items of which 4 are old-part images gives 2.
            unloadImageListCount = imageListCount - oldPartImageCount
            setOldPartPictureInquiryText(imageListCount)
            // The part list is refreshed only when the view sits directly in
            // CECReplacementRequireActivity; any other context skips this step.
            if (context is CECReplacementRequireActivity) {
                (context as CECReplacementRequireActivity).refreshPartList()
            }

        }
    }

    /**
     * One instance serves both the inline grid and the popup grid, so edits from either reach the
     * same replacementBeans.
     */
    private val imageListener = ImageUploadListener(context)


    /**
     * Both constructors take an AttributeSet, so the view is built as XML inflation builds it; the
     * layout is inflated into this FrameLayout itself.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        mContext = context
        inflate(context, R.layout.view_old_part, this)
        setBackgroundColor(ContextCompat.getColor(context, R.color.background))
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    override fun onFinishInflate() {
        super.onFinishInflate()
        tvOldPartPictureInquiry = findViewById(R.id.tvOldPartPictureInquiry)
        imageUploadView = findViewById(R.id.imageUpload)
        tvSeeMore = findViewById(R.id.tvSeeMore)
        // A count of 0 hides the text line until the first count callback arrives.
        setOldPartPictureInquiryText(0)

        tvSeeMore?.setOnClick { showPicturePopup() }
        imageUploadView?.onCountChangeListener = countListener
        imageUploadView?.onImageAddOrRemoveListener = imageListener
        // Precondition: mContext must be a LifecycleOwner, or this cast throws; each emission
        // reconciles the grid with the beans for as long as that owner lives.
        InquiryServiceDelegate.getInstance().replacementBeans.observe(mContext as LifecycleOwner)
        { data -> syncUploadList(this, data) }
    }

    private fun setOldPartPictureInquiryText(count: Int) {
        tvOldPartPictureInquiry?.visibility = if (count == 0) GONE else VISIBLE
        val text = String.format(ResourceUtils.getString(R.string.inquiry_old_part_picture), count.toString())
        val spannableText = SpannableStringBuilder.valueOf(text)

        // The colored range is fixed: from index 7 up to, but not including, the last character of
        // the formatted string.
        spannableText.setSpan(
            ForegroundColorSpan(ResourceUtils.getColorById(R.color.highlight)),
            7,
            spannableText.length - 1,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        tvOldPartPictureInquiry?.text = spannableText
    }


    fun showPicturePopup() {
        // No popup opens while the grid is unbound.
        val uploadList = this.imageUploadView?.getUploadList() ?: return
        // 如果popup已显示，则关闭
        if (popupWindow?.isShowing == true) {
            popupWindow?.dismiss()
            return
        }
        // 获取屏幕尺寸
        val displayMetrics = resources.displayMetrics
        // 加载布局
        val inflater = LayoutInflater.from(context)
        val popupView = inflater.inflate(R.layout.popup_old_part_picture, null)
        // Sized to the full display with clipping off, and later shown at 0,0, so the popup and
        // its overlay cover the whole screen.
        popupWindow = PopupWindow(
            popupView,
            displayMetrics.widthPixels,
            displayMetrics.heightPixels
        ).apply {
            isClippingEnabled = false // 允许超出屏幕边界
        }

        // Starting count is the total minus unloadImageListCount; for example, 6 items minus 2
        // gives 4 old-part images.
        popupView.findViewById<AppCompatTextView>(R.id.tvOldPictureCount)?.text =
            String.format(context.getString(R.string.inquiry_old_picture_count), uploadList.size - unloadImageListCount)

        // 旧件图片展示
        val oldPartImageUpload = popupView.findViewById<CECOldPartImageUploadView>(R.id.oldPartImageUpload)
        oldPartImageUpload.columnSpacing = 15f
        oldPartImageUpload.onImageAddOrRemoveListener = imageListener
        oldPartImageUpload.onCountChangeListener = object : CECOldPartImageUploadView.OnCountChangeListener {
            // Forwards to countListener first so the inline section stays current, then puts the
            // new old-part count in the popup header.
            override fun onCountChanged(oldPartImageCount: Int, imageListCount: Int, maxCount: Int) {
                countListener.onCountChanged(oldPartImageCount, imageListCount, maxCount)
                popupView.findViewById<AppCompatTextView>(R.id.tvOldPictureCount)?.text =
                    String.format(context.getString(R.string.inquiry_old_picture_count), oldPartImageCount)
            }

        }
        // Removes the display cap so every item of uploadList is shown.
        oldPartImageUpload.maxShowCount = Int.MAX_VALUE
        oldPartImageUpload.refreshImageList(uploadList)

        // 关闭按钮
        popupView.findViewById<ImageView>(R.id.closeIcon)?.setOnClick {
            popupWindow?.dismiss()
        }
        // 确定按钮
        popupView.findViewById<AppCompatButton>(R.id.closeButton)?.setOnClick {
            popupWindow?.dismiss()
        }
        // 点击外部关闭
        popupView.findViewById<View>(R.id.overlay)?.setOnClick {
            popupWindow?.dismiss()
        }

        popupWindow?.showAtLocation(
            this, Gravity.NO_GRAVITY, 0, 0
        )
    }


    fun refreshUploads() {
        imageUploadView?.removeFailedImages()
    }

    fun hasPendingUploads(): Boolean {
        // Returns false while the grid is unbound; true means failed images are present.
        return imageUploadView?.hasFailedImages() ?: false
    }

    fun isUploading(): Boolean {
        return imageUploadView?.hasUploadingImages() ?: false
    }

    fun retryUploads() {
        imageUploadView?.retryAllFailed()
    }

    fun setData(uploadList: ArrayList<CECImageUploadBean>?) {
        // A null list is ignored and does not clear the grid.
        uploadList?.let { imageUploadView?.refreshImageList(uploadList) }
    }

    fun setImageList(imageUris: ArrayList<String>?) {
        imageUploadView?.addPickedImages(imageUris)
    }

    /**
     * 同步上传列表
     */
    private fun syncUploadList(view: CECOldPartView, data: List<ReplacementOeBean>?) {
        // Only old-part beans take part, and a null emission counts as no beans.
        val replacementBeans = data?.filter { it.isOldPart } ?: emptyList()
        val uploadList = (view.imageUploadView?.getUploadList()?.size ?: 0)
        // An empty list is rebuilt from the beans; old-part beans without images are skipped,
        // and progress 100 marks it as uploaded.
        if (uploadList == 0) {
            // Each bean gives only its first image, which serves as both the local uri and the
            // remote url.
            view.imageUploadView?.refreshImageList(ArrayList<CECImageUploadBean>().apply {
                replacementBeans.forEach {
                    if (it.remarkImgs.isNullOrEmpty()) return@forEach
                    add(CECImageUploadBean().apply {
                        imageUri = it.remarkImgs!![0]
                        imageOssUrl = it.remarkImgs!![0]
                        name = it.name
                        progress = 100
                    })
                }
            })
            return
        }
        // 扫描 uploadList，更新按名称匹配到的项的图片地址，移除 replacementBeans 中找不到的项
        var edited = false
        // The list returned here is edited in place and then passed back to refreshImageList.
        view.imageUploadView?.getUploadList()?.let { uploadList ->
            for (i in uploadList.indices.reversed()) {
                val uploadItem = uploadList[i]
                // 检查 uploadItem 在 replacementBeans 中是否存在
                val existsByOssUrl = replacementBeans.any { event ->
                    if (event.remarkImgs.isNotEmpty() && event.name == uploadItem.name) {
                        if (uploadItem.getImageOssUrl() != event.remarkImgs[0]) {
                            uploadItem.imageUri = event.remarkImgs[0]
                            uploadItem.imageOssUrl = event.remarkImgs[0]
                            edited = true
                        }
                        true
                    } else {
                        false
                    }
                }
                // 如果找不到匹配项，且不是上传中的，则移除该项
                if (!existsByOssUrl && uploadItem.progress >= 100) {
                    uploadList.removeAt(i)
                    edited = true
                }
            }
            // 如果列表有变化，刷新图片列表
            if (edited) {
                view.imageUploadView?.refreshImageList(uploadList)
            }
        }
    }
}
