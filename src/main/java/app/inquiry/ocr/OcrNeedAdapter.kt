/*
 * Shows the part-name rows of one OCR list item in a RecyclerView. setItem must run before
 * binding: it builds the row list from a single manually added part (addType 1) or from the OCR
 * result's needs, and stores the index, item, mode and outer position the rows use. bindNeedRow
 * fills each row's index, hint text and colours from the need's flags. It wires click handlers
 * that report to PartOperationListener with the outer position and item. Tapping the original-name
 * view edits the need objects in place and redraws every row.
 */
package app.inquiry.ocr

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.resids.R
import app.ui.view.setOnClick
import cec.inquiry.OcrListItem
import com.velrovex.base.util.ResourceUtils
import com.velrovex.inquiry.orderOcr.bean.CECOrderOcrResultMatchNeed
import inquiry.callback.PartOperationListener

class OcrNeedAdapter : RecyclerView.Adapter<OcrNeedAdapter.OcrNeedViewHolder>() {

    class OcrNeedViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val numView= itemView.findViewById<AppCompatTextView>(R.id.inquiry_num_tv)
        val partsNameView= itemView.findViewById<AppCompatTextView>(R.id.inquiry_parts_name_edt)
        val addImageView= itemView.findViewById<AppCompatImageView>(R.id.inquiry_add_image)
        val deleteImageView= itemView.findViewById<AppCompatImageView>(R.id.inquiry_delete_image)
        val addByHandView= itemView.findViewById<AppCompatTextView>(R.id.add_by_hand_tv)
        val exceptionView= itemView.findViewById<AppCompatTextView>(R.id.inquiry_exception_content_tv)
        val originPartsNameView= itemView.findViewById<AppCompatTextView>(R.id.inquiry_origin_parts_name_tv)

