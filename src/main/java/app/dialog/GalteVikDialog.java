/*
 * Builds the loading window in code: a centered vertical layout holding a ProgressBar and a
 * message TextView, set as a plain Dialog's content. The dialog field is the only state that
 * changes, and release ends it.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The default loading window of a screen: a spinner with an optional message line.
 */
public class GalteVikDialog {

    private Dialog dialog;
    private final TextView messageView;

    public GalteVikDialog(Context context) {
        this(context, null);
    }

    public GalteVikDialog(Context context, String message) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        // Converts 16 dp to pixels with the screen density, so a density of 3.0 gives 48 px on
        // each side.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        content.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        content.addView(messageView);
        dialog = new Dialog(context);
        // A touch outside never closes the window, while show sets per call whether it can be
        // cancelled.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(content);
        setMessage(message);
    }

    /** A null or empty message hides the message line. */
    public void setMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    public void show(boolean cancelable) {
        if (dialog == null) {
            return;
        }
        dialog.setCancelable(cancelable);
        // Shows only when hidden, so a repeated call just updates cancelable.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** After release the window is gone for good; show does nothing. */
    public void release() {
        dismiss();
        // With the field null, show, isShowing and dismiss all return early.
        dialog = null;
    }
}
