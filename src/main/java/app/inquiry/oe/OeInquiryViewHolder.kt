/*
 * Binds one part row of an inquiry list, choosing among three layouts by the size of the part's
 * oeList: exactly one OE entry, several, or none. Each bind path first syncs the part's flags
 * through the owning OeInquiryList. It then fills the code text, picture, tag and buttons, and
 * finally wires the action button with a mode constant that decides what a tap does. Taps go back
 * to partList (remove or add, then refreshRows) or out through bombPicListener and actionListener,
 * which callers replace after construction. Name highlighting reads partList.searchKey on every
 * bind.
 */
package app.inquiry.oe

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.velrovex.base.util.ImageUtils
import com.velrovex.base.util.KeyboardUtils
import com.velrovex.base.util.ResourceUtils
import com.velrovex.base.util.StringUtils3
import com.velrovex.uikit.recyclerView.CECRecyclerView
import app.uikit.recycler.BaseViewHolder2
import app.ui.view.setOnClick
import app.bootstrap.ModuleRegistry
import app.resids.ColorRes
import app.resids.DrawableRes
import app.resids.IdRes
import app.resids.StringRes
import app.inquiry.model3.OeBean
import app.inquiry.model3.CECCirclePartBean as PartBean

/**
 * OE 询价 ViewHolder
 */
class OeInquiryViewHolder(itemView: View, val partList: OeInquiryList) : BaseViewHolder2<PartBean>(itemView) {
    /**
     * Every view field is nullable because findViewById returns null when the inflated layout
     * lacks that id, so each access below goes through ?. and a missing view is silently skipped.
     */
    private val picImage: AppCompatImageView?
    private val nameText: AppCompatTextView?
    private val circleCountText: AppCompatTextView?
    private val oeCodeText: AppCompatTextView?
    private val selectButton: AppCompatTextView?
    private val actionButton: AppCompatTextView?
    private val oeRecycler: CECRecyclerView?
    private val detailLayout: LinearLayout?
    private val noteText: AppCompatTextView?
    private val tipText: AppCompatTextView?
    private val tagText: AppCompatTextView?

    private var modeOe = 0
    /**
     * bindActionClick picks its branch by equality against these three values (0, 1, 2), so they
     * must stay distinct.
     */
    private var modeCircle = 1
    private var modeSingle = 2

    /**
     * Set to true by bindMultiple and to false by bindSingle. bindWithoutOe leaves it as it was,
     * so a recycled holder keeps the value from the row it showed before.
     */
    var expanded: Boolean = false

    private var selectedPosition = -1

    /**
     * The default is a no-op. It is called with isOe = false from the select button and with isOe
     * = true from the action button of a single-OE row that is not yet selected.
     */
    var bombPicListener: (mData: PartBean, isOe: Boolean, position: Int) -> Unit =
        { mData, isOe, position ->
        }

    /**
     * Called only when a multi-OE row that is not selected has its action button tapped, just
     * before partList.refreshRows().
     */
    var actionListener: (mData: PartBean, position: Int) -> Unit =
        { mData, position ->
        }

    /**
     * Views are looked up once per holder. Holders are reused across rows, so every bind path
     * resets the visibility of the views it uses.
     */
    init {
        this.picImage = itemView.findViewById<AppCompatImageView?>(IdRes.iv_pic)
        this.nameText = itemView.findViewById<AppCompatTextView?>(IdRes.tv_name)
        this.circleCountText = itemView.findViewById<AppCompatTextView?>(IdRes.tv_circle_count)
        this.oeCodeText = itemView.findViewById<AppCompatTextView?>(IdRes.tv_oe_code)
        this.selectButton = itemView.findViewById<AppCompatTextView?>(IdRes.tv_select)
        this.actionButton = itemView.findViewById<AppCompatTextView?>(IdRes.tv_action)
        this.oeRecycler = itemView.findViewById<CECRecyclerView?>(IdRes.rv_oe)
        this.detailLayout = itemView.findViewById<LinearLayout?>(IdRes.ll_detail)
        this.noteText = itemView.findViewById<AppCompatTextView?>(IdRes.tv_note)
        this.tipText = itemView.findViewById<AppCompatTextView?>(IdRes.tv_tip)
        this.tagText = itemView.findViewById<AppCompatTextView?>(IdRes.tv_tag)
    }

