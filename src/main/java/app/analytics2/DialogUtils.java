/*
 * Shows a non-cancelable titled dialog with one neutral button; pressing it dismisses the dialog
 * and, when requested, also finishes the hosting activity.
 */
package app.analytics2;

import android.content.Context;
import android.content.DialogInterface;

import com.velrovex.base.ui.CECBaseActivity;

import app.dialog2.DialogBuilder;

public class DialogUtils {

    public static void showExitDialog(Context context, boolean isFinish) {
        new DialogBuilder(context)
                .setTitle(StringIds.dialog_title)
                .setCancelable(false)
                .setNeutralButton(StringIds.dialog_button, (dialog, which) -> onDismissDialog(isFinish, context, dialog, which))
                .create()
                .show();
    }

    /**
     * Dismisses first, then finishes; when isFinish is true the context must be a CECBaseActivity,
     * or the cast throws ClassCastException.
     */
    public static void onDismissDialog(boolean isFinish, Context context, DialogInterface dialog, int which) {
        dialog.dismiss();
        if (isFinish) {
            ((CECBaseActivity) context).finish();
        }
    }
}
