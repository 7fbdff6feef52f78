/*
 * Image span that places its drawable at the line bottom, on the baseline or centered on the text,
 * and reserves line metrics sized to the drawable's height.
 */
package ui.imagespan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.DrawableRes;

public class VerticalImageSpan extends ImageSpan {

    public VerticalImageSpan(Context context, @DrawableRes int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
    }

    public void draw(Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {

        Drawable drawable = getDrawable();
        // save and restore keep the translation from affecting later drawing on the same canvas.
        canvas.save();

        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // By default the drawable's bottom sits on the line bottom, and the baseline case lifts it
        // by the descent.
        int transY = bottom - drawable.getBounds().bottom;
        if (mVerticalAlignment == ALIGN_BASELINE) {
            transY -= fontMetricsInt.descent;
        }else if (mVerticalAlignment == ALIGN_CENTER) {
            // fontHeight is 2y + ascent + descent, so half of it is the middle of the glyph box.
            // For example, y 40, ascent -30 and descent 8 give 29, and a 20-pixel drawable is then
            // drawn from 19 to 39.
            int fontHeight = fontMetricsInt.descent + y + (y+fontMetricsInt.ascent);
            transY = fontHeight / 2 - drawable.getBounds().bottom / 2;
        }

        canvas.translate(x, transY);

        drawable.draw(canvas);
        canvas.restore();

    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fmi) {

        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();
        if (fmi != null) {

            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int lineHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;

            int halfLineTop = drHeight / 2;
            int remain = lineHeight / 4;
            int bottomOffset = halfLineTop - remain;
            // Ascent and descent span the drawable height, shifted up by a quarter of the line
            // height; for example, line height 40 and drawable height 30 give ascent -25 and
            // descent 5.
            fmi.ascent = -(halfLineTop + remain);
            fmi.top = fmi.ascent;
            fmi.bottom = bottomOffset;
            fmi.descent = bottomOffset;
            
        }


        // The width is the right edge of the bounds, which equals the drawable width when its left
        // edge is 0.
        return rect.right;
    }
}
