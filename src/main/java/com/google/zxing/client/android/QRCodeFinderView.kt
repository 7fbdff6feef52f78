/*
 * Draws the scanning overlay over a camera preview. It draws a translucent mask around the framing
 * rectangle from the camera manager, white corner brackets on that rectangle, and a drawable scan
 * line that bounces inside it. setCameraManager must be called before the first draw, because
 * onDraw reads the manager unconditionally. Each complete onDraw advances the scan-line phase and
 * schedules another draw about 16 ms later, so the view keeps animating itself.
 */
package com.google.zxing.client.android

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import com.google.zxing.client.android.camera.CameraManager
import kotlin.math.abs
import kotlin.math.sin

class QRCodeFinderView : View {

    private lateinit var cameraManager: CameraManager
    /**
     * Phase of the scan-line animation in radians. It stays between 0 and just past 2π and
     * advances once per drawn frame.
     */
    private var scanLineArc = 0.0
    /**
     * Pixel margin by which the mask's clear hole and some corner lines reach past the framing
     * rectangle. It is half of framePaint's 10px stroke.
     */
    private val FRAM_STROKE_WIDTH = 5
    private var scanlineHeight = dp2px(3f)
    private var paddingHorizontal = dp2px(14f)
    private var frameDefaultHeight = dp2px(105f)


    /**
     * 取景框
     */
    var frame = Rect(20, 20, 100, 100)

    /**
     * 除焦点区域以外的画笔
     */
    private val maskPaint:Paint = Paint().apply { color = Color.parseColor("#99000000") }


    /**
     * 焦点框的画笔
     */
    private val framePaint = Paint().apply {
        color = Color.WHITE
        strokeWidth = 10f
        isAntiAlias = true
    }

    private val scanShape: Drawable = resources.getDrawable(R.drawable.qrcode_scan_line)

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)


    override fun onDraw(canvas: Canvas?) {
        if (canvas == null) {
            return
        }

        val frame = this.cameraManager.framingRect
        val previewFrame = this.cameraManager.framingRectInPreview

        if (frame == null || previewFrame == null) {
            return
        }

        val width = width * 1.0f
        val height = height * 1.0f
        val left = frame.left.toFloat()
        val top = frame.top.toFloat()
        val right = frame.right.toFloat()
        val bottom = frame.bottom.toFloat()

        frame.left = left.toInt()
        val frameLeft = frame.left
        frame.right = right.toInt()
        val frameRight = frame.right
        frame.top = top.toInt()
        frame.bottom = bottom.toInt()


        // With a 0.03 step, the phase passes 2π and wraps after about 210 frames, roughly 3.4 s at
        // 16 ms per frame.
        if (scanLineArc >= Math.PI * 2) {
            scanLineArc = 0.0
        } else {
            scanLineArc += 0.03
        }

        // abs(sin) has period π, so the line sweeps down and back twice per phase cycle. For
        // example, a 300px frame with a 9.5px line moves over 290.5px.
        val scanlineTop = top + abs((bottom - top - scanlineHeight) * sin(scanLineArc))
        val scanlineBottom = scanlineTop + scanlineHeight
        scanShape.setBounds(frameLeft + dp2px(34f).toInt(), scanlineTop.toInt(), frameRight - dp2px(34f).toInt(), scanlineBottom.toInt())
        scanShape.draw(canvas)

        // 四周阴影
        // ------------------ 上
        canvas.drawRect(0f, 0f, width, top - FRAM_STROKE_WIDTH, maskPaint)
        // ------------------ 左
        canvas.drawRect(0f, top - FRAM_STROKE_WIDTH, left - FRAM_STROKE_WIDTH, bottom+ FRAM_STROKE_WIDTH, maskPaint)
        // ------------------ 右
        canvas.drawRect(right+ FRAM_STROKE_WIDTH, top - FRAM_STROKE_WIDTH, width, bottom+ FRAM_STROKE_WIDTH, maskPaint)
        // ------------------ 下
        canvas.drawRect(0f, bottom+ FRAM_STROKE_WIDTH, width, height, maskPaint)


        // 正方形4个角
        val padding = (bottom - top)/14
        //左上角
        canvas.drawLine(left - FRAM_STROKE_WIDTH, top, left + padding, top, framePaint)
        // In each corner, one of the two lines starts FRAM_STROKE_WIDTH outside the frame, so the
        // square where the two 10px strokes meet is filled. Each arm is a fourteenth of the frame
        // height long, for example 20px for a 280px frame.
        canvas.drawLine(left, top, left, top + padding, framePaint)

        //右上角
        canvas.drawLine(right, top, right - padding, top, framePaint)
        canvas.drawLine(right, top - FRAM_STROKE_WIDTH, right, top + padding, framePaint)

        //左下角
        canvas.drawLine(left - FRAM_STROKE_WIDTH, bottom, left + padding, bottom, framePaint)
        canvas.drawLine(left, bottom, left, bottom - padding, framePaint)

        //右下角
        canvas.drawLine(right, bottom, right - padding, bottom, framePaint)
        canvas.drawLine(right, bottom + FRAM_STROKE_WIDTH, right, bottom - padding, framePaint)

        // The early returns above skip this call, which stops the animation until something
        // invalidates the view again.
        postInvalidateDelayed(16)

    }

    /**
     * Uses the system display density and adds 0.5, so that a caller's toInt rounds to the nearest
     * pixel instead of truncating.
     */
    private fun dp2px(dp: Float): Float {
        return (dp * Resources.getSystem().displayMetrics.density + 0.5f)
    }

    fun drawViewfinder() {
        invalidate()
    }

    fun setCameraManager(cameraManager: CameraManager) {
        this.cameraManager = cameraManager
    }
}
