/*
 * Builds a full-screen overlay that dims everything except a rounded cutout around a target view.
 * It places a pointer image under the cutout and swaps two step images between selected and normal
 * according to the constructor flags. The target's screen position is read once, in the
 * constructor, so the target must already be laid out by then. The mask is drawn once into an
 * offscreen bitmap on the first onDraw, reused on later draws, and recycled on detach. Touches
 * never pass through to the content below, and a tap on the container goes to
 * onConfirmClickListener.
 */
package com.velrovex.inquiry.publish.replacement.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import app.ui.view.setOnClick
import com.velrovex.base.util.DensityUtils
import com.velrovex.base.util.ResourceUtils as ResourceUtil
import listener.ViewClickListener
import app.resids.ColorRes
import app.resids.DrawableRes
import app.resids.IdRes
import app.resids.ResourceIdsPrimary
import com.velrovex.base.util.DensityUtil

/**
 * 旧件引导浮层
 */
class CECOldPartGuideLayout(
    context: Context,
    viewToPoint: View,
    showFirstGuide: Boolean,
    showSecondGuide: Boolean
) : FrameLayout(context) {

    private val density = Resources.getSystem().displayMetrics.density

    private val filledPaint = Paint().apply {
        color = ResourceUtil.getColorById(ColorRes.colorMask)
    }
    /**
     * Screen-sized bounds, used only to size the mask bitmap, so the overlay is expected to cover
     * the whole screen from its top-left corner.
     */
    private val rect = RectF(0f, 0f, DensityUtil.getScreenSize(context).x.toFloat(), DensityUtil.getScreenSize(context).y.toFloat())
    private var bitmap: Bitmap? = null
    private var canvas: Canvas? = null
    /**
     * CLEAR mode makes the pixels it paints transparent in the bitmap, which turns the dimmed mask
     * into a see-through hole.
     */
    private val clearPaint = Paint().apply {
        color = Color.WHITE
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        flags = Paint.ANTI_ALIAS_FLAG
    }

    // 目标控件四周留出间距的高亮区域
    private val viewRect = getScreenLocation(viewToPoint).let { viewLocation ->
        RectF(
            viewLocation.x.toFloat() - DensityUtils.dpToPx(10),
            viewLocation.y.toFloat() - DensityUtils.dpToPx(5),
            (viewLocation.x + viewToPoint.width).toFloat() + DensityUtils.dpToPx(10),
            (viewLocation.y + viewToPoint.height).toFloat() + DensityUtils.dpToPx(5)
        )
    }

    var onConfirmClickListener: ViewClickListener? = null

    init {
        // FrameLayout skips onDraw by default, so without this call the mask would never be
        // painted.
        setWillNotDraw(false)

        val view = inflate(context, ResourceIdsPrimary.layoutOldPartGuide, this)
        val pointImage: ImageView? = view.findViewById<AppCompatImageView>(IdRes.ivPoint)
        val ivContainer: RelativeLayout? = view.findViewById<RelativeLayout>(IdRes.rlContainer)

        val pointImageLayoutParams = pointImage?.layoutParams as RelativeLayout.LayoutParams?
        pointImageLayoutParams?.apply {
            // The margins reuse screen coordinates from viewRect, so the pointer lines up only if
            // the overlay's origin is the screen origin. Example: if the target is at (100,200)
            // with size 80x40 and dpToPx returns 20 and 10, then viewRect is (80,190,200,250).
            // That gives a topMargin of 250 plus dp2px(2), and a leftMargin of (80+200)/2 = 140,
            // so the image's left edge sits at the cutout's centre.
            topMargin = viewRect.bottom.toInt() + DensityUtil.dp2px(2f).toInt()
            leftMargin = (viewRect.left.toInt() + viewRect.right.toInt()) / 2
            pointImage?.layoutParams = this
        }
        val ivCutImage2: AppCompatImageView? = view.findViewById<AppCompatImageView>(IdRes.ivGuideFirst)
        if (showFirstGuide) {
            ivCutImage2?.setImageResource(DrawableRes.guideFirstSelected)
        } else {
            ivCutImage2?.setImageResource(DrawableRes.guideFirstNormal)
        }
        val ivCutImage3: AppCompatImageView? = view.findViewById<AppCompatImageView>(IdRes.ivGuideSecond)
        if (showSecondGuide) {
            ivCutImage3?.setImageResource(DrawableRes.guideSecondSelected)
        } else {
            ivCutImage3?.setImageResource(DrawableRes.guideSecondNormal)
        }
        // If no listener is set, the tap does nothing else here.
        ivContainer?.setOnClick {
            onConfirmClickListener?.onViewClick(it)
        }
    }

    fun getScreenLocation(view: View): Point {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        return Point(location[0], location[1])
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Later draws reuse the cached mask, so moving the target after construction does not move
        // the hole.
        if (bitmap != null) {
            canvas?.drawBitmap(bitmap!!, 0f, 0f, null)
        } else {
            if (canvas == null) {
                return
            }
            // ARGB_8888 keeps an alpha channel, which the CLEAR paint needs to leave real
            // transparency instead of a solid color.
            bitmap = Bitmap.createBitmap(rect.width().toInt(), rect.height().toInt(), Bitmap.Config.ARGB_8888)
            bitmap?.let {
                this.canvas = Canvas(it)
            }

            bitmap?.let { createdBitmap ->
                createdBitmap.eraseColor(Color.TRANSPARENT)
                this.canvas?.let { bitmapCanvas ->
                    bitmapCanvas.drawColor(ResourceUtil.getColorById(ColorRes.colorMask))
                    val radius = DensityUtil.dp2px(8f)
                    // The hole uses viewRect's padded bounds, with corners rounded by dp2px(8).
                    bitmapCanvas.drawRoundRect(
                        RectF(viewRect.left, viewRect.top, viewRect.right, viewRect.bottom),
                        radius,
                        radius,
                        clearPaint
                    )
                    canvas.drawBitmap(createdBitmap, 0f, 0f, null)
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clearing the reference as well lets onDraw rebuild the bitmap if the overlay is attached
        // again.
        bitmap?.recycle()
        bitmap = null
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Consumes every touch that reaches this view, so the screen underneath gets none.
        // Children such as the container still receive their clicks first.
        return true
    }
}