    fun setOnBombPicListener(bombPic: (mData: PartBean, isOe: Boolean, position: Int) -> Unit) {
        bombPicListener = bombPic
    }

    /**
     * Dispatch by OE count. For example, an oeList of size 1 goes to bindSingle, size 3 goes to
     * bindMultiple, and a null or empty list goes to bindWithoutOe. detailLayout is hidden first
     * so that only bindMultiple shows it again, and the return keeps bindWithoutOe from also
     * running.
     */
    override fun bind(data: PartBean, position: Int, viewType: Int) {
        this.selectedPosition = position
        this.nameText?.text = buildHighlightedName(data.stdName)
        this.detailLayout?.setVisibility(View.GONE)
        if (StringUtils3.isListNotEmpty(data.oeList)) {
            if (data.oeList?.size == 1) {
                bindSingle(data, position, viewType)
            } else if (data.oeList?.size!! > 1) {
                bindMultiple(data, position, viewType)
            }
            return
        }
        bindWithoutOe(data, position, viewType)
    }

    fun bindMultiple(data: PartBean, position: Int, viewType: Int) {
        // Both sync calls run before updateStatusText reads data.isPublished and data.isSelected
        // further down.
        partList.syncPublished(data, true)
        partList.syncSelected(data, true)
        this.expanded = true
        oeCodeText?.text = ResourceUtils.getStringById(StringRes.inquiry_multi_oe_code)
        circleCountText?.visibility = View.GONE
        // Layout manager and animator are set up only the first time this holder binds (before
        // bindOes gives the nested list its adapter).
        if (oeRecycler?.adapter == null) {
            oeRecycler?.layoutManager = LinearLayoutManager(itemView.context)
            // With a zero change duration and change animations off, changed nested rows are
            // redrawn in place instead of cross-fading.
            oeRecycler?.itemAnimator?.changeDuration = 0
            (oeRecycler?.itemAnimator as SimpleItemAnimator?)?.supportsChangeAnimations = false
            oeRecycler?.setHasFixedSize(true)
        }

        // Remark and buy-type texts are shown only when non-empty. Otherwise they are hidden so a
        // recycled holder does not keep another part's text.
        if (StringUtils3.isNotEmpty(data.buyRemark)) {
            noteText?.text = data.buyRemark
            noteText?.visibility = View.VISIBLE
        } else {
            noteText?.visibility = View.GONE
        }
        if (StringUtils3.isNotEmpty(data.buyTypeName)) {
            tipText?.text = data.buyTypeName
            tipText?.visibility = View.VISIBLE
        } else {
            tipText?.visibility = View.GONE
        }
        detailLayout?.visibility = View.VISIBLE
        // Runs after detailLayout is made visible, handing the nested list this part and its row
        // position.
        oeRecycler?.let { partList.bindOes(it, data, position) }
        // Multi-OE rows only look at the part's own inputImage and label it with the sample-image
        // tag in highlight colours.
        if (StringUtils3.isNotEmpty(data.inputImage)) {
            showPicWithTag(
                data.inputImage,
                ResourceUtils.getStringById(StringRes.inquiry_sample_image),
                ResourceUtils.getColorById(ColorRes.color_highlight),
                ResourceUtils.getColorById(ColorRes.color_highlight_bg)
            )
        } else {
            showPlaceholder()
        }
        // The listener is cleared and the button set INVISIBLE, not GONE, so it keeps its space in
        // the layout while a multi-OE row has no single code to pick.
        selectButton?.setOnClickListener(null)
        updateStatusText(data, true)
        selectButton?.visibility = View.INVISIBLE
        // For BUY_ONE the action button is hidden, although bindActionClick below still attaches
        // its listener.
        if (data.buyTypeId == "BUY_ONE") {
            actionButton?.visibility = View.GONE
        } else {
            actionButton?.visibility = View.VISIBLE
        }
        bindActionClick(data, position, modeCircle)
    }

