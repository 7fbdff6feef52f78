/*
 * Draws a full-screen dimmed mask with a transparent circular window at the display centre, a
 * white outline around it and a centred hint below. init reads the screen and display sizes once
 * to fix the centre, radius and text baseline. onDraw renders the mask into a cached bitmap on the
 * first draw and reuses it afterwards, then draws the outline and text straight onto the view's
 * canvas. The cache is recycled on detach, so it is rebuilt on the next draw.
 */
package com.daltenex.media.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.View
import display.DisplayUtils
import com.zalrivik.price.R

class CassCircleView(private val viewContext: Context?, attrs: AttributeSet) : View(viewContext, attrs) {
    private var circlePaint: Paint? = null
    private var centerX = 0f
    private var centerY = 0f
    /**
     * These size the cached mask bitmap and stay 0 if getScreenSize returns null.
     */
    private var screenWidth = 0
    private var screenHeight = 0
    private var radius = 0f
    private var backgroundColor = 0
    private var cacheBitmap: Bitmap? = null
    private var cacheCanvas: Canvas? = null
    private var borderPaint: Paint? = null
    private var textPaint: Paint? = null
    private var textY = 0f

    init {
        init()
    }

    private fun init() {

        val screenSize = DisplayUtils.getScreenSize(viewContext)
        if (screenSize != null) {
            screenWidth = screenSize.x
            screenHeight = screenSize.y
        }

        val displayMetrics = DisplayUtils.getDisplayMetrics(viewContext)
        if (displayMetrics != null) {
            // The circle is centred on the display rather than on the view's own bounds.
            centerX = (displayMetrics.widthPixels / 2).toFloat()
            centerY = (displayMetrics.heightPixels / 2).toFloat()
        }

        val resources = viewContext?.resources
        if (resources != null) {
            backgroundColor = resources.getColor(R.color.mask_background)
        }
        val displayMetrics2 = DisplayUtils.getDisplayMetrics(viewContext)
        if (displayMetrics2 != null) {
            // The circle leaves 20 dp on each side: a 1080 px wide display where 40 dp is 120 px
            // gives a radius of 480.
            radius = ((displayMetrics2.widthPixels - DisplayUtils.dp2px(viewContext, 40.0f)) / 2).toFloat()
            // Since centreY is half the display height, this baseline sits 30 dp below the
            // circle's bottom edge.
            textY = radius + (displayMetrics2.heightPixels / 2) + DisplayUtils.dp2px(viewContext, 30.0f)
        }

        // Clears a transparent hole out of the background
        circlePaint = Paint().apply {
            color = backgroundColor
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            flags = Paint.ANTI_ALIAS_FLAG
            isAntiAlias = true
        }

        textPaint = Paint()
        borderPaint = Paint().apply {
            strokeWidth = 2.0f
            // -1 is 0xFFFFFFFF, opaque white.
            color = -1
            style = Paint.Style.STROKE
            isAntiAlias = true
        }

        textPaint?.apply {
            color = -1
            textSize = DisplayUtils.sp2px(14.0f)
            textAlign = Paint.Align.CENTER
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cacheBitmap?.let {
            // Frees the pixels and drops the reference so onDraw allocates a fresh mask if the
            // view is attached again.
            it.recycle()
            cacheBitmap = null
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        
        try {
            var bitmap = cacheBitmap
            if (bitmap == null) {
                // The cache matches the screen size and is drawn at 0,0.
                bitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888)
                cacheBitmap = bitmap
                bitmap.eraseColor(Color.TRANSPARENT)
                val newCanvas = Canvas(bitmap)
                cacheCanvas = newCanvas
                // The mask colour is filled first so the CLEAR paint can then punch the circle out
                // of it.
                newCanvas.drawColor(backgroundColor)
                circlePaint?.let {
                    newCanvas.drawCircle(centerX, centerY, radius, it)
                }
                cacheBitmap?.let {
                    canvas.drawBitmap(it, 0f, 0f, null)
                }
            } else {
                canvas.drawBitmap(bitmap, 0f, 0f, null)
            }

            // The outline and text are drawn on every frame on top of the cached mask.
            borderPaint?.let {
                canvas.drawCircle(centerX, centerY, radius, it)
            }

            textPaint?.let { paint ->
                viewContext?.getString(R.string.circle_hint)?.let { text ->
                    canvas.drawText(text, centerX, textY, paint)
                }
            }
        } catch (e: Exception) {
        }
    }
}
