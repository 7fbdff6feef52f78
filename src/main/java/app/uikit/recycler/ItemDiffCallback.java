/*
 * Diff rules for DiffItem lists: items are the same when they share a non-empty getItemSameId,
 * their contents are compared with equals, and change payloads come from the new item.
 */
package app.uikit.recycler;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import diff.DiffItem;

public class ItemDiffCallback<T extends DiffItem> extends DiffUtil.ItemCallback<T> {
    @Override
    public boolean areItemsTheSame(@NonNull T oldItem, @NonNull T newItem) {
        // An empty or null id on either side means the two are never treated as the same item, so
        // such rows are removed and re-inserted instead of being moved or updated.
        if(TextUtils.isEmpty(newItem.getItemSameId()) ||
                TextUtils.isEmpty(oldItem.getItemSameId())){
            return  false;
        }
        return TextUtils.equals(newItem.getItemSameId(), oldItem.getItemSameId());
    }

    @SuppressLint("DiffUtilEquals")
    @Override
    public boolean areContentsTheSame(@NonNull T oldItem, @NonNull T newItem) {
        return newItem.equals(oldItem);
    }

    @Override
    public Object getChangePayload(@NonNull T oldItem, @NonNull T newItem) {
        return newItem.getChangePayload(oldItem);
    }
}