    /**
     * If the first oeList entry is null, nothing after the sync calls runs, and the views keep
     * whatever the holder showed last.
     */
    fun bindSingle(data: PartBean, position: Int, viewType: Int) {
        partList.syncPublished(data, false)
        partList.syncSelected(data, false)
        this.expanded = false
        val oeBean = data.oeList?.get(0)
        if (oeBean != null) {
            oeCodeText?.text =
                String.format(ResourceUtils.getStringById(StringRes.inquiry_oe_code), oeBean.getOeCodeTrim())
            // The circle count shows only above one. For example, a count of 3 is formatted into
            // inquiry_circle_count, while a count of 1 or 0 hides the text.
            if (oeBean.getCount() > 1) {
                circleCountText?.text =
                    String.format(
                        ResourceUtils.getStringById(StringRes.inquiry_circle_count),
                        oeBean.getCount()
                    )
                circleCountText?.visibility = View.VISIBLE
            } else {
                circleCountText?.visibility = View.GONE
            }
            bindSelectButton(data, oeBean, position)
            selectButton?.visibility = View.VISIBLE
            updateStatusText(data, false)
            actionButton?.visibility = View.VISIBLE
            // Picture preference is real image first (enabled colours), then sample image
            // (highlight colours), then the placeholder.
            if (StringUtils3.isNotEmpty(oeBean.getRealImage())) {
                showPicWithTag(
                    oeBean.getRealImage(),
                    ResourceUtils.getStringById(StringRes.inquiry_real_image),
                    ResourceUtils.getColorById(ColorRes.color_enabled),
                    ResourceUtils.getColorById(ColorRes.color_enabled_bg)
                )
            } else if (StringUtils3.isNotEmpty(oeBean.getSampleImage())) {
                showPicWithTag(
                    oeBean.getSampleImage(),
                    ResourceUtils.getStringById(StringRes.inquiry_sample_image),
                    ResourceUtils.getColorById(ColorRes.color_highlight),
                    ResourceUtils.getColorById(ColorRes.color_highlight_bg)
                )
            } else {
                showPlaceholder()
            }
            bindActionClick(data, position, modeOe)
        }
    }

    /**
     * Only the selection is synced here, and updateActionState is called directly, so this row's
     * button shows select or selected wording even if isPublished is set. The click handler still
     * ignores taps on published parts.
     */
    fun bindWithoutOe(data: PartBean, position: Int, viewType: Int) {
        this.circleCountText?.visibility = View.GONE
        partList.syncSelectedByName(data)
        updateActionState(data, false)
        actionButton?.visibility = View.VISIBLE
        oeCodeText?.text = ResourceUtils.getStringById(StringRes.inquiry_no_oe_code)
        this.tagText?.visibility = View.GONE
        showPlaceholder()
        selectButton?.visibility = View.INVISIBLE
        bindActionClick(data, position, modeSingle)
    }

