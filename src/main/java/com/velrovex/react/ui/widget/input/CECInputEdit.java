/*
 * Wraps a VIN text field and a clear button, and keeps the field's hint showing the typed
 * character count, colored to show whether exactly 17 characters are in. The constructor stores
 * the context and inflates the layout. onFinishInflate then looks up both child views, sets the
 * first hint and wires the listeners, and the hint method and listeners rely on that order.
 * bindKeyboard hands the field to an external keyboard view, and a tap on the field then refreshes
 * the hint and shows the keyboard container.
 */
package com.velrovex.react.ui.widget.input;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.velrovex.platform.uikit.keyboard.CECVINKeyboardView;

import app.reactnative.LayoutIds;
import app.reactnative.StringResources;
import app.reactnative.ViewIds;

import java.util.Locale;
import java.util.Objects;

import listener.SimpleTextWatcher;
import listener.ViewClickListener;

public class CECInputEdit extends ConstraintLayout {

    public AppCompatEditText vinInput;
    public AppCompatImageView clearButton;

    public CECInputEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Set by init from the constructor; setVinInputHintState reads it to load the hint format, so
     * it must be set before the first hint update.
     */
    public Context context;

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        vinInput = findViewById(ViewIds.vinInput);
        clearButton = findViewById(ViewIds.clearButton);
        setVinInputHintState("");
        initListeners();
    }

    /**
     * On every edit the hint is recomputed from the new text, and the clear button shows only
     * while the text is non-empty. Tapping clear sets empty text, which fires this watcher again
     * and hides the button.
     */
    public final void initListeners() {
        vinInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (s != null && s.length() != 0) {
                    setVinInputHintState(s.toString());
                    clearButton.setVisibility(VISIBLE);
                    return;
                }
                setVinInputHintState("");
                clearButton.setVisibility(GONE);
            }
        });
        clearButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                vinInput.setText("");
            }
        });
    }

    /**
     * Formats the hint resource with the character count and colors the range from offset 3 to
     * four characters before the end, using one color when the count is exactly 17 and another
     * otherwise. The formatted hint must be at least seven characters long, because a span whose
     * end comes before its start makes setSpan throw.
     */
    private void setVinInputHintState(String vin) {
        int vinLength = (vin.length());
        String vinFormat = context.getString(StringResources.vinHintFormat);
        SpannableString vinHintStr = new SpannableString(String.format(Locale.getDefault(),vinFormat, vinLength));
        vinHintStr.setSpan(
                vinLength == 17 ? new ForegroundColorSpan(Color.parseColor("#43c62c")):new ForegroundColorSpan(Color.parseColor("#F42C2C")), 3, vinHintStr.length() - 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        vinInput.setHint(vinHintStr);
    }

    public AppCompatEditText getVinInput() {
        return vinInput;
    }

    /**
     * Tapping the field refreshes the hint from its current text, treating null text as empty, and
     * makes the given container visible; hiding it again is left to the caller.
     */
    public void bindKeyboard(CECVINKeyboardView keyboardView, ViewGroup container) {
        keyboardView.bindEditText(context,vinInput);
        vinInput.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                if (null == vinInput.getText()) {
                    setVinInputHintState("");
                } else {
                    setVinInputHintState(vinInput.getText().toString());
                }
                container.setVisibility(VISIBLE);
            }
        });
    }

    public final void init(Context context) {
        Objects.requireNonNull(context, "context is null within CECStandardScanVinBar");
        this.context = context;
        View.inflate(context,  LayoutIds.vinInputLayout, this);

    }
}
