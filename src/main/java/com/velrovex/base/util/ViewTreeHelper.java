package com.velrovex.base.util;

import android.view.View;
import android.view.ViewTreeObserver;

import java.util.HashMap;
import java.util.Map;

/**
 * The content view and layout listener that a soft keyboard listener watches, kept per owner, so
 * the listener can be removed from the view tree when its owner is destroyed.
 */
public class ViewTreeHelper {

    private static final Map<Object, View> contentViews = new HashMap<>();
    private static final Map<Object, ViewTreeObserver.OnGlobalLayoutListener> layoutListeners = new HashMap<>();

    public static void register(Object owner, View contentView, ViewTreeObserver.OnGlobalLayoutListener listener) {
        contentViews.put(owner, contentView);
        layoutListeners.put(owner, listener);
    }

    public static View getContentView(Object owner) {
        return contentViews.get(owner);
    }

    /** Read when the owner is destroyed, after its content view: the owner's entries go. */
    public static ViewTreeObserver.OnGlobalLayoutListener getLayoutListener(Object owner) {
        contentViews.remove(owner);
        return layoutListeners.remove(owner);
    }
}
