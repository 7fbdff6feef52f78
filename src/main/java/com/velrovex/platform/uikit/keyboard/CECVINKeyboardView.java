/*
 * VIN input keyboard bound to an EditText: binding suppresses the system soft keyboard, loads a
 * keyboard layout and routes key events to keyListener, which inserts characters at the cursor or
 * deletes the one before it. Codes 73, 79 and 81, which onDraw labels I, O and Q, are dropped
 * unless isIoqEnable is set, and while they are disallowed onDraw paints a disabled background and
 * a grey label over those keys. One of the bind methods must be called first, because onKey
 * returns early while editText is null.
 */
package com.velrovex.platform.uikit.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.EditText;

import com.velrovex.base.util.DensityUtil;

import app.resources.AppConfig;
import app.resources.StyleIds;

import java.util.List;

public class CECVINKeyboardView extends KeyboardView
{

    /**
     * Set up in initPaint from the constructor and used only by onDraw for the disabled-key
     * labels.
     */
    public Paint paint;
    /**
     * Offset from a key's vertical centre to the text baseline, computed in initPaint.
     */
    public float base;
    public EditText editText;
    /** 是否允许输入 I、O、Q */
    public boolean isIoqEnable;

    public CECVINKeyboardView( Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initPaint();
    }

    public void bindEditText(Context context, EditText editText)
    {
        // This method always disallows I, O and Q; bindEditTextAllowingIoq does the same binding
        // but takes the flag from the caller.
        isIoqEnable = false;
        this.editText = editText;
        disableSoftInput(editText);
        Keyboard keyboard = new Keyboard(context, StyleIds.style_7f15000f);
        setKeyboard(keyboard);
        setEnabled(true);
        setPreviewEnabled(false);
        setOnKeyboardActionListener(keyListener);
    }

    public void bindEditTextAllowingIoq( Context context, EditText editText, boolean isIoqEnable)
    {
        this.isIoqEnable = isIoqEnable;
        this.editText = editText;
        disableSoftInput(editText);
        Keyboard keyboard = new Keyboard(context, StyleIds.style_7f15000f);
        setKeyboard(keyboard);
        setEnabled(true);
        setPreviewEnabled(false);
        setOnKeyboardActionListener(keyListener);
    }

    public OnKeyboardActionListener keyListener = new OnKeyboardActionListener()
    {
        @Override
        public void onKey(int primaryCode, int[] keyCodes)
        {
            if (getEditText() == null)
            {
                return;
            }
            Editable editable = getEditText().getEditableText();
            if (editable == null)
            {
                return;
            }
            // Only the selection start is used, so when a range is selected it is neither replaced
            // nor cleared.
            int start = getEditText().getSelectionStart();
            // 127 为删除键
            if (primaryCode == 127)
            {
                // The start > 0 guard makes delete at the beginning a no-op; with the cursor at 3,
                // the character at index 2 is removed.
                if (start > 0)
                    editable.delete(start - 1, start);
            }
            else
            {
                if (!isIoqEnable && (primaryCode == 73 || primaryCode == 79 || primaryCode == 81))
                {
                    return;
                }
                // The key code is cast straight to a char, so the keyboard layout's codes must be
                // the character codes to insert.
                editable.insert(start, Character.toString((char) primaryCode));
            }
        }

        @Override
        public void onPress(int primaryCode)
        {

        }

        @Override
        public void onRelease(int primaryCode)
        {

        }

        @Override
        public void onText(CharSequence text)
        {

        }

        @Override
        public void swipeLeft()
        {

        }

        @Override
        public void swipeRight()
        {

        }

        @Override
        public void swipeDown()
        {

        }

        @Override
        public void swipeUp()
        {

        }
    };

    public final void disableSoftInput(EditText editText)
    {
        // Focus is requested so the field has a cursor, which onKey reads as its insertion point.
        editText.setShowSoftInputOnFocus(false);
        editText.requestFocus();
    }

    public final void initPaint()
    {
        paint = new Paint();
        paint.setTextSize(DensityUtil.toPx(getContext(), 21));
        paint.setColor(Color.rgb(184, 184, 184));
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // For example, with top -20 and bottom 5 the result is 12.5 - 5 = 7.5, so a baseline 7.5
        // below a key's centre centres the glyph vertically.
        base = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // No overlay is drawn when I, O and Q are allowed or when no keyboard has been set yet.
        if (isIoqEnable || getKeyboard() == null)
        {
            return;
        }
        List<Keyboard.Key> keyList = getKeyboard().getKeys();
        for (Keyboard.Key key : keyList)
        {
            if (key.codes[0] == 73 || key.codes[0] == 79 || key.codes[0] == 81)
            {
                Drawable drawable = getContext().getResources().getDrawable(AppConfig.vinKeyDisabledBackground);
                // The key rectangle is shifted down by the top padding, matching the vertical
                // offset used for the label below.
                drawable.setBounds(key.x, key.y + getPaddingTop(), key.x + key.width, key.y + key.height + getPaddingTop());
                drawable.draw(canvas);
                // The label is chosen from the key code, so it always matches whichever of the
                // three keys is being covered.
                String label = (key.codes[0] == 73) ? "I" : (key.codes[0] == 79 ? "O" : "Q");
                canvas.drawText(label, key.x + key.width / 2f, key.y + key.height / 2f + base + getPaddingTop(), paint);
            }
        }
    }

    private EditText getEditText()
    {
        return editText;
    }
}
