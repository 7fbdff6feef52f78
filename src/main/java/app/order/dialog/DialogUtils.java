/*
 * Shows two modal yes/no dialogs, one for deleting a fitting and one for deleting a project. Both
 * are built the same way with DialogBuilder, and the caller's listener runs only when the user
 * confirms.
 */
package app.order.dialog;

import android.content.Context;
import android.content.DialogInterface;

import app.dialog2.DialogBuilder;

public class DialogUtils {

    /***
     * 删除配件弹窗
     */
    public static void showDeleteFittingDialog(Context context, final DialogInterface.OnClickListener onClickListener) {
        DialogBuilder builder = new DialogBuilder(context);
        builder.setTitle("是否删除该配件？");
        // Back presses and outside taps cannot close the dialog, so it ends only through one of
        // its two buttons.
        builder.setCancelable(false);
        // The neutral button only dismisses and never calls the caller's listener.
        builder.setNeutralButton("再想想", (dialog, which) -> {
            dialog.dismiss();
        });
        builder.setPositiveButton("确定", (dialog, which) -> {
            // The dialog is dismissed before the listener runs. A null listener is allowed, and
            // confirming then just closes the dialog.
            dialog.dismiss();
            if (onClickListener != null) {
                onClickListener.onClick(dialog, which);
            }
        });
        builder.create().show();
    }

    /***
     * 删除项目弹窗
     */
    public static void showDeleteProjectDialog(Context context, final DialogInterface.OnClickListener onClickListener) {
        DialogBuilder builder = new DialogBuilder(context);
        // Unlike the fitting dialog, this title warns that the project's fittings are deleted with
        // it.
        builder.setTitle("删除该项目将会删除项目中的配件，是否删除？");
        builder.setCancelable(false);
        builder.setNeutralButton("再想想", (dialog, which) -> {
            dialog.dismiss();
        });
        builder.setPositiveButton("确定", (dialog, which) -> {
            dialog.dismiss();
            if (onClickListener != null) {
                onClickListener.onClick(dialog, which);
            }
        });
        builder.create().show();
    }
}
