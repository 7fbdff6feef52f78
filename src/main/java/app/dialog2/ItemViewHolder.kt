/*
 * Holds the text view found once in each inflated row, so binding does not search the layout
 * again.
 */
package app.dialog2

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.res.R

internal class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var textView: AppCompatTextView = itemView.findViewById(R.id.textView)
}
