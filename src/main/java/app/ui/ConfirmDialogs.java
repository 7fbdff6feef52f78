/*
 * Builds and shows confirmation dialogs through DialogBuilder, each with a title, an optional
 * message and two buttons. In three of them the caller's listener goes on the negative button and
 * the positive button only dismisses; showOkCancelDialog reverses this, dismissing on negative and
 * calling the listener on positive. Each method returns without showing anything when the activity
 * is null, and two of them also when their content is null or empty.
 */
package app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import app.analytics2.OrderStrings;

import app.dialog2.DialogBuilder;

public class ConfirmDialogs {

    public static void showSaleApplyConfirm(Activity activity, String content, DialogInterface.OnClickListener listener) {
        // Null or empty content skips the dialog, so the listener never runs.
        if (activity != null && !TextUtils.isEmpty(content)) {
            // Content is parsed as HTML, so tags in it render as formatting and literal angle
            // brackets must be escaped by the caller.
            Spanned spanned = Html.fromHtml(content);
            new DialogBuilder(activity)
                    .setCancelable(true)
                    .setTitle("是否确定申请售后？")
                    .setMessage(spanned)
                    .setNegativeButton("申请售后", listener)
                    .setPositiveButton(activity.getString(OrderStrings.confirmText), (dialog, which) -> dismissIfShowing(dialog, which))
                    .create().show();
        }
    }

    public static void showOkCancelDialog(Activity activity, String message, DialogInterface.OnClickListener listener) {
        if (activity == null) return;
        new DialogBuilder(activity)
                .setTitle(message)
                .setNegativeButton(OrderStrings.cancelText, (dialog, which) -> dismissOnClick(dialog, which))
                .setPositiveButton(OrderStrings.okText, listener)
                .setCancelable(false)
                .create().show();
    }

    public static void showRethinkDialog(Activity activity, String msg, DialogInterface.OnClickListener listener) {
        if (activity == null) return;
        new DialogBuilder(activity)
                .setCancelable(false)
                .setTitle(TextUtils.isEmpty(msg) ? activity.getString(OrderStrings.defaultMessage) : msg)
                .setNegativeButton(activity.getString(OrderStrings.negativeText), listener)
                .setPositiveButton("再想想", (dialog, which) -> dismissRethink(dialog, which))
                .create().show();
    }

    public static void showHtmlConfirmDialog(Activity activity, String content, DialogInterface.OnClickListener listener) {
        if (activity == null || TextUtils.isEmpty(content)) return;
        // Same HTML parsing as showSaleApplyConfirm, but the title comes from a string resource.
        Spanned spanned = Html.fromHtml(content);
        new DialogBuilder(activity)
                .setCancelable(false)
                .setTitle(activity.getString(OrderStrings.defaultMessage))
                .setMessage(spanned)
                .setNegativeButton(activity.getString(OrderStrings.negativeText), listener)
                .setPositiveButton(activity.getString(OrderStrings.confirmText), (dialog, which) -> dismissHtmlConfirm(dialog, which))
                .create().show();
    }

    /**
     * The which argument is ignored; a null dialog is skipped.
     */
    public static void dismissIfShowing(DialogInterface dialog, int which) {
        if (dialog != null) dialog.dismiss();
    }

    public static void dismissOnClick(DialogInterface dialog, int which) {
        // Unlike the other dismiss helpers, this one has no null check on dialog.
        dialog.dismiss();
    }

    public static void dismissRethink(DialogInterface dialog, int which) {
        if (dialog != null) dialog.dismiss();
    }

    public static void dismissHtmlConfirm(DialogInterface dialog, int which) {
        if (dialog != null) dialog.dismiss();
    }
}
