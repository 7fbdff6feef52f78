package com.velrovex.base.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The system clipboard.
 */
public class ClipboardUtils {

    /** Puts the text on the clipboard as plain text. */
    public static void copyToClipboard(Context context, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null) {
            manager.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    /** The text last read under each tag by getClipboardTextIfChanged. */
    private static final Map<String, String> lastTexts = new HashMap<>();

    /** The clipboard's first item as text, or null when the clipboard is empty. */
    public static String getClipboardText(Context context) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager == null || !manager.hasPrimaryClip() || manager.getPrimaryClip().getItemCount() == 0) {
            return null;
        }
        CharSequence text = manager.getPrimaryClip().getItemAt(0).coerceToText(context);
        return text == null ? null : text.toString();
    }

    /** The clipboard text, or null when it is the same as what was last read under this tag. */
    public static String getClipboardTextIfChanged(String tag, Context context) {
        String text = getClipboardText(context);
        if (text == null || text.equals(lastTexts.get(tag))) {
            return null;
        }
        lastTexts.put(tag, text);
        return text;
    }
}
