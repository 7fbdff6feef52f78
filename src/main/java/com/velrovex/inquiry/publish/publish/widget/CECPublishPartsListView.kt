/*
 * Edits one RemarkedImages entry through a remark field with a 200-character limit, emoji
 * filtering and a live count, plus an image upload view. setData binds the model and fills both
 * inputs. After that, text edits write the trimmed remark back into the model, and image count
 * changes replace the model's image list with the upload view's list. onSubmitStateChange is
 * notified whenever the image count changes or an image is picked, so the host can recheck whether
 * submitting is allowed.
 */
package com.velrovex.inquiry.publish.publish.widget

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.velrovex.base.util.ClipboardUtils
import com.velrovex.platform.uikit.imageupload.CECImageUploadView
import com.velrovex.platform.uikit.imageupload.bean.CECImageUploadBean
import com.velrovex.uikit.text.CECCustomAppCompatEditText
import inquiry.tracking.EmojiInputFilter
import inquiry.tracking.MaxLengthInputFilter
import app.log.Logger
import app.inquiry.model.RemarkedImages
import app.resids.ResIds
import app.resids.ResourceIdsPrimary
import resids.ViewIds

class CECPublishPartsListView(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) :
    ConstraintLayout(context, attributeSet, defStyleAttr) {
    constructor(context: Context, attributeSet: AttributeSet) : this(context, attributeSet, 0)

    var onSubmitStateChange: SubmitStateListener? = null
    /**
     * Stays null until setData; edits made before then update only the views.
     */
    private var partsData: RemarkedImages? = null

    init {
        inflate(context, ResourceIdsPrimary.view_publish_parts_list, this)
    }


    /**
     * All listener wiring happens here, and the framework calls this only when the view is
     * inflated from XML.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        val editText = findViewById<CECCustomAppCompatEditText>(ViewIds.et_parts_remark)
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Any exception from reading the clipboard is logged so it cannot interrupt
                // typing.
                try {
                    // 检查剪贴板
                    val clipboardText = ClipboardUtils.getClipboardText(context)
                    // 获取输入的新文本
                    val newText = s?.subSequence(start, start + count) ?: ""
                    TextUtils.equals(clipboardText, newText)
                } catch (e: Exception) {
                    Logger.error(e.message)
                }
            }

            override fun afterTextChanged(editable: Editable?) {
                // The count shows the untrimmed length while the model stores the trimmed text, so
                // "ab " shows 3 but stores "ab".
                val count = editable?.toString()?.length ?: 0
                findViewById<TextView>(ViewIds.tv_remark_count).text =
                    resources.getString(ResIds.remark_count_format, count)
                partsData?.remark =
                    editable?.toString()?.trim()
            }

        })
        // Assigning the array replaces any filters set in XML; the length filter runs before the
        // emoji filter.
        editText.filters =
            arrayOf<InputFilter>(MaxLengthInputFilter(200, resources.getString(ResIds.remark_max_length_tip)), EmojiInputFilter())

        val imageUpload = findViewById<CECImageUploadView>(ViewIds.image_upload_view)

        imageUpload.onCountChangeListener = object : CECImageUploadView.OnCountChangeListener {
            override fun onCountChanged(chooseCount: Int, totalCount: Int, limit: Int) {
                findViewById<TextView>(ViewIds.tv_image_count).text =
                    context.getString(ResIds.image_count_format, chooseCount, limit)
                // The host is notified before the model's list is refreshed below, so a host
                // reading the model inside this callback sees the previous images.
                onSubmitStateChange?.onSubmitStateChanged()
                partsData?.imageList?.clear()//每次模型数据 置空后 然后重新添加进去
                partsData?.imageList?.addAll(imageUpload.getImageList())
            }
        }
        imageUpload.onImagePickListener = object : CECImageUploadView.OnImagePickListener {
            override fun onPicked(index: Int) {
                onSubmitStateChange?.onSubmitStateChanged()
            }
        }
    }

    fun getImageListSize(): Int {
        // Yields 0 when the upload view returns no list.
        return findViewById<CECImageUploadView>(ViewIds.image_upload_view)?.getImageList()?.size ?: 0
    }

    /**
     * Each URL becomes both of the first two bean arguments, along with a fixed 100. Before the
     * view is attached the list is set outright; while attached, updateImages is used instead.
     */
    fun setData(data: RemarkedImages) {
        this.partsData = data

        // 将 List<String> 转换为 List<CECImageUploadBean>
        val uploadBeans = ArrayList(data.imageList.map { url ->
            CECImageUploadBean(url, url, 100)
        })
        if (isAttachedToWindow.not()) {
            findViewById<CECImageUploadView>(ViewIds.image_upload_view).setImageList(uploadBeans)
        } else {
            findViewById<CECImageUploadView>(ViewIds.image_upload_view).updateImages(uploadBeans)
        }

        // 设置描述文本
        findViewById<CECCustomAppCompatEditText>(ViewIds.et_parts_remark).setText(data.remark ?: "")
    }

    /**
     * Returns 1 for pending images, 2 for uploading ones, -1 for none and 0 when all have
     * uploaded. Pending is checked first, so a mix of pending and uploading images yields 1.
     */
    fun getUploadState(): Int {
        val upload = findViewById<CECImageUploadView>(ViewIds.image_upload_view)
        if (upload.hasPendingImages()) {
            // 有未上传的照片
            return 1
        } else if (upload.hasUploadingImages()) {
            // 有正在上传的照片
            return 2
        } else if (upload.getImageList().size == 0) {
            // 没有照片
            return -1
        }
        // 有已经上传成功的照片
        return 0
    }

    interface SubmitStateListener {
        // 上传状态更新
        fun onSubmitStateChanged()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }



    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    companion object
}
