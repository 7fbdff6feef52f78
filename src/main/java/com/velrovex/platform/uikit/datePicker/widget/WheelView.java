/*
 * Draws a vertical list of strings as a wheel picker, with a fixed band framed by two divider
 * lines and the item in that band drawn in the selected style. Callers set items, both styles,
 * range, margins and start index through the chaining setters, then call initialize, which builds
 * the paints, requests layout and scrolls the start item into the band. onMeasure sizes the view
 * to all rows plus padding rows and derives maxScroll. onTouchEvent scrolls the content between 0
 * and maxScroll, tracks selectPosition and, on release, snaps to a whole row and reports the
 * index. All positions are based on normalStyle.itemHeight, and only the selected row uses
 * selectedStyle.itemHeight.
 */
package com.velrovex.platform.uikit.datePicker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velrovex.base.util.DensityUtil;

import java.util.List;

import app.callback6.IntCallback;
import app.resources.ColorRes;

public class WheelView extends View {

    public WheelStyle normalStyle;
    public WheelStyle selectedStyle;
    public IntCallback selectListener;

    public List<String> items;
    public Paint normalPaint;
    public Paint selectedPaint;
    public Paint dividerPaint;

    /* 文字基线偏移量*/
    public float normalTextOffset;
    public float selectedTextOffset;

    /**
     * Number of normal-height rows drawn above the selection band; setItemRange stores the passed
     * end minus one, so setItemRange(s, 3) leaves two rows above the band.
     */
    public int endIndex;
    public int startIndex;

    /**
     * Y of the previous touch event, so each MOVE scrolls by the change since the last event
     * rather than since the down press.
     */
    public float lastTouchY;
    /* 可滚动的最大距离*/
    public int maxScroll = 0;
    /**
     * Index of the item in the band; the scroll offset that puts it there is selectPosition *
     * normalStyle.itemHeight.
     */
    public int selectPosition;

    public int rightMargin = 0;
    public int leftMargin = 0;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Needs items and both styles set first, because otherwise isNotReady returns early and no
     * paints are created.
     */
    public void initialize() {
        if (isNotReady()) {
            return;
        }

        normalPaint = new Paint();
        normalPaint.setColor(normalStyle.textColor);
        normalPaint.setTextSize(normalStyle.textSize);
        normalPaint.setTextAlign(Paint.Align.CENTER);
        normalPaint.setAntiAlias(true);
        Paint.FontMetrics fontMetricsIng = normalPaint.getFontMetrics();
        // Added to a row's vertical center, this gives a baseline that centers the glyph box: with
        // top -40 and bottom 10, 50 / 2 - 10 = 15, so the text spans center-25 to center+25.
        normalTextOffset = (fontMetricsIng.bottom - fontMetricsIng.top) / 2 - fontMetricsIng.bottom;

        selectedPaint = new Paint();
        selectedPaint.setColor(selectedStyle.textColor);
        selectedPaint.setTextSize(selectedStyle.textSize);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setAntiAlias(true);
        Paint.FontMetrics fontMetricsEd = selectedPaint.getFontMetrics();
        selectedTextOffset = (fontMetricsEd.bottom - fontMetricsEd.top) / 2 - fontMetricsEd.bottom;

        dividerPaint = new Paint();
        dividerPaint.setColor(getResources().getColor(ColorRes.dividerColor));
        dividerPaint.setStrokeWidth(DensityUtil.dp2px(getContext(), 0.5f));
        dividerPaint.setAntiAlias(true);

        requestLayout();
        // Scrolls the starting item into the band; only the normal row height is needed because
        // every row above the selected one is normal height.
        scrollTo(0, (int)(normalStyle.itemHeight * selectPosition));
    }

    public WheelView setMargins(int leftMargin, int rightMargin) {
        this.leftMargin = leftMargin;
        this.rightMargin = rightMargin;
        return this;
    }

