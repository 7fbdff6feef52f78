/*
 * Binds one requirement row of the quality selection screen: a 1-based index, the need name, a
 * flex row of checkable quality chips, a "set default" action and a hint. Tapping an enabled chip
 * flips that quality's selected flag inside the QualityItem and passes the whole item to
 * CECInquirySingleQualityActivity. The view's context is cast to that activity, so the holder
 * works only inside it. Chips are rebuilt on every bind, so each listener closes over the
 * currently bound data.
 */
package inquiry.quality2

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import app.inquiry9.Quality
import app.inquiry9.QualityItem
import com.velrovex.base.util.DensityUtils
import com.velrovex.base.util.ResourceUtils
import com.velrovex.inquiry.publish.quality.CECInquirySingleQualityActivity
import com.velrovex.uikit.text.CECTextImageView
import com.google.android.flexbox.FlexboxLayout
import inquiry.R
import app.uikit.recycler.BaseViewHolder2

class InquiryQualityHolder(itemView: View) : BaseViewHolder2<QualityItem>(itemView) {
    private val qualityHintView: CECTextImageView = itemView.findViewById(R.id.quality_hint)
    private val setDefaultView: AppCompatTextView = itemView.findViewById(R.id.quality_set_default)

    override fun bind(data: QualityItem, position: Int, itemCount: Int) {
        val indexView: AppCompatTextView = itemView.findViewById(R.id.tv_quality_index)
        val numberView: AppCompatTextView = itemView.findViewById(R.id.tv_quality_number)
        // Position is 0-based, so the first row shows "1".
        indexView.text = (position + 1).toString()
        numberView.text = data.needsName
        bindQualities(data)
        // First selected quality, or null when none is selected; this drives both the default
        // action and the hint.
        val selectQuality = data.qualities.find {
            it.selected
        }
        // The set-default action needs all three: the item is selected, it has a non-empty
        // qualityTypeName, and at least one quality is selected.
        if (data.selected && data.qualityTypeName.isNotEmpty() && null != selectQuality) {
            setDefaultView.visibility = View.VISIBLE
        } else {
            setDefaultView.visibility = View.GONE
        }
        // Saving goes through the host activity; the cast throws ClassCastException if the context
        // is another type.
        setDefaultView.setOnClickListener {
            itemView.context?.apply {
                (itemView.context as CECInquirySingleQualityActivity)
                        .saveQualityData(data)
            }
        }
        if (null == selectQuality) {
            qualityHintView.visibility = View.VISIBLE
        } else {
            qualityHintView.visibility = View.GONE
        }
    }


    private fun bindQualities(data: QualityItem) {
        // Clearing first keeps a rebind from appending a second set of chips.
        itemView.findViewById<FlexboxLayout>(R.id.mFXQuality).removeAllViews()
        data.qualities.forEach {
            val item = CECTextImageView(itemView.context)
            item.text = it.name
            updateQualityIcon(item, it.selected, it.disabled)
            item.layoutParams = FlexboxLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = DensityUtils.dp2px(8f)
                bottomMargin = DensityUtils.dp2px(8f)
            }
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            item.setTextColor(ResourceUtils.getColorById(R.color.cec_color_2))
            item.compoundDrawablePadding = DensityUtils.dp2px(4f)
            item.minWidth = DensityUtils.dp2px(92f)
            // A disabled value of null counts as enabled.
            item.isClickable = (it.disabled != true)
            // The icon is redrawn from the flipped flag before toggleQuality changes the data, so
            // it shows the new state. For disabled chips, the icon stays the lock and
            // toggleQuality returns early.
            item.setOnClickListener { _ ->
                updateQualityIcon(item, !it.selected, it.disabled)
                toggleQuality(item, it, data)
            }
            itemView.findViewById<FlexboxLayout>(R.id.mFXQuality).addView(item)
        }
    }

    /**
     * The lock icon overrides the select state. Bounds must be set because setCompoundDrawables
     * uses the drawable's own bounds; here that is a 13dp square.
     */
    private fun updateQualityIcon(view: AppCompatTextView, select: Boolean, lock: Boolean?) {
        var icon = if (select) {
            ResourceUtils.getDrawableById(R.drawable.icon_multi_select_yes)
        } else {
            ResourceUtils.getDrawableById(R.drawable.icon_multi_select_no)
        }
        if (lock == true) {
            icon = ResourceUtils.getDrawableById(R.drawable.icon_quality_lock2)
        }
        icon.setBounds(
                0,
                0,
                DensityUtils.dp2px(13),
                DensityUtils.dp2px(13)
        )
        view.setCompoundDrawables(
                icon,
                null,
                null,
                null
        )
    }

    private fun toggleQuality(
            view: CECTextImageView,
            quality: Quality,
            data: QualityItem
    ) {
        if (quality.disabled == true) {
            return
        }
        // Used only for its side effect: it flips every entry whose code matches the tapped
        // quality.
        data.qualities.map {
            if (it.code == quality.code) {
                it.selected = !quality.selected
            }
        }
        view.context?.apply {
            (view.context as CECInquirySingleQualityActivity)
                    .updateQualityItem(data)
        }
    }

    /**
     * Payload updates change nothing; only full binds refresh the row.
     */
    override fun bindWithPayload(data: QualityItem, payload: Bundle, position: Int, itemCount: Int) {
    }
}
