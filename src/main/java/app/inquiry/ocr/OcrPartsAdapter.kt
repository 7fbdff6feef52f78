/*
 * Shows the matched part rows of one OCR result as editable name fields with a status label for
 * each row. setResult rebuilds the row list from one item, either as a single hand-added row or
 * from the item's match needs, and then redraws. bindItem chooses the number, label and colours
 * for a row, and bindParts wires its EditText. Edits made through the text watcher and through the
 * name toggle write partsName and markType straight back into the entries in data. focusedPosition
 * is shared by setResult-driven redraws, focus changes and setFocusedPosition, so that a full
 * rebind restores focus to the row being edited.
 */
package app.inquiry.ocr

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import inquiry.callback.ResultEditCallback
import app.ui.view.setOnClick
import com.velrovex.base.util.ResourceUtils as ResourceUtil
import com.velrovex.inquiry.orderOcr.bean.CECOrderOcrResultMatchNeed
import cec.inquiry.OcrListItem
import app.resids.ColorRes
import app.resids.DrawableRes
import app.resids.IdRes
import app.resids.ResIds
import app.resids.ResourceIdsPrimary

class OcrPartsAdapter : RecyclerView.Adapter<OcrPartsAdapter.PartsViewHolder>() {

    /**
     * Stays null until setResult runs, and afterwards holds the entries that row edits change in
     * place.
     */
    var data: MutableList<CECOrderOcrResultMatchNeed>? = null
        private set
    /**
     * Shown in each row's number view, and null for hand-added rows, which then show "-".
     */
    private var itemIndex: Int? = null
    var resultType = 0
        private set
    private var listener: ResultEditCallback? = null
    /**
     * Because this starts at 0, the first bind puts focus and the cursor in row 0.
     */
    private var focusedPosition = 0
    /**
     * Holds the index passed to setResult and stays -1 before the first call.
     */
    var selected = -1
        private set

    /**
     * A null list and an empty list both give 0 rows.
     */
    override fun getItemCount(): Int {
        return if (data != null && data!!.isNotEmpty()) {
            data!!.size
        } else {
            0
        }
    }

