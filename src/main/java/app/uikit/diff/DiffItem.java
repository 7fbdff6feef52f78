package app.uikit.diff;

import android.os.Bundle;

/**
 * An item of a diffed list: its identity (same id means the same item) and the change payload
 * between two versions of it (a Bundle, or null for a full rebind).
 */
public interface DiffItem {
    String getItemSameId();

    Bundle getChangePayload(DiffItem other);
}
