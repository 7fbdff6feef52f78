/*
 * Lists the parts of one record, showing each part's name, number, price and count, for example
 * "x3" for a count of 3. When a part's action icon is clicked, the part goes to `partListener`
 * together with the record that owns it, so one listener can serve every card.
 */
package com.velrovex.inquiry.epc.partsbasket.adapter

import android.view.View
import android.widget.ImageView
import com.zalrivik.price.R
import com.velrovex.base.util.ResourceUtils
import com.velrovex.inquiry.epc.partsbasket.bean.CECEpcRecord
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import app.parts.PartItem

class CECPartsItemAdapter(private val parentRecord: CECEpcRecord) :
    BaseQuickAdapter<PartItem, BaseViewHolder>(
        R.layout.item_cec_parts,
        parentRecord.items
    ) {

    private var partListener: ((CECEpcRecord, PartItem?) -> Unit)? = null

    override fun convert(holder: BaseViewHolder?, item: PartItem?) {
        //配件名称
        holder?.setText(R.id.tv_part_name, item?.displayName)
        //配件编码
        holder?.setText(R.id.tv_part_no, item?.partsNo)
        //配件价格
        holder?.setText(
            R.id.tv_part_price,
            ResourceUtils.getStringById(R.string.parts_price_prefix) + item?.price4s
        )
        //配件数量
        holder?.setText(R.id.tv_part_count, "x" + item?.count)

        //配件分割线
        holder?.getView<View>(R.id.v_divider)?.also {
            // Only the last row hides its divider. With 3 items, position 2 is INVISIBLE and
            // positions 0 and 1 are VISIBLE. INVISIBLE keeps the row's height unchanged.
            it.visibility = if (holder.adapterPosition == parentRecord.items.size - 1)
                View.INVISIBLE
            else
                View.VISIBLE
        }

        //配件图标点击
        holder?.getView<ImageView>(R.id.iv_action)?.also {
            it.setOnClickListener {
                // `parentRecord` is passed along so the card adapter can tell which card the part
                // came from.
                partListener?.invoke(parentRecord, item)
            }
        }
    }

    fun setOnPartListener(listener: (CECEpcRecord, PartItem?) -> Unit) {
        partListener = listener
    }
}
