/*
 * Draws a vertical timeline in the left margin of a RecyclerView of logistics records.
 * getItemOffsets reserves the margin and the gaps between rows. For each visible child that is not
 * a header, onDraw paints a dot, connecting lines above and below it, and the record's date and
 * time right-aligned to its left. Adapter positions map to list indices by subtracting one when a
 * header row exists. The two paints are shared and changed between draws, so each branch sets its
 * own colour and size.
 */
package logistics.timeline

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.analytics2.ColorRes
import com.velrovex.base.util.DensityUtil
import com.velrovex.order.logistics.bean.LogisticBean
import kotlin.math.abs

/**
 * 物流时间轴：在条目左侧绘制圆点、连线以及日期和时间
 */
class LogisticTimelineDecoration() : RecyclerView.ItemDecoration() {
    private var startMargin = 0
    private var dotRadius = 0
    private var verticalGap = 0
    /**
     * These are the records drawn beside each row. onDraw dereferences the list with !!, so it
     * must be non-null once rows are drawn.
     */
    private var logistics: List<LogisticBean>? = null
    /**
     * When true, adapter position 0 is a header that gets no offset and no timeline.
     */
    private var hasHeader = false

    /**
     * 圆点和连线的画笔
     */
    private lateinit var linePaint: Paint

    /**
     * 左侧日期和时间的画笔
     */
    private lateinit var leftTextPaint: Paint

