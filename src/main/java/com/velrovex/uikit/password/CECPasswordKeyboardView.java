/*
 * Lays out a three-column number pad of twelve text keys and turns taps into calls on one
 * Callback2 listener. The constructor adds one key view for each KEYS entry, in order, and sets a
 * click handler on each non-empty label. onKey sends the delete label to onCancel and any digit to
 * onResult. Taps are dropped while no listener has been set through setKeyboardListener.
 */
package com.velrovex.uikit.password;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.TextView;

import callback.Callback2;

/**
 * Number pad for the payment password: a digit key reports the digit through onResult, the
 * delete key reports onCancel.
 */
public class CECPasswordKeyboardView extends GridLayout {

    /**
     * The grid fills row by row: 1–9, then a blank spacer cell, then 0 and the delete key.
     */
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "删除"};

    private Callback2 keyboardListener;

    public CECPasswordKeyboardView(Context context) {
        this(context, null);
    }

    public CECPasswordKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(3);
        // The key height is 48 dp converted to pixels, e.g. 144 px at density 3.0.
        int height = (int) (48 * getResources().getDisplayMetrics().density);
        for (String key : KEYS) {
            TextView keyView = new TextView(context);
            keyView.setText(key);
            keyView.setGravity(Gravity.CENTER);
            keyView.setTextSize(20);
            LayoutParams params = new LayoutParams(spec(UNDEFINED, 1f), spec(UNDEFINED, 1f));
            // A width of 0 with the column weight of 1 makes the three keys share the row width
            // equally.
            params.width = 0;
            params.height = height;
            addView(keyView, params);
            if (key.isEmpty()) {
                continue;
            }
            keyView.setOnClickListener(v -> onKey(key));
        }
    }

    private void onKey(String key) {
        if (keyboardListener == null) {
            return;
        }
        if ("删除".equals(key)) {
            keyboardListener.onCancel();
        } else {
            keyboardListener.onResult(key);
        }
    }

    public void setKeyboardListener(Callback2 listener) {
        this.keyboardListener = listener;
    }
}