    public WheelView setItemRange(int startIndex, int endIndex) {
        this.startIndex = startIndex;
        this.endIndex = endIndex - 1;
        return this;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isNotReady()) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            // Rows before the selection start at (endIndex + i) * normal height, and the selected
            // row starts there too but is selectedStyle.itemHeight tall. Later rows are pushed
            // down by that height, so their center is normal * (endIndex + i - 1) + selected +
            // half a normal row, which the third formula writes as normal * (endIndex + i - 0.5) +
            // selected.
            if (i < selectPosition) {
                //普通
                canvas.drawText(items.get(i), getWidth() >> 1, (endIndex * normalStyle.itemHeight) + ((i + 0.5f) * normalStyle.itemHeight) + normalTextOffset, normalPaint);
            } else if (i == selectPosition) {
                //选中
                canvas.drawText(items.get(i), getWidth() >> 1, normalStyle.itemHeight * (endIndex + i)
                        + selectedStyle.itemHeight / 2 + selectedTextOffset, selectedPaint);
            } else {
                //普通
                canvas.drawText(items.get(i), getWidth() >> 1, normalStyle.itemHeight * (endIndex + i - 0.5f)
                        + selectedStyle.itemHeight + normalTextOffset, normalPaint);
            }
        }
        // Adding getScrollY cancels the canvas scroll, so both dividers stay fixed on screen at
        // the band's top and bottom, endIndex rows down and selectedStyle.itemHeight apart.
        canvas.drawLine(leftMargin, endIndex * normalStyle.itemHeight + getScrollY(), getWidth() - rightMargin, endIndex * normalStyle.itemHeight + getScrollY(), dividerPaint);
        canvas.drawLine(leftMargin, (endIndex * normalStyle.itemHeight) + selectedStyle.itemHeight + getScrollY(), getWidth() - rightMargin, (endIndex * normalStyle.itemHeight) + selectedStyle.itemHeight + getScrollY(), dividerPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isNotReady()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // Items plus startIndex padding rows, minus one for the selected row (added below at
            // its own height) and minus one more; for example, 10 items with startIndex 3 give 11
            // normal rows plus the selected row.
            int itemCount = items.size() + startIndex - 1 - 1;
            float lastItemHeight = selectedStyle.itemHeight;
            int height = (int)(itemCount * normalStyle.itemHeight + lastItemHeight);
            // How far the content exceeds the height the parent offers; the touch handler uses it
            // as the upper clamp for scrolling.
            maxScroll = height - getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean needLayout = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                needLayout = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves up, which scrolls the content up and advances the
                // selection.
                int moveY = (int)(lastTouchY - event.getY());
                if (moveY < 0 && getScrollY() > 0) {
                    // Clamps the move so the scroll offset never goes below zero.
                    if (getScrollY() + moveY <= 0) {
                        moveY = -getScrollY();
                    }
                    // Picks the row nearest the new offset: with 40 px rows, an offset of 100 and
                    // a move of -15 give round(85 / 40) = 2.
                    selectPosition = Math.round(((moveY + getScrollY()) / normalStyle.itemHeight));
                    scrollByDelta(moveY);
                }
                if (moveY > 0 && getScrollY() < maxScroll) {
                    // Clamps the move so the offset never passes maxScroll.
                    if (moveY >= maxScroll - getScrollY()) {
                        moveY = maxScroll - getScrollY();
                    }
                    selectPosition = Math.round((getScrollY() + moveY) / normalStyle.itemHeight);
                    scrollByDelta(moveY);
                }

                lastTouchY = event.getY();
                needLayout = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps to the nearest whole row: an offset of 85 with 40 px rows gives
                // round(2.125) = 2, then a scroll of 80 - 85 = -5 lands exactly on row 2 before
                // the listener receives the index.
                selectPosition = Math.round(getScrollY() / normalStyle.itemHeight);
                scrollByDelta((int)(selectPosition * normalStyle.itemHeight - getScrollY()));
                needLayout = true;
                if (selectListener != null) {
                    selectListener.onValue(selectPosition);
                }
                break;
        }
        // Consuming DOWN is what lets the view receive the MOVE and UP events that follow; any
        // other action goes to the default handling.
        if (needLayout) {
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * Guards measuring, drawing and initialize; items must be non-null before any of these run,
     * since it is dereferenced first.
     */
    public final boolean isNotReady() {
        return items.isEmpty() || normalStyle == null || selectedStyle == null;
    }

    public final void scrollByDelta(int deltaY) {
        scrollBy(0, deltaY);
    }

    public WheelView setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        return this;
    }

    public WheelView setSelectedStyle(WheelStyle selectedStyle) {
        this.selectedStyle = selectedStyle;
        return this;
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    public WheelView setItems(List<String> items) {
        this.items = items;
        return this;
    }

    public WheelView setNormalStyle(WheelStyle normalStyle) {
        this.normalStyle = normalStyle;
        return this;
    }

    public void setWheelViewSelectListener(IntCallback listener) {
        selectListener = listener;
    }

    /**
     * Per-state text size, color and row height; itemHeight is in the same pixel units as the
     * scroll offsets.
     */
    public static class WheelStyle {
        public float textSize;
        public int textColor;
        public float itemHeight;

        public WheelStyle(float textSize, int textColor, float itemHeight) {
            this.textSize = textSize;
            this.textColor = textColor;
            this.itemHeight = itemHeight;
        }
    }
}
