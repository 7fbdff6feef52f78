package com.velrovex.base.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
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

    /** Whether the touch lands outside the view, when that view is an EditText; false otherwise. */
    public static boolean isTouchOutsideEditText(View view, MotionEvent event) {
        if (!(view instanceof EditText)) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float x = event.getRawX();
        float y = event.getRawY();
        return x < location[0] || x > location[0] + view.getWidth()
                || y < location[1] || y > location[1] + view.getHeight();
    }

    /** Tells the listener each time the activity's keyboard comes up or goes down. */
    public static void addKeyboardListener(OnKeyboardStateListener listener, Activity activity) {
        final View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean shown;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                boolean now = root.getHeight() - visible.bottom > root.getHeight() / 4;
                if (now != shown) {
                    shown = now;
                    listener.onKeyboardStateChanged(now);
                }
            }
        });
    }
}
