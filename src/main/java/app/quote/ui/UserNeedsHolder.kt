/*
 * Renders one user-need row: an edit-or-select field listing car option names, a description line
 * and a delete icon. Only UserNeedsBean rows are bound. Picking an option copies its description,
 * image URI and index into the bean, refreshes the description and notifies the outside listener.
 * Typing writes the text into the bean's userNeed through a watcher kept in the view's tag, and
 * the next bind removes it. Tapping the description opens the option's image when both fields are
 * set, and delete hands the row to the adapter.
 */
package app.quote.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.inquiry.nav.InquiryNavigator
import app.resids.AppResources
import app.uikit.recycler.BaseViewHolder2
import com.velrovex.base.util.ResourceUtils
import com.velrovex.inquiry.share.renriLix.bean.CECCarOwnerQuoteBean
import com.velrovex.inquiry.share.renriLix.bean.CarOptionsBean.CarOption
import com.velrovex.inquiry.share.renriLix.bean.UserNeedsBean
import com.velrovex.inquiry.share.widget.CECEditAndSelectTextView
import listener.SimpleTextWatcher as CECSimpleTextWatcher
import quote.ui.InputFieldHelper

class UserNeedsHolder(
    itemView: View,
    quoteAdapter: RenriLixAdapter,
    listener: CECEditAndSelectTextView.ItemSelectListener?
) : BaseViewHolder2<CECCarOwnerQuoteBean>(itemView) {

    private var adapter: RenriLixAdapter? = quoteAdapter
    private val projectNameView = itemView.findViewById<CECEditAndSelectTextView>(AppResources.IdRes.projectName)
    private val descriptionView = itemView.findViewById<TextView>(AppResources.IdRes.project_description)
    private val deleteImage = itemView.findViewById<ImageView>(AppResources.IdRes.project_image_delete)
    /**
     * Index of the option last picked or restored from the bean, read by the description click
     * handler. It starts at 0, so a tap before any choice looks at the first option.
     */
    private var selectedIndex = 0

    private var listener: CECEditAndSelectTextView.ItemSelectListener? = listener


    override fun bind(data: CECCarOwnerQuoteBean, position: Int, viewType: Int) {
        if(data is UserNeedsBean){
            val bean = data as UserNeedsBean

            clearTextWatcher()
            val quotationBean = bean?.carOptionsList;

            InputFieldHelper.setupSpinnerField(projectNameView, buildOptionNames(quotationBean))
            projectNameView.setTextEventListener(object : CECEditAndSelectTextView.TextEventListener {
                override fun onItemSelected(index: Int, text: String?) {
                    selectedIndex = index
                    projectNameView.setText(text)
                    // The picked index is applied directly to quotationBean to copy that option's
                    // description, image URI and position into the bean.
                    bean.briefDescription = quotationBean?.get(index)?.briefDescription
                    bean.position = index
                    bean.descriptionImageUri = quotationBean?.get(index)?.descriptionImageUri
                    updateDescription(quotationBean, index)
                    // The position reported here is the one captured when this row was bound.
                    listener?.onItemPicked(position, bean)
                }

                override fun onFocusChanged(hasFocus: Boolean) {
                }
            })

            // The stored text is loaded before bindUserNeed attaches the new watcher, so loading
            // it does not write back into the bean.
            projectNameView.setText(bean.userNeed)
            // A non-empty stored description is treated as a previous choice, and bean.position
            // restores both selectedIndex and the shown description.
            if (!TextUtils.isEmpty(bean.briefDescription)) {
                selectedIndex = bean.position
                updateDescription(quotationBean, bean.position)
            } else {
                descriptionView.setText("")
            }

            descriptionView.setOnClickListener { v -> onDescriptionClick(quotationBean, v) }
            deleteImage.setOnClickListener { v -> onDeleteClick(data, v) }

            bindUserNeed(bean)
        }
    }

    override fun bindWithPayload(data: CECCarOwnerQuoteBean, payload: Bundle, position: Int, viewType: Int) {
    }

    private fun bindUserNeed(bean: UserNeedsBean) {
        val watcher = UserNeedWatcher(bean)
        projectNameView.addTextWatcher(watcher)
        // Kept in the tag so the watcher can be removed when the holder is rebound
        projectNameView.tag = watcher
    }

    private fun clearTextWatcher() {
        if (projectNameView.tag != null) {
            // The cast holds because bindUserNeed is the only code here that sets this tag, and it
            // always stores a UserNeedWatcher.
            val oldWatcher = projectNameView.tag as CECSimpleTextWatcher
            projectNameView.removeTextWatcher(oldWatcher)
        }
    }

    /**
     * Returns an empty list for null or empty input and skips options whose name is null. For
     * example, names A, null, B give A, B.
     */
    private fun buildOptionNames(carOptions: List<CarOption>?): MutableList<String> {
        val optionNames: MutableList<String> = mutableListOf<String>()
        if (carOptions == null || carOptions.isEmpty()) {
            return optionNames
        }

        for (option in carOptions) {
            val name = option.name
            if (name != null) {
                optionNames.add(name)
            }
        }

        return optionNames
    }

    /**
     * Shows the option's description in link colour when it has an image URI and in normal colour
     * otherwise. An empty list, a null entry or a blank description clears the text.
     */
    private fun updateDescription(carOptions: List<CarOption>?, index: Int) {
        if (carOptions == null || carOptions.isEmpty()
            || carOptions[index] == null
        ) {
            descriptionView.setText("")
            return
        }

        if (!TextUtils.isEmpty(carOptions[index]!!.briefDescription)) {
            descriptionView.setText(carOptions[index]!!.briefDescription!!)
            if (!TextUtils.isEmpty(carOptions[index]!!.descriptionImageUri)) {
                descriptionView.setTextColor(ResourceUtils.getColorById(AppResources.ColorRes.text_link))
            } else {
                descriptionView.setTextColor(ResourceUtils.getColorById(AppResources.ColorRes.text_normal))
            }
        } else {
            descriptionView.setText("")
        }
    }

    private fun onDescriptionClick(carOptions: List<CarOption>?, view: View) {
        // getOrNull turns a null list or an out-of-range selectedIndex into a no-op.
        val option = carOptions?.getOrNull(selectedIndex) ?: return
        // Navigation needs both a description and an image URI, the same case that
        // updateDescription draws in link colour.
        if (TextUtils.isEmpty(option.briefDescription) || TextUtils.isEmpty(option.descriptionImageUri)) {
            return
        }

        InquiryNavigator.openProjectDescription(option.descriptionImageUri!!)
    }

    private fun onDeleteClick(data: CECCarOwnerQuoteBean, view: View) {
        // The row's bean goes to the adapter together with TYPE_INITIAL_ACCESSORIES; the holder
        // does not remove anything itself.
        adapter?.onItemMoveRequested(data, RenriLixAdapter.TYPE_INITIAL_ACCESSORIES)
    }

    class UserNeedWatcher(private val userNeeds: UserNeedsBean) : CECSimpleTextWatcher() {
        /**
         * Each finished edit overwrites userNeed on the bean captured at bind time, and a null
         * editable is ignored.
         */
        override fun afterTextChanged(editable: Editable?) {
            if (editable == null) return;
            userNeeds.userNeed = editable.toString()
        }
    }
}
