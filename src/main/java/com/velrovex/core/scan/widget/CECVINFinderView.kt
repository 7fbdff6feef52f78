/*
 * Draws a scanning overlay on every frame: a scan rectangle shaped like frame, a shaded mask
 * around it, white corner brackets, a moving scan line, and a rounded hint box with text below.
 * onDraw recomputes the rectangle from the view size and stores it in scanningFrameRect, so
 * callers get a valid value only after a draw. onDraw ends by scheduling its own redraw, which
 * keeps the line moving.
 */
package com.velrovex.core.scan.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import app.color.ColorRes
import res.DrawableResources
import com.velrovex.base.util.DensityUtil
import kotlin.math.abs
import kotlin.math.sin

class CECVINFinderView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private var scanLineMargin:Float = DensityUtil.dp2px(context, 3f)
    private var cornerMargin:Float = DensityUtil.dp2px(context, 14f)
    /**
     * Target scan-area height for the landscape branch. If it does not fit, onDraw overwrites it
     * with a third of the view height, and that smaller value stays for later draws.
     */
    private var scanAreaHeight:Float = DensityUtil.dp2px(context,105f)
    private var textMargin:Float = DensityUtil.dp2px(context, 14f)
    private var tipWidth:Float = DensityUtil.dp2px(context, 150f)
    private var tipHeight:Float = DensityUtil.dp2px(context, 30f)
    private var tipRadius:Float = DensityUtil.dp2px(context, 15f)

    /**
     * Only the proportions of this rect are used, never its position: the scan area takes its
     * width-to-height shape.
     */
    var frame: Rect = Rect(0, 0, 348, 105)
    /**
     * Scan area in view pixels, rewritten on each draw; it stays all zero until the first onDraw.
     */
    var scanningFrameRect: Rect = Rect(0, 0, 0, 0)
        private set
    private var scanAngle = 0.0

    private val maskPaint = Paint().apply {
        color = resources.getColor(ColorRes.colorThird)
    }

    private val cornerOffset = 5
    private val cornerPaint = Paint().apply {
        color = Color.WHITE
        strokeWidth = 10f
        isAntiAlias = true
    }

    private val textPaint = Paint().apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
        textSize = DensityUtil.sp2px(context, 14f)
    }

    private var textBaseline = with(textPaint.fontMetrics) {
        // 直接计算好基线
        -bottom + (bottom - top) / 2f
    }
    private val tipPaint = Paint().apply {
        style = Paint.Style.FILL
        //背景颜色
        color = Color.parseColor("#66000000")
    }
    private var tipRect: RectF = RectF()
    var drawText:Boolean = true

    /** scanning line drawable  */
    private var scanLineDrawable: Drawable = resources.getDrawable(DrawableResources.scan_cec_etop_scan_line)

    override fun onDraw(canvas: Canvas?) {

        if (null == canvas) {
            return
        }

        val width = width * 1f
        val height = height * 1f

        // 中间扫描区域
        val scanRectLeft: Float
        val scanRectTop: Float
        val scanRectRight: Float
        val scanRectBottom: Float

        //保持扫描区域在布局的中间
        val ratio = frame.width() / frame.height()
        if (1 == ratio) {
            // Square case: a square with sides 0.87 of the view width, inset 6.5% on each side and
            // centred vertically. For a 1000 px wide view it spans x 65 to 935.
            val padding = width * 0.13f
            scanRectLeft = width * 0.065f
            scanRectRight = scanRectLeft + width - padding
            scanRectTop = (height - (width - padding)) / 2
            scanRectBottom = scanRectTop + width - padding
        } else if (width / height < 1) {
            scanRectLeft = cornerMargin
            // 高度为宽度*比例，最后在布局中居中
            val scanRectHeight = width / frame.width() * frame.height()
            scanRectRight = width - scanRectLeft
            scanRectTop = height / 2 - scanRectHeight / 2
            scanRectBottom = scanRectTop + scanRectHeight
        } else {
            // 屏幕长宽比大于1，则为横屏

            if (scanAreaHeight > height) {
                scanAreaHeight = height / 3
            }

            scanRectTop = height / 2 - scanAreaHeight / 2
            scanRectBottom = scanRectTop + scanAreaHeight

            // 扫描区域的宽度为高度/宽高比例
            val calcScanAreaWidth = scanAreaHeight / frame.height() * frame.width()
            if (calcScanAreaWidth > width) {
                // 如果扫描区域比屏幕宽度大时
                scanRectLeft = cornerMargin
                scanRectRight = width - scanRectLeft
            } else {
                scanRectLeft = width / 2 - calcScanAreaWidth / 2
                scanRectRight = scanRectLeft + calcScanAreaWidth
            }
        }

        scanningFrameRect.apply {
            left = scanRectLeft.toInt()
            right = scanRectRight.toInt()
            top = scanRectTop.toInt()
            bottom = scanRectBottom.toInt()
        }

        //扫描线
        if (scanAngle >= Math.PI * 2) {
            scanAngle = 0.0
        } else {
            // Each draw adds π/2 divided by a fifth of the area height, so a quarter turn takes
            // height/5 frames. A 315 px area needs 63 frames per quarter and 252 per full turn;
            // the frame that resets the angle does not advance it.
            scanAngle += Math.PI / 2 / ((scanRectBottom - scanRectTop) * 1f / 5)
        }
        // The absolute sine moves the line from the top edge down and back twice per turn. It
        // stops scanLineMargin short of the bottom, so the line's full height stays inside the
        // area.
        val lineTop:Double = scanRectTop + abs(sin(scanAngle) * (scanRectBottom - scanRectTop - scanLineMargin))
        val lineBottom:Double = lineTop + scanLineMargin

        // The line is inset 20 dp from each side of the scan area.
        scanLineDrawable.setBounds((scanRectLeft + DensityUtil.dp2px(context, 20f)).toInt(),
            lineTop.toInt(), (scanRectRight - DensityUtil.dp2px(context, 20f)).toInt(), lineBottom.toInt())
        scanLineDrawable.draw(canvas)

        // 遮盖区域
        // 上
        canvas.drawRect(0f, 0f, width * 1f, scanRectTop, maskPaint)
        // 左
        canvas.drawRect(0f, scanRectTop, scanRectLeft, scanRectBottom + 1, maskPaint)
        // 右
        canvas.drawRect(scanRectRight + 1, scanRectTop, width * 1f, scanRectBottom + 1, maskPaint)
        // 下
        canvas.drawRect(0f, scanRectBottom + 1, width * 1f, height * 1f, maskPaint)

        // 四个边角
        val cornerHeight:Float = DensityUtil.dp2px(context, 25f)
        // 左上
        canvas.drawLine(scanRectLeft - cornerOffset, scanRectTop, scanRectLeft + cornerHeight, scanRectTop, cornerPaint)
        canvas.drawLine(scanRectLeft, scanRectTop, scanRectLeft, scanRectTop + cornerHeight, cornerPaint)
        // 右上
        canvas.drawLine(scanRectRight, scanRectTop, scanRectRight - cornerHeight, scanRectTop, cornerPaint)
        // This vertical arm starts cornerOffset px above the corner, the same way the horizontal
        // arms of the left-hand corners start cornerOffset px to their left.
        canvas.drawLine(scanRectRight, scanRectTop - cornerOffset, scanRectRight, scanRectTop + cornerHeight, cornerPaint)
        // 左下
        canvas.drawLine(scanRectLeft - cornerOffset, scanRectBottom, scanRectLeft + cornerHeight, scanRectBottom, cornerPaint)
        canvas.drawLine(scanRectLeft, scanRectBottom, scanRectLeft, scanRectBottom - cornerHeight, cornerPaint)
        // 右下
        canvas.drawLine(scanRectRight, scanRectBottom, scanRectRight - cornerHeight, scanRectBottom, cornerPaint)
        canvas.drawLine(scanRectRight, scanRectBottom + cornerOffset, scanRectRight, scanRectBottom - cornerHeight, cornerPaint)

        // 扫描提示框
        tipRect.apply {
            // The box is tipWidth wide and centred horizontally. Its top sits cornerHeight minus 5
            // dp below the scan area's bottom edge.
            left = (width - tipWidth) / 2
            right = (width + tipWidth) / 2
            top = scanRectBottom + cornerHeight - DensityUtil.dp2px(context, 5f)
            bottom = scanRectBottom + cornerHeight - DensityUtil.dp2px(context, 5f) + tipHeight
        }
        canvas.drawRoundRect(tipRect, tipRadius, tipRadius, tipPaint)

        // 扫描提示文字
        if (drawText) {
            // The baseline sits textMargin below that cornerHeight offset. With the default sizes
            // it lands 14 dp down in a box that reaches 25 dp down, so the text falls inside it.
            canvas.drawText("请瞄准VIN码扫描", width / 2f, scanRectBottom + cornerHeight + textMargin, textPaint)
        } else {
            canvas.drawText("对准二维码自动识别", width / 2f, scanRectBottom + cornerHeight + textMargin, textPaint)
        }
        // Schedules the next draw about 16 ms later, so onDraw keeps running and advances
        // scanAngle each time.
        postInvalidateDelayed(16)
    }

}
