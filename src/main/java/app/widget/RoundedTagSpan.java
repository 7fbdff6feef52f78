/*
 * Draws a run of text at its own size and color inside a stroked rounded rectangle. getSize
 * measures the text and stores heights, offsets and widths in public fields, which draw then
 * reads, so draw uses the values from the latest getSize call.
 */
package app.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * 圆角标签
 */
public class RoundedTagSpan extends ReplacementSpan {
    /**
     * 边框颜色
     */
    public int backgroundColor;
    /**
     * 设置文字大小前画笔的字体高度
     */
    public float fontHeight;
    /**
     * 文字颜色
     */
    public int textColor;
    /**
     * 文字大小
     */
    public int textSize;
    /**
     * 水平填充
     */
    public int paddingX;

    public int textWidth;

    public int spaceWidth;

    public float textFontHeight;//指定文字大小时的字体厚度

    public float baselineOffset;//字体中部和实际draw位置的偏移量

    public RoundedTagSpan(int backgroundColor, int textColor, int textSize,int paddingX) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.textSize = textSize;
        this.paddingX=paddingX;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int oldColor = paint.getColor();
        float oldWidth = paint.getStrokeWidth();

        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setAntiAlias(true);
        // The right edge cancels the added space. For example, text 60, space 8 and paddingX 10
        // give textWidth 68 and a right edge at x + 68 + 1 + 20 - 8 = x + 81. Corners use paddingX
        // as their radius.
        RectF rect = new RectF(x+0.5F, y + paint.ascent()-2f-baselineOffset, x + textWidth+1F+paddingX*2-spaceWidth, y + paint.descent()+2f-baselineOffset);
        canvas.drawRoundRect(rect, paddingX, paddingX, paint);

        //文字
        paint.setColor(textColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(textSize);
        paint.setStrokeWidth(oldWidth);
        canvas.drawText(text, start, end, x+paddingX, y-baselineOffset, paint);//向右移动水平填充
        paint.setColor(oldColor);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Measures the surrounding font height before switching the paint to textSize. The
        // centering offset is half the height gap minus 4, so heights of 40 and 28 give (40 - 28)
        // / 2 - 4 = 2.
        fontHeight = paint.descent() - paint.ascent();
        paint.setTextSize(textSize);

        textFontHeight = (int) (paint.descent() - paint.ascent());
        baselineOffset = ((fontHeight -textFontHeight)/2)-4;

        spaceWidth = (int) paint.measureText(" ");
        // The width includes one trailing space. fm is left unchanged, so line height comes from
        // the surrounding text.
        return textWidth = (int) paint.measureText(text, start, end) + spaceWidth;
    }
}
