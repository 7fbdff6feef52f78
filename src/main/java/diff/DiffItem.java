package diff;

import android.os.Bundle;

/**
 * An item a DiffUtil callback can compare: ItemDiffCallback matches items by getItemSameId
 * (an empty id never matches) and hands getChangePayload's Bundle to the adapter.
 */
public interface DiffItem {
    String getItemSameId();

    Bundle getChangePayload(DiffItem other);
}