        val detailLayout=itemView.findViewById<ConstraintLayout>(R.id.inquiry_ocr_detail_parent_layout)
    }

    /**
     * Rows to show; null or empty gives zero items, and binding is skipped.
     */
    private var needs: List<CECOrderOcrResultMatchNeed>? = null
    /**
     * Printed in the number view of every row, not the row position; null prints "-".
     */
    private var index: Int? = null
    private var item: OcrListItem? = null
    /**
     * Position of the item in the outer list, passed back unchanged to every listener call; -1
     * until setItem runs.
     */
    private var selectedPosition = -1
    private var listener: PartOperationListener? = null
    /**
     * Copies addType: binding treats only 1 as manual, and the delete handler treats only 0 as
     * OCR.
     */
    private var mode = 0 //0: ocr 1: 手动添加

    fun setListener(listener: PartOperationListener?) {
        this.listener = listener
    }

    override fun getItemCount(): Int {
        return if (needs.isNullOrEmpty()) 0 else needs?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OcrNeedViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.cec_order_ocr_order_detail_ocr_result_need_item, parent, false)
        return OcrNeedViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: OcrNeedViewHolder, position: Int) {
        if (needs.isNullOrEmpty()) return
        bindNeedRow(holder, position)
    }

    /**
     * Replaces all state and redraws every row, since the row count and flags may all change.
     */
    fun setItem(originData:OcrListItem,selectedPosition:Int) {
        var data:List<CECOrderOcrResultMatchNeed>? = null
        if (originData.addType == 1) {
            // only one
            val itemData = CECOrderOcrResultMatchNeed().apply {
                partsName = originData.ocrAddItem?.partsName
            }
            val needs = mutableListOf<CECOrderOcrResultMatchNeed>()
            needs.add(itemData)
            data = needs

            index = null

        } else{
            // ocr
            data = originData.orcResultItem?.needs

            index = originData.orcResultItem?.index
        }

        this.needs = data
        this.item = originData
        this.mode = originData.addType
        this.selectedPosition =selectedPosition

        notifyDataSetChanged()
    }

    private fun bindNeedRow(holder: OcrNeedViewHolder, position: Int) {
        needs?.let { needs ->
            if (needs.size > 1) {
                if (position == 0) {
                    holder.numView.visibility = View.VISIBLE
                } else {
                    holder.numView.visibility = View.INVISIBLE
                }
            } else {
                holder.numView.visibility = View.VISIBLE
            }
            holder.numView.text = if (index==null) "-" else index.toString()
            holder.partsNameView.text = needs[position].partsName
            if (mode == 1) {
                holder.addByHandView.visibility = View.VISIBLE
                holder.exceptionView.visibility = View.GONE
                holder.originPartsNameView.visibility = View.GONE


                // The colour is set in every branch because holders are recycled and would
                // otherwise keep an earlier row's colour.
                holder.exceptionView.setTextColor(ResourceUtils.getColorById(R.color.ocr_normal_text));
            } else {
                holder.addByHandView.visibility = View.GONE
                // isException takes precedence: a need flagged as both shows only the exception
                // hint.
                if (needs[position].isException) {
                    //限制照片内容
                    holder.exceptionView.visibility = View.VISIBLE
                    holder.originPartsNameView.visibility = View.GONE
                    holder.exceptionView.text = ResourceUtils.getStringById(R.string.ocr_exception_hint)


                    holder.exceptionView.setTextColor(ResourceUtils.getColorById(R.color.ocr_exception_text));
                } else if (needs[position].isWrongPartsName) {
                    //错误配件内容
                    holder.exceptionView.visibility = View.VISIBLE
                    holder.originPartsNameView.visibility = View.VISIBLE


                    holder.exceptionView.setTextColor(ResourceUtils.getColorById(R.color.ocr_wrong_name_text));
                    // When mIsCorrect is true the row offers stdName with the corrected hint;
                    // otherwise it offers name with the wrong-name hint.
                    if (needs[position].mIsCorrect) {
                        holder.exceptionView.text = ResourceUtils.getStringById(R.string.ocr_corrected_hint)
                        holder.originPartsNameView.text = needs[position]!!.stdName
                    } else {
                        holder.exceptionView.text = ResourceUtils.getStringById(R.string.ocr_wrong_name_hint)
                        holder.originPartsNameView.text = needs[position]!!.name
                    }
                } else {
                    holder.exceptionView.visibility = View.GONE
                    holder.originPartsNameView.visibility = View.GONE


                    holder.exceptionView.setTextColor(ResourceUtils.getColorById(R.color.ocr_normal_text));
                }
            }
            // Toggles the need each tap. If mIsCorrect is true, partsName becomes stdName,
            // markType becomes IDENTIFY and mIsCorrect becomes false, so the next bind offers
            // name. The next tap sets name and CORRECT and makes mIsCorrect true again.
            holder.originPartsNameView.setOnClick {
                if (needs[position].mIsCorrect) {
                    needs[position].partsName = needs[position]!!.stdName
                    needs[position].markType = "IDENTIFY"
                } else {
                    needs[position].partsName = needs[position]!!.name
                    needs[position].markType = "CORRECT"
                }
                needs[position].mIsCorrect = !needs[position].mIsCorrect
                // Every row is redrawn so the hint and the offered name follow the flipped flag.
                notifyDataSetChanged()
            }
            // add
            holder.addImageView.setOnClick {
                this.listener?.let {
                    it.onPartAdded(selectedPosition, item)
                }
            }
            holder.deleteImageView.setOnClick {
                // Mode 0 passes the tapped need; any other mode passes null.
                if (this.mode == 0) {
                    this.listener?.let {
                        it.onPartUpdated(selectedPosition, this.item, needs[position])
                    }
                } else {
                    this.listener?.let {
                        it.onPartUpdated(selectedPosition, this.item, null)
                    }
                }
            }
            // The handlers capture the position from this bind; each redraw rebinds them.
            holder.detailLayout.setOnClick {
                this.listener?.let {
                    it.onPartRemoved(selectedPosition, position, this.item)
                }
            }
            holder.partsNameView.setOnClickListener {
                this.listener?.let {
                    it.onPartMoved(selectedPosition, position, item)
                }
            }
        }
    }
}