    /**
     * Null or empty names and an empty searchKey return the text unchanged. If the whole query
     * occurs in the name, only its first occurrence is coloured. Otherwise the first occurrence of
     * each query character is coloured on its own. Example: with name "front brake pad", query
     * "brake" colours indices 6 to 10. Query "bkp" is not a substring, so 'b' at 6, 'k' at 9 and
     * 'p' at 12 are coloured. Matching is case-sensitive.
     */
    private fun buildHighlightedName(text: String?): CharSequence? {
        if (text == null || text.isEmpty()) {
            return text
        }
        val query = partList.searchKey
        if (query.isEmpty()) {
            return text
        }

        if (text.contains(query)) {
            val start = text.indexOf(query)
            val highlighted = SpannableString(text)
            highlighted.setSpan(
                ForegroundColorSpan(ResourceUtils.getColorById(ColorRes.color_highlight)),
                start, start + query.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            return highlighted
        } else {
            // highlight each keyword character that appears in the name
            val highlighted = SpannableString(text)
            for (i in 0..<query.length) {
                val index = text.indexOf(query[i])
                if (index != -1) {
                    highlighted.setSpan(
                        ForegroundColorSpan(ResourceUtils.getColorById(ColorRes.color_highlight)),
                        index, index + 1,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
            }
            return highlighted
        }
    }

    /**
     * Does nothing at all when picImage is null, including leaving the tag visibility alone.
     * Otherwise a tap on the placeholder still opens the viewer with the placeholder's resource
     * URI.
     */
    private fun showPlaceholder() {
        picImage?.let { image ->
            tagText?.visibility = View.GONE
            Glide.with(image.context)
                .asBitmap()
                .load(DrawableRes.ic_placeholder)
                .into(image)
            bindPicClick(ImageUtils.resourceToUri(DrawableRes.ic_placeholder).toString())
        }
    }

    /**
     * The parameter tipText shadows the tipText field, so inside this method that name is the tag
     * label string. The tag view is always reached through this.tagText.
     */
    private fun showPicWithTag(
        picUri: String?,
        tipText: String?,
        @ColorInt tipColor: Int,
        @ColorInt tipBackground: Int
    ) {
        picImage?.let { image ->
            Glide.with(image.context)
                .asBitmap()
                .load(picUri)
                .into(image)
            this.tagText?.text = tipText
            this.tagText?.setTextColor(tipColor)
            this.tagText?.setBackgroundColor(tipBackground)
            this.tagText?.visibility = View.VISIBLE
            bindPicClick(picUri)
        }
    }

    /**
     * A null part returns with the button untouched. The selected state gets the selected colour,
     * the unselected state gets the highlight colour, and mul picks the multi-OE wording for
     * either one.
     */
    private fun updateActionState(mData: PartBean?, mul: Boolean) {
        if (mData == null) {
            return
        }
        if (mData.isSelected) {
            actionButton?.setSelected(true)
            actionButton?.setTextColor(ResourceUtils.getColorById(ColorRes.color_selected))
            if (mul) {
                actionButton?.text = ResourceUtils.getStringById(StringRes.inquiry_selected_multi)
            } else {
                actionButton?.text = ResourceUtils.getStringById(StringRes.inquiry_selected)
            }
        } else {
            actionButton?.setSelected(false)
            actionButton?.setTextColor(ResourceUtils.getColorById(ColorRes.color_highlight))
            if (mul) {
                actionButton?.text = ResourceUtils.getStringById(StringRes.inquiry_select_multi)
            } else {
                actionButton?.text = ResourceUtils.getStringById(StringRes.inquiry_select)
            }
        }
    }

    /**
     * A published part shows the published label in the selected style whatever isSelected holds.
     * Only unpublished parts fall through to the select or selected wording.
     */
    private fun updateStatusText(mData: PartBean?, mul: Boolean) {
        if (mData == null) {
            return
        }
        if (mData.isPublished) {
            actionButton?.text = ResourceUtils.getStringById(StringRes.inquiry_published)
            actionButton?.setSelected(true)
            actionButton?.setTextColor(ResourceUtils.getColorById(ColorRes.color_selected))
        } else {
            updateActionState(mData, mul)
        }
    }

    /**
     * Once a match sets isEpcUnable to true, later binds of the same data stop at the first check,
     * show the disabled colour and no longer consult pickedOeStates.
     */
    fun bindSelectButton(data: PartBean, oeItem: OeBean, position: Int) {
        if (data.isEpcUnable) {
            selectButton?.setTextColor(ResourceUtils.getColorById(ColorRes.color_disabled))
            selectButton?.setOnClickListener(null)
            return
        }
        // The first entry whose label equals oeCodeTrim decides the state and writes it back into
        // data.isEpcUnable.
        val selectedParts = partList.pickedOeStates()
        if (StringUtils3.isListNotEmpty(selectedParts) && selectedParts != null) {
            for (item in selectedParts) {
                if (item?.label == oeItem.getOeCodeTrim()) {
                    // A null and a false selected value both count as not selected, because only
                    // Boolean.TRUE compares equal here.
                    if (java.lang.Boolean.TRUE == item?.selected) {
                        data.isEpcUnable = false
                        selectButton?.setTextColor(ResourceUtils.getColorById(ColorRes.color_enabled))
                        selectButton?.setOnClick { view: View? ->
                            bombPicListener(
                                data,
                                false,
                                position
                            )
                        }
                    } else {
                        data.isEpcUnable = true
                        selectButton?.setTextColor(ResourceUtils.getColorById(ColorRes.color_disabled))
                        selectButton?.setOnClickListener(null)
                    }
                    return
                }
            }
        }
        // Reached when the picked list is empty or null, or when no entry's label matches. The
        // button is then enabled and reports isOe = false.
        selectButton?.setTextColor(ResourceUtils.getColorById(ColorRes.color_enabled))
        selectButton?.setOnClick { view: View? ->
            bombPicListener(
                data,
                false,
                position
            )
        }
    }

    /**
     * The URI is captured at bind time and checked at tap time. A null or empty URI makes the tap
     * do nothing. Otherwise the photo viewer opens with a one-element list at index 0.
     */
    private fun bindPicClick(picUri: String?) {
        picImage?.setOnClick { view: View? ->
            if (!StringUtils3.isNotEmpty(picUri)) {
                return@setOnClick
            }
            ModuleRegistry.getInstance()
                .getModule("/uiKit/viewPhoto")
                .withInt("imageIndex", 0)
                .withStringArrayList("imageList", arrayListOf(picUri))
                .navigate()
        }
    }


    /**
     * The flag is captured when the row binds. A tap first hides an open keyboard, even for a
     * published part, and only then returns early for published parts.
     */
    private fun bindActionClick(mData: PartBean?, position: Int, flag: Int) {
        actionButton?.setOnClick { view: View? ->
            if (view == null || mData == null) {
                return@setOnClick
            }
            if (KeyboardUtils.isKeyboardActive(view.context)) {
                KeyboardUtils.hideKeyboard(view.context)
            }
            if (mData.isPublished) {
                return@setOnClick
            }
            // A selected part is removed by the mode's own rule; an unselected one is added.
            // Either way every row of partList is redrawn, not just this one.
            if (mData.isSelected) {
                if (flag == modeOe) {
                    partList.removeFirstOe(mData)
                } else if (flag == modeCircle) {
                    partList.removeAllOes(mData)
                } else if (flag == modeSingle) {
                    partList.removeByName(mData)
                }
                partList.refreshRows()
            } else {
                // The single-OE add path neither changes partList nor calls refreshRows here. It
                // only passes the part to bombPicListener with isOe = true.
                if (flag == modeOe) {
                    bombPicListener(mData, true, position)
                } else if (flag == modeCircle) {
                    actionListener(mData, position)
                    partList.refreshRows()
                } else if (flag == modeSingle) {
                    // Adding by name needs the context and row position, and all rows are redrawn
                    // afterwards, as on the remove path.
                    partList.addByName(itemView.context, mData, position)
                    partList.refreshRows()
                }
            }
        }
    }

    override fun bindWithPayload(
        data: PartBean,
        payload: Bundle,
        position: Int,
        viewType: Int
    ) {
    }
}