    override fun onBindViewHolder(holder: PartsViewHolder, position: Int) {
        if (data != null && data!!.isNotEmpty()) {
            bindItem(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PartsViewHolder {
        val itemLayout =
            LayoutInflater.from(parent.context).inflate(
                ResourceIdsPrimary.ocrPartsItemLayout,
                parent,
                false,
            )
        return PartsViewHolder(itemLayout)
    }

    /**
     * 设置识别条目
     * @param bean 识别条目
     * @param index 索引
     */
    fun setResult(
        bean: OcrListItem,
        index: Int,
    ) {
        // With addType 1 the list has one fresh entry whose only copied field is partsName, and no
        // index number.
        if (bean.addType == 1) {
            val manualNeed = CECOrderOcrResultMatchNeed()
            data =
                ArrayList<CECOrderOcrResultMatchNeed>().apply {
                    manualNeed.partsName = bean.ocrAddItem?.partsName
                    add(manualNeed)
                }
            itemIndex = null
        } else {
            // When orcResultItem or its needs are null, the list stays empty and the adapter shows
            // no rows.
            data =
                ArrayList<CECOrderOcrResultMatchNeed>().also { list ->
                    bean.orcResultItem?.needs?.let {
                        for (need in it) {
                            list?.add(need.copyOcrResultMatchNeed(need))
                        }
                    }
                }
            itemIndex = bean.orcResultItem?.index
        }
        resultType = bean.addType
        selected = index
        // A full refresh is used because the whole list object has been replaced.
        notifyDataSetChanged()
    }

    /**
     * 设置当前聚焦位置
     */
    fun setFocusedPosition(position: Int) {
        focusedPosition = position
        // The rebind that follows makes bindParts move focus to the new position.
        notifyDataSetChanged()
    }

    fun setListener(listener: ResultEditCallback?) {
        this.listener = listener
    }

    private fun bindItem(
        holder: PartsViewHolder,
        position: Int,
    ) {
        val needList = data ?: return
        // With several rows only row 0 shows the number. For 3 rows, rows 1 and 2 are INVISIBLE,
        // so they keep the number's width and stay aligned.
        if (needList.size > 1) {
            if (position == 0) {
                holder.numView.visibility = View.VISIBLE
            } else {
                holder.numView.visibility = View.INVISIBLE
            }
        } else {
            holder.numView.visibility = View.VISIBLE
        }


        holder.numView.text = itemIndex?.toString() ?: "-"

        // The label is picked in priority order: hand-added, then exception, then wrong name, then
        // normal. Each branch sets all three views because holders are recycled and would
        // otherwise keep the previous row's state.
        if (resultType == 1) {

            holder.addByHandView.visibility = View.VISIBLE
            holder.exceptionView.visibility = View.GONE
            holder.originPartsView.visibility = View.GONE
            holder.exceptionView.setTextColor(
                ResourceUtil.getColorById(ColorRes.ocrNormalText),
            )
        } else if (needList[position].isException) {

            holder.exceptionView.visibility = View.VISIBLE
            holder.addByHandView.visibility = View.GONE
            holder.originPartsView.visibility = View.GONE
            holder.exceptionView.text =
                ResourceUtil.getStringById(ResIds.ocrExceptionTip)
            holder.exceptionView.setTextColor(
                ResourceUtil.getColorById(ColorRes.ocrExceptionText),
            )
        } else if (needList[position].isWrongPartsName) {
            // 名称异常
            holder.exceptionView.visibility = View.VISIBLE
            holder.addByHandView.visibility = View.GONE
            holder.originPartsView.visibility = View.VISIBLE
            holder.exceptionView.setTextColor(
                ResourceUtil.getColorById(ColorRes.ocrWrongNameText),
            )

            // mIsCorrect decides which alternative name is offered: stdName with the standard tip,
            // or the original name with the origin tip.
            if (needList[position].mIsCorrect) {
                // 标准名称
                holder.exceptionView.text =
                    ResourceUtil.getStringById(ResIds.ocrStdNameTip)
                holder.originPartsView.text = needList[position].stdName
            } else {
                // 原名
                holder.exceptionView.text =
                    ResourceUtil.getStringById(ResIds.ocrOriginNameTip)
                holder.originPartsView.text = needList[position].name
            }
        } else {
            holder.exceptionView.visibility = View.GONE
            holder.addByHandView.visibility = View.GONE
            holder.originPartsView.visibility = View.GONE
            holder.exceptionView.setTextColor(
                ResourceUtil.getColorById(ColorRes.ocrNormalText),
            )
        }

        // The handler captures this bind's position. Example: with mIsCorrect true a click sets
        // partsName to stdName and markType to "IDENTIFY", then flips the flag to false. The
        // redraw puts stdName in the EditText and now offers name with the origin tip.
        holder.originPartsView.setOnClick {
            if (needList[position].mIsCorrect) {
                // 点击名字将原名正名
                needList[position].partsName = needList[position].stdName
                needList[position].markType = "IDENTIFY"
            } else {
                // 点击名字将正名转成原名
                needList[position].partsName = needList[position].name
                needList[position].markType = "CORRECT"
            };
            needList[position].mIsCorrect = !needList[position].mIsCorrect
            notifyDataSetChanged()
        }
        holder.detailLayout.setBackgroundResource(DrawableRes.detailBg)
        bindParts(holder, position)
    }


    private fun bindParts(
        holder: PartsViewHolder,
        position: Int,
    ) {
        // Recording the focused row lets later full refreshes return focus to it instead of
        // jumping to another row.
        holder.partsNameEdit.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                focusedPosition = position
                holder.partsNameEdit.setBackgroundResource(DrawableRes.editFocusedBg)
            } else {
                holder.partsNameEdit.setBackgroundResource(DrawableRes.editNormalBg)
            }
        }

        val needList = data ?: return

        holder.partsNameEdit.setOnClickListener {}
        // Remove the watcher of the previous binding before setting new text
        val oldWatcher = holder.partsNameEdit.tag
        // Without this step, setText on a recycled holder would fire the previous row's watcher.
        // That would overwrite the other entry's partsName and mark it "MODIFY".
        if (oldWatcher is TextWatcher) {
            holder.partsNameEdit.removeTextChangedListener(oldWatcher)
        }
        // No watcher is attached at this point, so rebinding does not change markType.
        holder.partsNameEdit.setText(needList[position].partsName)
        if (focusedPosition == position) {
            holder.partsNameEdit.requestFocus()
            // The cursor goes to the end of the text; 0 when the text is null.
            holder.partsNameEdit.setSelection(
                holder.partsNameEdit.text?.length ?: 0,
            )
        } else {
            holder.partsNameEdit.clearFocus()
        }

        val watcher =
            PartsTextWatcher(
                needList,
                position,
            )
        holder.partsNameEdit.addTextChangedListener(
            watcher,
        )
        // The tag keeps the watcher so that the next bind of this holder can remove it.
        holder.partsNameEdit.tag = watcher
    }

    class PartsViewHolder(
        view: View,
    ) : RecyclerView.ViewHolder(view) {
        val numView: AppCompatTextView = view.findViewById(IdRes.ocr_num_tv)

        val partsNameEdit: AppCompatEditText = view.findViewById(IdRes.ocr_parts_name_edt)

        val addByHandView: AppCompatTextView = view.findViewById(IdRes.ocr_add_by_hand_tv)

        val exceptionView: AppCompatTextView = view.findViewById(IdRes.ocr_exception_content_tv)

        val originPartsView: AppCompatTextView = view.findViewById(IdRes.ocr_origin_parts_name_tv)

        val detailLayout: ConstraintLayout = view.findViewById(IdRes.ocr_detail_parent_layout)
    }

    /**
     * Only afterTextChanged does any work. It writes into the entry at the index fixed when the
     * watcher was created.
     */
    class PartsTextWatcher(
        private val list: MutableList<CECOrderOcrResultMatchNeed>,
        private val index: Int,
    ) : TextWatcher {
        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {
        }


        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
        }

        override fun afterTextChanged(s: Editable?) {
            // Text is stored trimmed: "  brake " becomes "brake", and input of spaces only becomes
            // "".
            if (s.isNullOrEmpty()) {
                list[index].partsName = ""
            } else {
                val trimStr =
                    s.trim()
                        .toString()
                if (trimStr.isNotEmpty()) {
                    list[index].partsName = trimStr
                } else {
                    list[index].partsName = ""
                }
            }
            // Any edit, even one that restores the same text, sets "MODIFY" and replaces an
            // "IDENTIFY" or "CORRECT" set by the name toggle.
            list[index].markType = "MODIFY"
        }
    }
}
