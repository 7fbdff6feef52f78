/*
 * A view that dims everything outside a scan frame and draws white corner brackets, thin edges and
 * a moving scan line inside that frame. Each onDraw recomputes the frame from the current view
 * size and copies it into the Rect that getFrame returns. It then schedules the next frame about
 * 16 ms later, so drawing repeats continuously. horizontalLayout chooses between a full-width
 * frame of fixed height and a narrower frame centred both ways; in both cases the frame is
 * vertically centred. Until the first draw, getFrame returns the bounds set in initialize.
 */
package com.velrovex.core.scan.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import resources.DrawableResources;
import com.velrovex.base.util.DensityUtils;

/**
 * 识别车牌的矩形框
 */
public class CECPlateScanRectView extends View {
    /**
     * Frame edges in view pixels, refreshed on every draw.
     */
    private float rectLeft;
    private float rectTop;
    private float rectRight;
    private float rectBottom;
    private float scanSize;
    public Paint maskPaint;
    private Paint linePaint;
    /**
     * Thickness of the scan line strip, 6 dp.
     */
    private float margin;
    private float cornerLength;
    private boolean topAnimationStarted = false, bottomAnimationStarted = false, cornerAnimationStarted = false, recordAnimationStarted = false;
    private double angle = 0;  //扫描线移动的角度
    private float width, height;
    private Rect ocrRect;
    /**
     * Pixels by which some corner strokes extend past the corner point, so the thick strokes close
     * the corner.
     */
    private int cornerXOffset = 5;
    private Drawable horizontalLineDrawable;
    private Drawable verticalLineDrawable;

    private boolean horizontalLayout = true;//true：绘制横向

