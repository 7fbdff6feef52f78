/*
 * Row holder with no views or binding of its own; all behavior comes from BaseQuotationHolder.
 */
package app.quotation.ui;

import android.view.View;

import androidx.annotation.NonNull;

public class PlaceholderViewHolder extends BaseQuotationHolder {

    public PlaceholderViewHolder(@NonNull View itemView) {
        super(itemView);

    }

}
