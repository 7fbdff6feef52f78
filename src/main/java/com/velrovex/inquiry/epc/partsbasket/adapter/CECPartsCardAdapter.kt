/*
 * Renders each vehicle record as a card with a model name, an optional VIN, a nested list of its
 * parts and a selection icon. `selectedRecord` and each record's `selected` flag are kept in step,
 * so at most one card shows as selected. Clicks leave through three callbacks, each set by its
 * setter, and a later call replaces the earlier one. Every bind builds a fresh
 * `CECPartsItemAdapter` and passes its part clicks on through `partListener`.
 */
package com.velrovex.inquiry.epc.partsbasket.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalrivik.price.R
import com.velrovex.inquiry.epc.partsbasket.bean.CECCarInfo
import com.velrovex.inquiry.epc.partsbasket.bean.CECEpcRecord
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import app.parts.PartItem

class CECPartsCardAdapter : BaseQuickAdapter<CECEpcRecord, BaseViewHolder>(
    R.layout.item_cec_parts_card
) {

    var selectListener: ((CECEpcRecord?) -> Unit)? = null
        private set
    private var infoListener: ((CECEpcRecord) -> Unit)? = null
    private var partListener: ((CECEpcRecord, PartItem?) -> Unit)? = null

    /** 当前选中的记录，单选语义：同一时间只能有一条记录被选中 **/
    var selectedRecord: CECEpcRecord? = null

    override fun convert(holder: BaseViewHolder?, item: CECEpcRecord?) {
        // The title uses the fallback order in `getDisplayModelName`, so it can be the brand name
        // when neither model name is present.
        holder?.setText(R.id.tv_car_model, getDisplayModelName(item?.carInfo))

        holder?.getView<TextView>(R.id.tv_vin_code)?.also { tv ->
            val vin = item?.carInfo?.vinCode

            // Both branches set visibility because holders are recycled, so a card with a null or
            // empty VIN must undo an earlier VISIBLE.
            if (TextUtils.isEmpty(vin)) {
                tv.visibility = View.GONE
            } else {
                tv.text = vin
                tv.visibility = View.VISIBLE
            }
        }

        val recyclerView = holder?.getView<RecyclerView>(R.id.rv_parts)
        // The layout manager and the nested adapter are replaced on every bind, and the nested
        // list shows the record's `items`.
        recyclerView?.layoutManager = LinearLayoutManager(holder?.itemView?.context)
        val adapter = CECPartsItemAdapter(item!!)
        recyclerView?.adapter = adapter

        holder?.getView<ImageView>(R.id.iv_action)?.also {
            it.setOnClickListener {
                infoListener?.invoke(item)
            }
        }

        /** 选择图标 */
        holder?.getView<ImageView>(R.id.iv_select)?.also {
            it.isSelected = item.selected
            // Clicking the current selection flips its flag and clears `selectedRecord` once it is
            // off. Clicking another card clears the old record's flag, redraws that card if it is
            // still in `data`, and makes this record the selection. For example, with A selected,
            // tapping B leaves A false and B true. Tapping B again leaves no selection. The
            // listener then receives null.
            it.setOnClickListener {
                //这条就是当前 "选中" 的记录
                if (selectedRecord == item) {
                    //本次是取消选择，需要更新视图
                    item.selected = !it.isSelected
                    //更新当前单选记录
                    if (!item.selected) selectedRecord = null
                } else {
                    //出现新记录时，需要清掉旧记录的选中状态
                    selectedRecord?.also { it.selected = false }
                    //刷新旧的记录
                    data.indexOf(selectedRecord).takeIf { it >= 0 }?.also { position ->
                        notifyItemChanged(position)
                    }
                    //更新新选中的记录
                    item.selected = true
                    //设置新的记录为单选的选中记录
                    selectedRecord = item
                }
                //刷新自己
                notifyItemChanged(holder.adapterPosition)
                //通知选择了这张卡片
                // 回调应支持传空值，当前无选中卡片
                selectListener?.invoke(selectedRecord)
            }
        }

        //转发adapter中的回调
        adapter.setOnPartListener { record, part ->
            partListener?.invoke(record, part)
        }
    }

    /**
     * Each name is used only when it is non-empty. For example, an empty `saleModelName` with
     * `epcModelName` "X" gives "X". If both are empty, `carBrandName` is returned even when it is
     * null.
     */
    fun getDisplayModelName(info: CECCarInfo?): String? = if (!TextUtils.isEmpty(info?.saleModelName)) {
        info?.saleModelName
    } else if (!TextUtils.isEmpty(info?.epcModelName)) {
        info?.epcModelName
    } else {
        info?.carBrandName
    }

    fun setOnPartListener(listener: (CECEpcRecord, PartItem?) -> Unit) {
        partListener = listener
    }

    fun setOnInfoListener(listener: (CECEpcRecord) -> Unit) {
        infoListener = listener
    }

    fun setOnSelectListener(listener: (CECEpcRecord?) -> Unit) {
        selectListener = listener
    }
}
