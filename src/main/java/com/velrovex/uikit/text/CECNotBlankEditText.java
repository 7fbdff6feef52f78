/*
 * Restricts input to letters other than I, O and Q, in either case, plus digits. What is kept is
 * uppercased and capped in length, at 17 characters unless setMaxLength changes it. The filters
 * are installed once inflation finishes, and setMaxLength swaps the length cap in place.
 * setSelection clamps indexes that lie past the end of the text.
 */
package com.velrovex.uikit.text;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;

public class CECNotBlankEditText extends CECCustomAppCompatEditText {

    public int maxLength = 17;

    public CECNotBlankEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override public void onFinishInflate() {
        super.onFinishInflate();
        // Filters are built once, at inflation, from the maxLength value at that moment. A later
        // setMaxLength call replaces the installed LengthFilter.
        setFilters(new InputFilter[]{
                new NumberKeyListener() {
                    @Override public char[] getAcceptedChars() {
                        return "ABCDEFGHJKLMNPRSTUVWXYZabcdefghjklmnprstuvwxyz0123456789".toCharArray();
                    }

                    @Override public int getInputType() {
                        return InputType.TYPE_CLASS_TEXT;
                    }

                    // Drops every character outside the accepted set from the incoming text and
                    // returns the rest uppercased; for example, typing "a-i1" yields "A1".
                    @Override public CharSequence filter(CharSequence charSequence, int start, int end,
                                                 Spanned spanned, int dstart, int dend) {
                        if (charSequence != null) {
                            String s = charSequence.toString();
                            s = s.replaceAll(
                                    "[^ABCDEFGHJKLMNPRSTUVWXYZabcdefghjklmnprstuvwxyz0123456789]",
                                    "");

                            return s.toUpperCase();
                        }
                        // Null input falls back to NumberKeyListener's own filtering.
                        return super.filter(null, start, end, spanned, dstart, dend);
                    }
                },
                new InputFilter.LengthFilter(maxLength)
        });
    }

    @Override public void setSelection(int index) {
        Editable editable = getText();
        if (editable == null) {
            return;
        }
        // 最大只能到文本长度,超出会崩溃
        super.setSelection(index > editable.length() ? editable.length() : index);
    }

    /**
     * If no LengthFilter is installed yet, as before inflation, only the field changes and
     * onFinishInflate later uses it. Otherwise each LengthFilter in the current array is replaced
     * and the array is applied again.
     */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        InputFilter[] filters = getFilters();
        for (int i = 0; i < filters.length; i++) {
            if (filters[i] instanceof InputFilter.LengthFilter) {
                filters[i] = new InputFilter.LengthFilter(maxLength);
            }
        }
        setFilters(filters);
    }
}