    public CECPlateScanRectView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);

    }

    public CECPlateScanRectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    /**
     * Sizes are converted from dp to pixels once here; both line drawables come from the same
     * resource.
     */
    public void initialize() {
        this.margin = DensityUtils.dpToPx(6.0F);
        this.cornerLength = DensityUtils.dpToPx(14.0F);
        this.scanSize = DensityUtils.dpToPx(290.0F);

        // Updated in place on every draw, so getFrame always hands out this one instance.
        this.ocrRect = new Rect(20, 20, 100, 100);
        this.maskPaint = new Paint();
        maskPaint.setColor(Color.parseColor("#66000000"));

        linePaint = new Paint();
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(10f);
        linePaint.setAntiAlias(true);

        rectValid = false;
        horizontalLineDrawable = getResources().getDrawable(DrawableResources.scan_line);
        verticalLineDrawable = getResources().getDrawable(DrawableResources.scan_line);
    }

    private boolean rectValid;

    private void getOCRRect() {
        width = this.getWidth() * 1f;
        height = this.getHeight() * 1f;
        // Horizontal: full view width, with a 223 dp height centred vertically.
        if (horizontalLayout) {
            rectLeft = 0;
            rectRight = width;

            float cHeight = DensityUtils.dpToPx(223);
            rectTop = height / 2 - cHeight / 2;
            rectBottom = rectTop + cHeight;
        } else {

            float cHeight = DensityUtils.dpToPx(440);
            rectTop = height / 2 - cHeight / 2;
            rectBottom = rectTop + cHeight;

            // A 440 dp height gives a width of about 275 dp, centred horizontally.
            float cWidth = cHeight * 0.626F;

            rectLeft = (width - cWidth) / 2;
            rectRight = (width + cWidth) / 2;

        }

        // Casting truncates, so ocrRect can sit up to one pixel inside the float edges drawn on
        // screen.
        ocrRect.left = (int) rectLeft;
        ocrRect.right = (int) rectRight;
        ocrRect.top = (int) rectTop;
        ocrRect.bottom = (int) rectBottom;

        rectValid = true;
    }

    /** The frame plates are read in, in view pixels. */
    public Rect getFrame() {
        return ocrRect;
    }

    @Override
    public void onDraw(Canvas canvas) {
        getOCRRect();

        // angle advances 0.03 per frame and resets once it reaches 2π, which takes about 210
        // frames. Because |sin| is used, the line sweeps from the top edge to the bottom and back
        // twice per cycle, about 105 frames per round trip.
        double limit = Math.PI * 2;
        if (angle >= limit) {
            angle = 0;
        } else {
            angle = angle + 0.03;
        }

        if (horizontalLayout) {
            // Travel is reduced by margin so that the strip, margin thick, ends no lower than
            // rectBottom. It is inset 30 dp from each side.
            double ax = rectTop + Math.abs((rectBottom - rectTop - margin) * Math.sin(angle));
            double by = ax + margin;
            horizontalLineDrawable.setBounds((int) (rectLeft + DensityUtils.dpToPx(30F)), (int) ax,
                    (int) (rectRight - DensityUtils.dpToPx(30)), (int) by);

            horizontalLineDrawable.draw(canvas);
        } else {
            // Same sweep, across the frame width instead of down its height.
            double ax = rectLeft + Math.abs((rectRight - rectLeft - margin) * Math.sin(angle));
            double by = ax + margin;
            verticalLineDrawable.setBounds((int) ax, (int) rectTop,
                    (int) by, (int) rectBottom);

            verticalLineDrawable.draw(canvas);

        }

        /**
         * 绘制遮罩
         */
        canvas.drawRect(0, 0, width, rectTop, maskPaint);
        // Four bands cover everything outside the frame; the +1 starts the right and bottom bands
        // one pixel past the frame edges.
        canvas.drawRect(0, rectTop, rectLeft, rectBottom + 1, maskPaint);
        canvas.drawRect(rectRight + 1, rectTop, width, rectBottom + 1, maskPaint);
        canvas.drawRect(0, rectBottom + 1, width, height, maskPaint);

        linePaint.setStrokeWidth(10);
        // Bracket legs are a sixth of the frame height: with a 223 dp frame, about 37 dp each.
        float halfOffset = (rectBottom - rectTop) / 6;
        canvas.drawLine(rectLeft - cornerXOffset, rectTop, rectLeft + halfOffset, rectTop, linePaint); //左上
        canvas.drawLine(rectLeft, rectTop, rectLeft, rectTop + halfOffset, linePaint); //左上
        canvas.drawLine(rectRight, rectTop, rectRight - halfOffset, rectTop, linePaint);//右上
        canvas.drawLine(rectRight, rectTop - cornerXOffset, rectRight, rectTop + halfOffset, linePaint);//右上

        canvas.drawLine(rectLeft - cornerXOffset, rectBottom, rectLeft + halfOffset, rectBottom, linePaint);//左下
        canvas.drawLine(rectLeft, rectBottom, rectLeft, rectBottom - halfOffset, linePaint);//左下
        canvas.drawLine(rectRight, rectBottom, rectRight - halfOffset, rectBottom, linePaint);//右下
        canvas.drawLine(rectRight, rectBottom + cornerXOffset, rectRight, rectBottom - halfOffset, linePaint);//右下

        // Thin 1 px edges join the brackets along each side.
        linePaint.setStrokeWidth(1);
        canvas.drawLine(rectLeft, rectTop + halfOffset, rectLeft, rectBottom - halfOffset, linePaint);
        canvas.drawLine(rectLeft + halfOffset, rectTop, rectRight - halfOffset, rectTop, linePaint);
        canvas.drawLine(rectRight, rectTop + halfOffset, rectRight, rectBottom - halfOffset, linePaint);
        canvas.drawLine(rectLeft + halfOffset, rectBottom, rectRight - halfOffset, rectBottom, linePaint);

        // 1000 / 60 is integer division, so the next frame comes after 16 ms; this drives the
        // animation.
        postInvalidateDelayed(1000 / 60);
    }
}
