/*
 * Holder for the header row; it binds no data, so the header shows only its inflated layout.
 */
package carowner.adapter;

import android.view.View;

import androidx.annotation.NonNull;

public class HeaderViewHolder extends QuoteViewHolder {
    public HeaderViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