    /**
     * context must be non-null, or the !! on it throws. Sizes are converted from dp to pixels once
     * here: an 88 dp left margin, a 32 dp row gap and a 4.5 dp dot radius.
     */
    constructor(context: Context?, logistics: List<LogisticBean>?, hasHeader: Boolean) : this() {
        this.logistics = logistics
        this.hasHeader = hasHeader
        linePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        linePaint.color = ContextCompat.getColor(context!!, ColorRes.textPrimary)
        linePaint.style = Paint.Style.FILL
        linePaint.strokeWidth = DensityUtil.dpToPx(context, 1.0f)
        leftTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        leftTextPaint.color = ContextCompat.getColor(context, ColorRes.textPrimary)
        leftTextPaint.textSize = DensityUtil.spToPx(context, 12.0f)
        leftTextPaint.textAlign = Paint.Align.RIGHT
        startMargin = DensityUtil.dpToPx(context, 88.0f).toInt()
        verticalGap = DensityUtil.dpToPx(context, 32.0f).toInt()
        dotRadius = DensityUtil.dpToPx(context, 4.5f).toInt()
    }

    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val itemPosition = parent.getChildAdapterPosition(view)
        val header = if (hasHeader) 1 else 0
        if (itemPosition < header) {
            return
        }
        outRect.left = startMargin
        // The first record gets 25 dp above it, and the last record gets a 20 dp bottom instead of
        // the gap. With a header and three records, position 1 is first and position 3 is last. A
        // single record takes only the first branch.
        if (itemPosition == header) {
            outRect.top = DensityUtil.dpToPx(
                view.context, 25.0f
            ).toInt()
            outRect.bottom = verticalGap
        } else if (logistics != null && itemPosition == logistics!!.size - 1 + header) {
            outRect.bottom = DensityUtil.dpToPx(
                view.context, 20.0f
            ).toInt()
        } else {
            outRect.bottom = verticalGap
        }
    }

    override fun onDraw(
        c: Canvas,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.onDraw(c, parent, state)
        val childCount = parent.childCount
        val dotX: Float = (parent.paddingLeft + parent.width - parent.paddingRight).toFloat()
        for (i in 0 until childCount) {
            val view = parent.getChildAt(i)
            val pos = parent.getChildAdapterPosition(view)
            // The dot sits 20 dp left of the child's left edge, inside the 88 dp offset, and 10 dp
            // below its top.
            var dotX = view.left - DensityUtil.dpToPx(view.context, 20f)
            var dotY = (view.top + DensityUtil.dpToPx(view.context, 10f)).toFloat()
            val header = if (hasHeader) 1 else 0
            if (pos < header) {
                continue
            }
            // 第一条记录用红色圆点和外圈突出显示
            if (pos == header) {
                // A translucent halo 2.5 dp wider than the dot is drawn first, so the solid dot
                // covers its centre.
                linePaint.color = Color.parseColor("#33f42b2b")
                c.drawCircle(
                    dotX,
                    dotY,
                    (dotRadius + DensityUtil.dpToPx(
                        view.context, 2.5f
                    )).toFloat(),
                    linePaint
                )
                linePaint.color = Color.parseColor("#f42b2b")
                c.drawCircle(dotX, dotY, dotRadius.toFloat(), linePaint)
            } else {
                linePaint.color = Color.parseColor("#d6d6d6")
                c.drawCircle(dotX, dotY, dotRadius.toFloat(), linePaint)
            }
            val lineY0 = view.top.toFloat()
            // The upper line starts verticalGap above the row. That gap equals the previous row's
            // bottom offset, so this line meets the line drawn below that row.
            val boofBegin: Float = lineY0 - verticalGap
            val boofEndY = dotY - dotRadius
            // 圆点上方的连线
            if (pos != header) {
                linePaint.color = Color.parseColor("#d6d6d6")
                c.drawLine(
                    dotX,
                    boofBegin,
                    dotX,
                    boofEndY,
                    linePaint
                )
            }
            val floorBeginY = dotY + dotRadius
            val floorEndY = view.bottom.toFloat()
            // 圆点下方的连线
            if (pos != logistics!!.size - 1 + header) {
                linePaint.color = Color.parseColor("#d6d6d6")
                c.drawLine(dotX, floorBeginY, dotX, floorEndY, linePaint)
            }
            // Subtracting header from pos turns the adapter position into the list index.
            val operateTime = logistics!![pos - header].operateTime
            val operateDate = logistics!![pos - header].operateDate

            // The text is right-aligned, so this x is where the text ends, 40 dp left of the
            // child.
            dotX -= DensityUtil.dpToPx(view.context, 20.0f)
            // dotRadius * 2 shr 1 gives back dotRadius for non-negative values: 13 * 2 = 26,
            // shifted right gives 13. The date baseline therefore sits at the dot's bottom edge.
            dotY = (dotY + (dotRadius * 2 shr 1)).toFloat()
            // 日期和时间按较宽的一行居中对齐
            if (pos == header) {
                leftTextPaint.color =
                    ContextCompat.getColor(view.context, ColorRes.textPrimary)
                leftTextPaint.textSize = DensityUtil.spToPx(view.context, 13.0f)
                val dateMeasureWidth = leftTextPaint.measureText(operateDate)
                leftTextPaint.textSize = DensityUtil.spToPx(view.context, 11.0f)
                val timeMeasureWidth = leftTextPaint.measureText(operateTime)
                var timeMoveWidth = 0f
                var dateMoveWidth = 0f
                // The narrower line moves left by half the width difference so both lines share a
                // centre. A date of 80 px and a time of 60 px give 10, so the time ends at x - 10
                // and both centres sit at x - 40.
                val numMeasure = abs(dateMeasureWidth - timeMeasureWidth) / 2
                if (dateMeasureWidth > timeMeasureWidth) {
                    timeMoveWidth = numMeasure
                }
                if (dateMeasureWidth < timeMeasureWidth) {
                    dateMoveWidth = numMeasure
                }
                // The size is set again before each drawText, because the measuring step left the
                // paint at 11 sp.
                leftTextPaint.textSize = DensityUtil.spToPx(view.context, 13.0f)
                c.drawText(
                    operateDate, dotX - dateMoveWidth, dotY, leftTextPaint
                )
                leftTextPaint.textSize = DensityUtil.spToPx(view.context, 11.0f)
                c.drawText(
                    operateTime, dotX - timeMoveWidth,
                    dotY + DensityUtil.dpToPx(view.context, 20.0f),
                    leftTextPaint
                )
            } else {
                // Other records use 11 sp text in the secondary colour for both lines, placed 18
                // dp apart instead of 20.
                leftTextPaint.textSize = DensityUtil.spToPx(view.context, 11.0f)
                leftTextPaint.color =
                    ContextCompat.getColor(view.context, ColorRes.textSecondary)
                val dateMeasureWidth = leftTextPaint.measureText(operateDate)
                val timeMeasureWidth = leftTextPaint.measureText(operateTime)
                var timeMoveWidth = 0f
                var dateMoveWidth = 0f
                val limitNum = abs(dateMeasureWidth - timeMeasureWidth) / 2
                if (dateMeasureWidth > timeMeasureWidth) {
                    timeMoveWidth = limitNum
                }
                if (dateMeasureWidth < timeMeasureWidth) {
                    dateMoveWidth = limitNum
                }
                c.drawText(
                    operateDate, dotX - dateMoveWidth, dotY, leftTextPaint
                )
                c.drawText(
                    operateTime, dotX - timeMoveWidth,
                    dotY + DensityUtil.dpToPx(view.context, 18.0f),
                    leftTextPaint
                )
            }
        }
    }
}
