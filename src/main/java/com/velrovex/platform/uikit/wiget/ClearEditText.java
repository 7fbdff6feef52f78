/*
 * An edit text that shows a clear icon in its right compound-drawable slot only while it has focus
 * and holds text, and empties the field when that icon is tapped. The view registers itself as its
 * own focus listener and text watcher, so onFocusChange and onTextChanged drive
 * setClearIconVisible, with the hasFocus field carrying focus state between them. Outside code
 * gets focus events through setOnCustomFocusChangeListener, because replacing the focus listener
 * would stop the icon updates.
 */
package com.velrovex.platform.uikit.wiget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velrovex.uikit.text.CECCustomAppCompatEditText;

import app.resources.AppConfig;

public class ClearEditText extends CECCustomAppCompatEditText implements View.OnFocusChangeListener,
        TextWatcher
{
	public Drawable clearIcon;
	public ClearClickListener clearClickListener;
	public boolean hasFocus;
	public CustomFocusChangeListener focusChangeListener;

	public interface ClearClickListener
	{
		void onClear();
	}

	public interface CustomFocusChangeListener
	{
		void onFocusChanged(View view, boolean hasFocus);
	}

	public ClearEditText(Context context, AttributeSet attrs)
	{
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		initClearIcon();
	}

	/**
	 * 初始化清除按钮
	 */
	public final void initClearIcon()
	{
		// Index 2 is the right drawable; when none is given in the layout, the app's default clear
		// icon is used.
		clearIcon = getCompoundDrawables()[2];
		if (clearIcon == null) {
			clearIcon = getResources().getDrawable(AppConfig.clear_icon);
		}
		// Bounds must be set by hand because setCompoundDrawables draws with each drawable's own
		// bounds.
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
		setClearIconVisible(false);
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	/**
	 * 焦点改变的监听事件方法
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		this.hasFocus = hasFocus;
		if (hasFocus) {
			setClearIconVisible(getText().length() > 0);
		} else {
			setClearIconVisible(false);
		}

		if (this.focusChangeListener != null) {
			this.focusChangeListener.onFocusChanged(v, hasFocus);
		}
	}

	/**
	 * 输入文本改变的时候的监听事件
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		// Text set while unfocused, for example from code, leaves the icon hidden.
		if (hasFocus) {
			setClearIconVisible(s.length() > 0);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public void afterTextChanged(Editable s)
	{
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// The right drawable is only present while the icon is visible, so taps on a hidden icon
		// are ignored.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables().length > 2
				&& getCompoundDrawables()[2] != null) {
			// Tap landed on the clear icon
			boolean isInnerWidth = event.getX() > (getWidth() - getTotalPaddingRight()) &&
					event.getX() < (getWidth() - getPaddingRight());

			if (isInnerWidth) {
				this.setText("");

				if (this.clearClickListener != null)
					this.clearClickListener.onClear();
			}
		}

		// The event still reaches the superclass, so focus and cursor handling go on as usual.
		return super.onTouchEvent(event);
	}

	public void setClearIconVisible(boolean visible)
	{
		Drawable right = visible ? clearIcon : null;
		// Only the right slot changes; the left, top and bottom drawables are passed back
		// unchanged.
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}

	public void setOnClearClickListener(ClearClickListener clearClickListener)
	{
		this.clearClickListener = clearClickListener;
	}

	public void setOnCustomFocusChangeListener(CustomFocusChangeListener focusChangeListener)
	{
		this.focusChangeListener = focusChangeListener;
	}
}
