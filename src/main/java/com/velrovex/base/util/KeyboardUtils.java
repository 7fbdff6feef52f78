package com.velrovex.base.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard: show, hide, and whether it is up.
 */
public class KeyboardUtils {

    public interface OnKeyboardStateListener {
        void onKeyboardStateChanged(boolean show);
    }

    private static InputMethodManager imm(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /** Hides the keyboard of the view that holds focus, if any. */
    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            imm(activity).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** Hides the keyboard when the context is an activity; views pass their own context. */
    public static void hideKeyboard(Context context) {
        if (context instanceof Activity) {
            hideKeyboard((Activity) context);
        }
    }

    public static void hide(Activity activity) {
        hideKeyboard(activity);
    }

    /** Gives the view focus and shows the keyboard for it. */
    public static void showKeyboard(Context context, View view) {
        view.requestFocus();
        imm(context).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static boolean isKeyboardActive(Context context) {
        return imm(context).isActive();
    }
}
