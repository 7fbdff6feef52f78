/*
 * Shows a non-cancelable confirm dialog with fixed resource texts, where the negative button only
 * dismisses it and the positive button runs the caller's listener.
 */
package inquiry.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import app.resids.ResIds;

import app.dialog2.DialogBuilder;

public class DialogHelper {
    public static void showConfirmDialog(Context context, DialogInterface.OnClickListener listener) {
        if (context == null) {
            return;
        }
        // For null or non-Activity contexts nothing is shown, so the listener never runs.
        if (!(context instanceof Activity)) {
            return;
        }
        // With cancelable set to false, back presses and outside taps don't close it, so only a
        // button can.
        DialogBuilder builder = new DialogBuilder(context)
                .setMessage(ResIds.dialogMessage)
                .setNegativeButton(ResIds.negativeButtonText, (dialog, which) -> dismissDialog(dialog, which))
                .setPositiveButton(ResIds.positiveButtonText, listener)
                .setCancelable(false);
        builder.create().show();
    }

    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
