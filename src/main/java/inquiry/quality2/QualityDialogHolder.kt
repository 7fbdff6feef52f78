/*
 * Shows one quality in a dialog list as its name plus an icon that is checked when selected is
 * true and unchecked otherwise, with null counted as unchecked.
 */
package inquiry.quality2

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.inquiry9.Quality
import inquiry.R
import app.uikit.recycler.BaseViewHolder2

class QualityDialogHolder(itemView: View) : BaseViewHolder2<Quality>(itemView) {
    private val titleView: AppCompatTextView = itemView.findViewById(R.id.quality_dialog_item_title)
    private val selectedIconView: AppCompatImageView = itemView.findViewById(R.id.quality_dialog_selected)

    override fun bind(data: Quality, position: Int, itemCount: Int) {
        titleView.text = data.name
        if (data.selected == true) {
            selectedIconView.setImageResource(R.drawable.icon_multi_select_yes)
        } else if (data.selected != true) {
            selectedIconView.setImageResource(R.drawable.icon_multi_select_no)
        }
        // Applied last, so allSelected replaces either check icon with the lock.
        if (data.allSelected == true) {
            selectedIconView.setImageResource(R.drawable.icon_quality_lock2)
        }
    }

    override fun bindWithPayload(data: Quality, payload: Bundle, position: Int, itemCount: Int) {
        TODO("Not yet implemented")
    }
}
