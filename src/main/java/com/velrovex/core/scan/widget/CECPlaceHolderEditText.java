/*
 * An edit text that keeps its content upper-cased and split into groups of four, with a space
 * between groups, as the user types. onTextChanged only works out where the cursor should land.
 * When a backspace removes nothing but a separator, it also deletes the character before it.
 * afterTextChanged then rewrites the whole text through formatText, restores the cursor and passes
 * the formatted text to the listener. lastText, shared between the two callbacks, keeps the last
 * formatted text so that a deletion can be compared with it.
 */
package com.velrovex.core.scan.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.velrovex.uikit.text.CECCustomAppCompatEditText;

public class CECPlaceHolderEditText extends CECCustomAppCompatEditText {
    /**
     * Group separator, set to a single space in the constructor; replaceAll also treats it as a
     * regular expression.
     */
    private String separator;
    /**
     * Cursor index chosen in onTextChanged and applied in the following afterTextChanged.
     */
    private int cursorPosition;
    private String lastText;

    private TextChangeListener textChangeListener;

    //转为大写，并每4个字符插入一个分隔符
    public String formatText(final String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }

        String formattedText = "";
        int index = 1;
        // Existing separators are stripped first, so formatting already formatted text gives the
        // same result. The loop walks a 1-based index and adds the separator after every fourth
        // character except the last one. "abcde1" becomes "ABCD E1", and "abcdefgh" becomes "ABCD
        // EFGH" with no trailing space.
        String replacedText = text.replaceAll(this.separator, "").toUpperCase();

        if (TextUtils.isEmpty(replacedText)) {
            return "";
        }

        for (int i = 0; i < replacedText.length(); i++) {
            if (index != 0 && index % 4 == 0 && index != replacedText.length()) {
                formattedText += replacedText.charAt(index - 1) + this.separator;
            } else {
                formattedText += replacedText.charAt(index - 1);
            }

            index++;
        }
        return formattedText;
    }

    /**
     * Returns the text without separators, so "ABCD E1" becomes "ABCDE1".
     */
    public String getInputText() {
        String plateNo = this.getText().toString();
        return plateNo.replaceAll(this.separator, "");
    }

    public CECPlaceHolderEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.separator = " ";
        initTextWatcher();
    }

    public final void initTextWatcher() {
        this.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Skips the update only when a change of more than one character lands at index 0
                // while the selection is at the start; every other edit sets cursorPosition.
                if (start != 0 || count <= 1 || CECPlaceHolderEditText.this.getSelectionStart() != 0) {
                    String plateNo = CECPlaceHolderEditText.this.getText().toString().trim();

                    if (TextUtils.isEmpty(plateNo)) {
                        return;
                    }

                    if (before > 0 && count == 0) {
                        //delete
                        cursorPosition = start;

                        if (TextUtils.isEmpty(lastText)) {
                            return;
                        }

                        String replacedText = lastText.replaceAll(separator, "");

                        // Equal characters mean the removed character was only a separator, so the
                        // character before it is removed from lastText instead. For lastText "ABCD
                        // E" with the space at index 4 deleted, start is 4 and "ABCDE" matches.
                        // Index 3 is removed, giving "ABC E", which the next format pass turns
                        // into "ABCE".
                        if (plateNo.replaceAll(separator, "").equals(replacedText)) {
                            final StringBuilder stringBuilder = new StringBuilder(lastText);

                            stringBuilder.deleteCharAt(start - 1);
                            cursorPosition = start - 1;

                            CECPlaceHolderEditText.this.setText(stringBuilder.toString());
                        }
                    } else if ((start + count) % 5 == 0) {
                        //add
                        cursorPosition = start + count + 1;
                    } else {
                        cursorPosition = start + count;
                    }
                }
            }

            public void afterTextChanged(Editable s) {
                String plateNoText = CECPlaceHolderEditText.this.getText().toString();

                if (TextUtils.isEmpty(plateNoText)) {
                    if (textChangeListener != null) {
                        textChangeListener.onTextFormatted("");
                    }
                    return;
                }

                String autoFillText = formatText(plateNoText);
                lastText = autoFillText;
                // setText re-enters this watcher, but the second pass finds the text already
                // formatted and skips this block, so the nesting stops after one level.
                if (!(autoFillText.equals(plateNoText))) {
                    CECPlaceHolderEditText.this.setText(autoFillText);

                    try {
                        // cursorPosition comes from the raw edit and can exceed the formatted
                        // length, so it is capped at that length.
                        CECPlaceHolderEditText.this.setSelection(cursorPosition > autoFillText.length() ? autoFillText.length() : cursorPosition);
                    } catch (Exception e) {
                    }
                }

                // The listener gets the formatted text on every change, even when nothing had to
                // be rewritten.
                if (textChangeListener != null) {
                    textChangeListener.onTextFormatted(autoFillText);
                }
            }
        });
    }

    public void setTextChangeListener(TextChangeListener textChangeListener) {
        this.textChangeListener = textChangeListener;
    }

    /**
     * Receives the formatted text with separators, or "" once the field is emptied.
     */
    public interface TextChangeListener {
        void onTextFormatted(String plateNo);
    }
}
