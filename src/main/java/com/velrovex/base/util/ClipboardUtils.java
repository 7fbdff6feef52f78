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

    /** The clipboard text last handed out, per key. */
    private static final Map<String, String> lastTexts = new HashMap<>();

    /** Puts the text on the clipboard as plain text. */
    public static void copyToClipboard(Context context, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null) {
            manager.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    /**
     * The clipboard's text when it differs from the text last returned for this key; null when the
     * clipboard is empty or unchanged.
     */
    public static String getClipboardTextIfChanged(String key, Context context) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager == null || !manager.hasPrimaryClip() || manager.getPrimaryClip().getItemCount() == 0) {
            return null;
        }
        CharSequence text = manager.getPrimaryClip().getItemAt(0).coerceToText(context);
        if (text == null || text.toString().equals(lastTexts.get(key))) {
            return null;
        }
        lastTexts.put(key, text.toString());
        return text.toString();
    }

    /** The clipboard's first item as text, or null when the clipboard is empty. */
    public static String getClipboardText(Context context) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager == null || !manager.hasPrimaryClip() || manager.getPrimaryClip().getItemCount() == 0) {
            return null;
        }
        CharSequence text = manager.getPrimaryClip().getItemAt(0).coerceToText(context);
        return text == null ? null : text.toString();
    }
}
