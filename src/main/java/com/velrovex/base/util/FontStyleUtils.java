package com.velrovex.base.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.LayoutInflaterCompat;

/**
 * Text style of a screen's inflated views.
 */
public class FontStyleUtils {

    /**
     * Installs, before the screen inflates anything, a view factory that lets AppCompat create the
     * views and then draws bold-styled text (textStyle="bold") with fake bold when enabled, so it
     * looks the same on every font. Must run before super.onCreate.
     */
    public static void enableBoldTextFactory(Activity activity, boolean enabled) {
        if (!enabled || !(activity instanceof AppCompatActivity)) {
            return;
        }
        final AppCompatActivity appCompatActivity = (AppCompatActivity) activity;
        LayoutInflater inflater = LayoutInflater.from(activity);
        if (inflater.getFactory() != null) {
            return;
        }
        LayoutInflaterCompat.setFactory2(inflater, new LayoutInflater.Factory2() {
            @Nullable
            @Override
            public View onCreateView(@Nullable View parent, @NonNull String name, @NonNull Context context, @NonNull AttributeSet attrs) {
                View view = appCompatActivity.getDelegate().createView(parent, name, context, attrs);
                if (view instanceof TextView) {
                    TextView textView = (TextView) view;
                    Typeface typeface = textView.getTypeface();
                    if (typeface != null && typeface.isBold()) {
                        textView.getPaint().setFakeBoldText(true);
                    }
                }
                return view;
            }

            @Nullable
            @Override
            public View onCreateView(@NonNull String name, @NonNull Context context, @NonNull AttributeSet attrs) {
                return onCreateView(null, name, context, attrs);
            }
        });
    }
}
