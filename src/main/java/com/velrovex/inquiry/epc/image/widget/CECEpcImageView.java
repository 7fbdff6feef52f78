/*
 * Shows an image fitted and centred and draws two kinds of area over it in image coordinates:
 * translucent fills for unclickable areas and red outlines for selected ones. A finished tap is
 * mapped back into image coordinates and handed to the provider, but only when processing is on
 * and both a provider and an image are set. The provider's rectangles become the new selection.
 * The area setters and reset replace the lists and redraw.
 */
package com.velrovex.inquiry.epc.image.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import app.imagezoom.RectProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * EPC 爆炸图：图片按比例居中显示。点击图片时向 RectProvider 询问点中的区域（图片坐标），
 * 并把返回的区域标为选中；不可点击的区域以灰色蒙层显示。
 */
public class CECEpcImageView extends AppCompatImageView {

    public RectProvider processListener;
    public boolean checkProcessable = true;
    public List<RectF> checkAreas = new ArrayList<>();
    public List<RectF> unClickableAreas = new ArrayList<>();
    public Paint checkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint unClickablePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CECEpcImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        checkPaint.setStyle(Paint.Style.STROKE);
        checkPaint.setStrokeWidth(4f);
        checkPaint.setColor(Color.parseColor("#F42C2C"));
        unClickablePaint.setColor(Color.parseColor("#33000000"));
    }

    public void setImageProcessListener(RectProvider listener) {
        this.processListener = listener;
    }

    public void setImageCheckProcessable(boolean processable) {
        this.checkProcessable = processable;
    }

    public void setCurrentCheckAreas(List<RectF> areas) {
        // The given list itself is kept, so later changes to it show on the next redraw; null
        // becomes an empty list.
        checkAreas = areas == null ? new ArrayList<>() : areas;
        invalidate();
    }

    public void setUnClickableAreas(List<RectF> areas) {
        unClickableAreas = areas == null ? new ArrayList<>() : areas;
        invalidate();
    }

    /** Clears the selected and unclickable areas. */
    public void reset() {
        checkAreas = new ArrayList<>();
        unClickableAreas = new ArrayList<>();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && checkProcessable && processListener != null
                && getDrawable() != null) {
            Matrix inverse = new Matrix();
            if (getImageMatrix().invert(inverse)) {
                // Padding is removed first because the image matrix maps from the padded content
                // area; the inverse then yields image pixels.
                float[] point = {event.getX() - getPaddingLeft(), event.getY() - getPaddingTop()};
                inverse.mapPoints(point);
                List<RectF> rects = processListener.getRects(point[0], point[1]);
                // A tap where the provider finds nothing keeps the previous selection rather than
                // clearing it.
                if (rects != null && !rects.isEmpty()) {
                    setCurrentCheckAreas(rects);
                }
            }
        }
        super.onTouchEvent(event);
        // Returning true for every event, ACTION_DOWN included, is what lets the later ACTION_UP
        // reach this method.
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getDrawable() == null) {
            return;
        }
        canvas.save();
        // This is the same translate-then-matrix order that the tap mapping reverses, so stored
        // rectangles line up with the drawn image. The grey areas go first so the red outlines
        // stay on top.
        canvas.translate(getPaddingLeft(), getPaddingTop());
        canvas.concat(getImageMatrix());
        for (RectF rect : unClickableAreas) {
            canvas.drawRect(rect, unClickablePaint);
        }
        for (RectF rect : checkAreas) {
            canvas.drawRect(rect, checkPaint);
        }
        canvas.restore();
    }
}
