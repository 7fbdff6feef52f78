package com.velrovex.platform.uikit.wiget;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView that is meant for embedding currency value at ease. To embed the currency value as
 * text with various currency prefix and suffix.
 */

public class CurrencyTextView extends AppCompatTextView
{
	public String prefix = "¥"; // default currency prefix as "¥"
	public String suffix;

	public CurrencyTextView(Context context, final AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setAddCurrencyText(final double value)
	{
		setText("+" + prefix + value);
	}

	/**
	 * Java's double-to-string is used, so the value 12 with prefix "¥" and no suffix shows as
	 * "¥12.0". The suffix is appended after the value when set.
	 */
	public void setCurrencyText(final double value)
	{
		String tmpValue = String.valueOf(value);
		if (!TextUtils.isEmpty(prefix)) {
			tmpValue = prefix + value;
		}
		if (!TextUtils.isEmpty(suffix)) {
			tmpValue += suffix;
		}
		setText(tmpValue);
	}

	public void setPlusCurrencyText(final double value)
	{
		setText("-" + prefix + value);
	}

	public String getPrefix()
	{
		return prefix;
	}

	public String getSuffix()
	{
		return suffix;
	}

	public void setPrefix(final String prefix)
	{
		this.prefix = prefix;
	}

	public void setStrikeThruText(final boolean strikeThruText)
	{
		TextPaint paint = getPaint();
		paint.setStrikeThruText(strikeThruText);
	}

	public void setSuffix(final String suffix)
	{
		this.suffix = suffix;
	}
}
