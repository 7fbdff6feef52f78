/*
 * Draws three strings on one baseline: a start string at the left padding, an end string flush
 * against the right padding, and the characters of a middle string spread so the gaps between them
 * fill the width left over. Every character is placed in a fixed cell width taken from the bounds
 * of one measured character. readAttributes builds that cell, the paint and the strings once from
 * XML attributes, and both onMeasure and onDraw depend on that state being set.
 */
package com.velrovex.platform.uikit.wiget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.velrovex.base.util.DensityUtil;
import com.velrovex.base.util.StringUtils3;

import app.resources.CECWrapTextViewStyleable;
import app.resources.StringRes;

/**
 * 自定义的可以间隔的，文本可变的自定义View
 */

public class CECWrapTextView extends View
{
	public Paint paint;
	public int textColor;
	public int textSize;
	public String spacedText;
	public String startText;
	public String endText;
	public Rect textBounds;

	public CECWrapTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		readAttributes(attrs);
	}

	public final void readAttributes(AttributeSet attrs)
	{
		if (attrs != null) {
			TypedArray typedArray = getContext().obtainStyledAttributes(attrs, CECWrapTextViewStyleable.CECWrapTextView);

			textColor = typedArray.getColor(CECWrapTextViewStyleable.CECWrapTextView_textColor, Color.BLACK);
			textSize = typedArray.getDimensionPixelSize(CECWrapTextViewStyleable.CECWrapTextView_textSize, (int) DensityUtil.dpToPx(getContext(), 14.0F));

			spacedText = typedArray.getString(CECWrapTextViewStyleable.CECWrapTextView_spacedText);
			startText = typedArray.getString(CECWrapTextViewStyleable.CECWrapTextView_startText);
			endText = typedArray.getString(CECWrapTextViewStyleable.CECWrapTextView_endText);

			typedArray.recycle();

			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setColor(textColor);
			paint.setTextSize(textSize);

			// Missing attributes become empty strings so the length() calls in onMeasure and
			// onDraw never meet null.
			spacedText = spacedText == null ? "" : spacedText;
			startText = startText == null ? "" : startText;
			endText = endText == null ? "" : endText;

			// Width of a single character, used as the cell width for every character
			textBounds = new Rect();
			paint.getTextBounds(getContext().getString(StringRes.measure_char), 0, 1, textBounds);
		}
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		// Centers the text vertically; ascent is negative, so with height 40, ascent -12 and
		// descent 3 the baseline is (40 - 3 + 12) / 2 = 24.5.
		float baseY = (getHeight() - paint.descent() - paint.ascent()) / 2;
		int singleWidth = textBounds.width();
		int totalWidth = getWidth();

		// drawStartText
		if (!StringUtils3.isEmpty(startText)) {
			canvas.drawText(startText, getPaddingStart(), baseY, paint);
		}

		if (!StringUtils3.isEmpty(spacedText)) {
			int offsetStart = startText.length();
			float interval = 0;
			if (spacedText.length() > 1) {
				String sumString = startText + endText + spacedText;

				// Width left after padding and one cell per character of all three strings, shared
				// over the gaps between middle characters; with width 200, padding 10 on each
				// side, 5 characters of 20 px and 3 middle characters, this is (200 - 100 - 20) /
				// 2 = 40.
				interval = (totalWidth - sumString.length() * singleWidth - getPaddingEnd() - getPaddingStart()) / ((spacedText.length() - 1));
			}

			for (int i = 0; i < spacedText.length(); i++) {
				// Character i sits after the start text's cells and i earlier middle cells, plus i
				// gaps.
				canvas.drawText(String.valueOf(spacedText.charAt(i)), getPaddingStart() + (offsetStart + i) * singleWidth + i * interval, baseY, paint);
			}
		}

		if (!StringUtils3.isEmpty(endText)) {
			// Right-aligns the end text by assuming each of its characters takes exactly one cell.
			canvas.drawText(endText, totalWidth - getPaddingEnd() - (singleWidth * endText.length()), baseY, paint);
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int wMode = MeasureSpec.getMode(widthMeasureSpec);
		int hMode = MeasureSpec.getMode(heightMeasureSpec);
		int wSize = MeasureSpec.getSize(widthMeasureSpec);
		int hSize = MeasureSpec.getSize(heightMeasureSpec);

		String sumString = spacedText + startText + endText;
		int minWidth = textBounds.width() * sumString.length() + getPaddingLeft() + getPaddingRight();
		int minHeight = textBounds.height() + getPaddingTop() + getPaddingBottom();

		// Width grows to fit every character in one cell, while height is always one cell tall
		// plus vertical padding, whatever the height spec asks for.
		wSize = wSize < minWidth ? minWidth : wSize;
		setMeasuredDimension(wSize, minHeight);
	}
}
