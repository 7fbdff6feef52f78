/*
 * Common base type for the header, item and fee-footer holders, so the adapter handles one holder
 * type.
 */
package carowner.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class QuoteViewHolder extends RecyclerView.ViewHolder {
    public QuoteViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
