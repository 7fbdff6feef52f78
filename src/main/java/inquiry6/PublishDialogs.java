/*
 * Shows a dialog that can't be dismissed from outside, titled that the current part cannot be
 * appended. Cancel just closes it, and the "publish new inquiry" button runs the caller's
 * listener.
 */
package inquiry6;

import android.content.Context;
import android.content.DialogInterface;

import app.dialog2.DialogBuilder;

public class PublishDialogs {

    public static void showPublishDialog(Context context, DialogInterface.OnClickListener listener) {
        DialogBuilder builder = new DialogBuilder(context);

        builder.setTitle("当前配件不可追加");
        // Back press and outside touches can't close it, so only the two buttons end it.
        builder.setCancelable(false);
        builder.setNegativeButton("取消", (dialog, which) -> {
            dismiss(dialog, which);
        });
        builder.setPositiveButton("发布新询价", listener);
        builder.create().show();
    }

    /**
     * The button index is ignored; any button routed here simply closes the dialog.
     */
    public static void dismiss(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
