/*
 * Plain RecyclerView holder that serves as the common holder type for every quote list row, and is
 * used on its own for empty rows.
 */
package app.quote.list;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder2 extends RecyclerView.ViewHolder {
    public BaseViewHolder2(@NonNull View itemView) {
        super(itemView);
    }
}
