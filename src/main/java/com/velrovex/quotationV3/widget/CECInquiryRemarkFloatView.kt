/*
 * Shows an inquiry item's remark as a floating strip. bind hides the whole view when the remark is
 * blank; otherwise it fills in the remark text, the first remark image with a "+N" count, and a
 * bomb icon whose taps open a detail screen or show a notice. bind stores the editable flag and
 * the adapter holder in fields, and the bomb icon's click handler reads them only when tapped, so
 * each tap uses whatever the latest bind supplied. Every visibility change passes through the
 * overridden setVisibility, which attaches an enter or exit animation.
 */
package com.velrovex.quotationV3.widget

import android.content.Context
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.util.AttributeSet
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.velrovex.base.util.StringUtils3
import com.velrovex.base.util.ToastUtils
import com.velrovex.quotationV3.bean.CECDecodeResultV3Bean
import com.velrovex.uikit.text.CECOmitTextView
import app.image5.EpcNavigator
import app.image5.InquiryPopupManager
import app.quotation.ToastHelper
import app.quotation.holder.QuotationListAdapter
import resids.AnimIds
import resids.DrawableIds
import app.resids.ResIds
import app.resids.ResourceIdsPrimary
import resids.ViewIds
import app.bootstrap.ModuleRegistry
import app.ui.view.setOnClick as clicks

class CECInquiryRemarkFloatView(
    context: Context, attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    private val remarkText: CECOmitTextView?
    private val remarkImage: AppCompatImageView?
    private val imageCountText: AppCompatTextView?
    private val bombIcon: AppCompatImageView?

    private val enterAnimRes: Int = AnimIds.floatIn
    private val exitAnimRes: Int = AnimIds.floatOut

    private var editable = false
    private var inquiry : QuotationListAdapter? = null

    init {
        inflate(context, ResourceIdsPrimary.inquiryRemarkFloatView, this)
        remarkText = findViewById(ViewIds.remarkText)
        remarkImage = findViewById(ViewIds.remarkImage)
        imageCountText = findViewById(ViewIds.imageCount)
        bombIcon = findViewById(ViewIds.bombIcon)
    }
    /**
     * A zero-saturation colour matrix turns every colour grey. Set as the paint of a hardware
     * layer, it greys out this view and all its children, and nothing here undoes it.
     */
    fun applyGrayscale() {
        val paint = Paint()
        val colorMatrix = ColorMatrix()
        colorMatrix.setSaturation(0f)
        val filter = ColorMatrixColorFilter(colorMatrix)
        paint.colorFilter = filter
        setLayerType(LAYER_TYPE_HARDWARE, paint)
    }
    fun bind(item: CECDecodeResultV3Bean?, isEditable: Boolean,inquiry:QuotationListAdapter?) {
        this.inquiry = inquiry
        this.editable = isEditable
        val remark = item?.remark
        if (remark.isNullOrBlank()) { visibility = GONE; return }
        // This check stops an already visible view from reloading its enter animation on every
        // bind, because setVisibility attaches a new animation on each call.
        if (visibility != VISIBLE) visibility = VISIBLE

        bindBombIcon(item)

        remarkText?.apply {
            if (StringUtils3.isEmpty(item?.remark)) {
                visibility = GONE
                setOnClickListener(null)
            } else {
                visibility = VISIBLE
                setOriginalText("注：${item?.remark}")
                // isClickable is checked at tap time, so the tips popup opens only while the text
                // view is clickable.
                clicks {
                    if (isClickable) {
                        InquiryPopupManager.showRemarkTips(context, this@apply, this@CECInquiryRemarkFloatView, "注：${item?.remark}")
                    }
                }
            }
        }

        remarkImage?.apply {
            // Only the first URL is loaded. The image is hidden when the list is empty or its
            // first entry is empty, and a tap opens the photo viewer at index 0 with the full
            // list.
            if (StringUtils3.isListEmpty(item?.remarkImgs) || StringUtils3.isEmpty(item?.remarkImgs!![0])) {
                visibility = GONE
            } else {
                Glide.with(context).asBitmap().load(item?.remarkImgs!![0]).into(this)
                visibility = VISIBLE
                clicks {
                    ModuleRegistry.getInstance().getModule("/uiKit/viewPhoto").withInt("imageIndex", 0).withStringArrayList("imageList", item?.remarkImgs as ArrayList<String>).navigate()
                }
            }
        }

        // The badge appears only for two or more images and shows the total, e.g. three images
        // give "+3". Its click handler is set in every case, even while the badge is hidden.
        imageCountText?.apply {
            if (StringUtils3.isListEmpty(item?.remarkImgs)) {
                visibility = GONE
            } else if (item?.remarkImgs?.size != 1) {
                visibility = VISIBLE
                text = "+${item?.remarkImgs?.size}"
            } else {
                visibility = GONE
            }

            clicks{
                ModuleRegistry.getInstance().getModule("/uiKit/viewPhoto").withInt("imageIndex", 0).withStringArrayList("imageList", item?.remarkImgs as ArrayList<String?>).navigate()
            }
        }
    }

    private fun bindBombIcon(item: CECDecodeResultV3Bean?) {
        if (item == null) return
        // The icon counts as filled only when the item has the bomb flag and bombPicBean holds at
        // least one image.
        val isFilled = item.isHasBomb && StringUtils3.isListNotEmpty(item.bombPicBean?.images)

        bombIcon?.apply {
            if (isFilled) {
                setImageResource(DrawableIds.bombFilled)
                clicks {
                    // A true result from showNotice for the current editable flag ends the tap
                    // here.
                    if (ToastHelper.showNotice(context, editable)) {
                        return@clicks
                    }
                    // Validate parts number
                    if (!StringUtils3.isNotEmpty(item.partsNum)) {
                        return@clicks
                    }

                    // One more is subtracted when the list holds a supplier-added item
                    var offset = 0
                    var totalSize = 0
                    // Worked numbers: with 5 items in the adapter, one of them supplier-added,
                    // totalSize is 5 and offset is 1, so 3 is passed. With no adapter both stay 0
                    // and -1 is passed.
                    val adapter = inquiry?.adapter
                    if (adapter != null) {
                        val listData = adapter.getData()
                        if (listData != null && !listData.isEmpty()) {
                            offset =
                                if (listData.any {it.isSupplierAdd }) 1 else 0
                        }
                        totalSize = adapter.getData()?.size?: 0
                    }
                    EpcNavigator.openEpcDetail(context, item, false, totalSize - 1-offset)
                }
            } else {
                setImageResource(DrawableIds.bombEmpty)
                clicks {
                    // A null anywhere along the parent chain gives a null markType, which falls
                    // through to the general empty-bomb notice.
                    val markType = item.parent?.parent?.paramsHolder?.markedType
                    if ("MODIFY_VIN" == markType) {
                        ToastUtils.showShortToast(context.getString(ResIds.modifyVinNotice))
                    } else {
                        ToastUtils.showShortToast(context.getString(ResIds.bombEmptyNotice))
                    }
                }
            }
        }
    }

    // 显示/隐藏动效
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // Both GONE and INVISIBLE get the exit animation. setAnimation attaches it to the view
        // rather than calling startAnimation.
        val anim = if (visibility == VISIBLE) {
            AnimationUtils.loadAnimation(context, enterAnimRes)
        } else {
            AnimationUtils.loadAnimation(context, exitAnimRes)
        }
        setAnimation(anim)
    }

    // 上下位移动效
    fun setTranslate(offsetY: Float) {
        // translationY moves only where the view is drawn; its layout position and the space it
        // takes stay unchanged.
        translationY = offsetY
    }
}
