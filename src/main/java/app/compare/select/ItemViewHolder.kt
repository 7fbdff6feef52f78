/*
 * Looks up a row's child views by id as nullable fields, so an id missing from the layout gives
 * null instead of failing. The adapter sets them through safe calls.
 */
package app.compare.select

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.resids.R

class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val container: RelativeLayout? = itemView.findViewById(R.id.first_layout)
    val icon: ImageView? = itemView.findViewById(R.id.icon)
    val title: TextView? = itemView.findViewById(R.id.title)
    val subtitle: TextView? = itemView.findViewById(R.id.subtitle)
}
