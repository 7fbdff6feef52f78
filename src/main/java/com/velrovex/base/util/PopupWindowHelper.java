package com.velrovex.base.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Popup windows shown over a whole activity.
 */
public class PopupWindowHelper {

    /**
     * Shows contentView in a focusable popup that fills the window of the activity the view was
     * inflated with (its context must be that Activity), drawn over the status and navigation
     * bars. The caller dismisses the returned window.
     */
    public static PopupWindow showFullScreenPopup(View contentView) {
        PopupWindow window = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        window.setClippingEnabled(false);
        View parent = ((Activity) contentView.getContext()).getWindow().getDecorView();
        window.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        return window;
    }
}
