/*
 * Copies a string to the system clipboard as plain text and confirms with a short toast. The
 * context and text are fixed when the object is constructed.
 */
package app.camera2;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

public class ClipboardCopier {
    public ClipboardManager clipboardManager;
    public ClipData clipData;
    public Context context;
    public String text;

    public ClipboardCopier(Context context, String text) {
        this.context = context;
        this.text = text;
    }

    public void copyText() {
        // The clipboard service and the clip are fetched again on every call, so copyText can be
        // repeated.
        clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipData = ClipData.newPlainText("text", text);
        clipboardManager.setPrimaryClip(clipData);
        Toast.makeText(context,"已复制", Toast.LENGTH_SHORT).show();
    }


}
