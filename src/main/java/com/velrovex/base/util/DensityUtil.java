/*
 * Converts between dp, sp and px using the display metrics of the given context, or of the system
 * resources when the context is null. Every int overload runs the float path and rounds with
 * Math.round. The many same-named variants all end in dpToPx, pxToDp, spToPx or px2sp.
 */
package com.velrovex.base.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * dp/sp/px conversions. An int argument gives a rounded int, a float argument the exact float.
 */
public class DensityUtil {

    /**
     * With a null context the system resources are used, so configuration overrides specific to
     * the app or activity are ignored.
     */
    private static DisplayMetrics metrics(Context context) {
        return (context == null ? Resources.getSystem() : context.getResources()).getDisplayMetrics();
    }

    public static float dpToPx(Context context, float dp) {
        return dp * metrics(context).density;
    }

    /**
     * Rounds to the nearest pixel. For example, 10 dp at density 2.75 gives 27.5, which rounds to
     * 28.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dpToPx(context, (float) dp));
    }

    /**
     * Takes the null-context branch of metrics, so only system display metrics apply.
     */
    public static float dpToPx(float dp) {
        return dpToPx(null, dp);
    }

    public static float dp2px(float dp) {
        return dpToPx(dp);
    }

    public static float dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(Context context, int dp) {
        return dpToPx(context, dp);
    }

    public static float dp2Px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2Px(Context context, int dp) {
        return dpToPx(context, dp);
    }

    public static float dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, int dp) {
        return dpToPx(context, dp);
    }

    public static float dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dipToPx(Context context, int dp) {
        return dpToPx(context, dp);
    }

    public static float toPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int toPx(Context context, int dp) {
        return dpToPx(context, dp);
    }

    /**
     * Inverse of dpToPx. For example, 28 px at density 2.75 gives about 10.18 dp, and the int
     * overload rounds that to 10.
     */
    public static float pxToDp(Context context, float px) {
        return px / metrics(context).density;
    }

    public static int pxToDp(Context context, int px) {
        return Math.round(pxToDp(context, (float) px));
    }

    /**
     * Uses scaledDensity, which includes the user's font-size setting, so the same sp can give
     * more pixels than dp does.
     */
    public static float spToPx(Context context, float sp) {
        return sp * metrics(context).scaledDensity;
    }

    public static int spToPx(Context context, int sp) {
        return Math.round(spToPx(context, (float) sp));
    }

    public static float sp2px(Context context, float sp) {
        return spToPx(context, sp);
    }

    public static int sp2px(Context context, int sp) {
        return spToPx(context, sp);
    }

    /**
     * Divides by scaledDensity, which makes it the inverse of spToPx.
     */
    public static float px2sp(Context context, float px) {
        return px / metrics(context).scaledDensity;
    }

    public static int px2sp(Context context, int px) {
        return Math.round(px2sp(context, (float) px));
    }

    /** The screen's width (x) and height (y) in pixels. */
    public static Point getScreenSize(Context context) {
        // Gives the width and height of the display metrics in use, so they follow the current
        // orientation.
        DisplayMetrics metrics = metrics(context);
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
