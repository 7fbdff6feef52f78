/*
 * Shows and edits the print settings for one template type: a stored font size, up to two
 * selectable templates, a row of header checkboxes and one row per field. On view creation it
 * reads the saved font size, wires the listeners, subscribes to the activity-scoped
 * TemplateViewModel and then requests templates for the store. The templates observer picks a
 * default template and asks the view model to load its settings. The settings observer then
 * rebuilds the header and field views. Each field toggle or edit changes the Field objects inside
 * templateSettingInfo and sends the whole object back through saveSettings, whose result observer
 * stores the font size and posts "savePrint" on the sticky bus.
 */
package com.velrovex.platform.print

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.activity.ActivityStack
import app.ui.view.setOnClick
import com.velrovex.base.ui.CECBaseActivity
import com.velrovex.base.ui.CECBaseFragment
import com.velrovex.base.util.DensityUtils
import com.velrovex.base.util.ToastUtils
import com.velrovex.platform.print.netBean.Field
import com.velrovex.platform.print.netBean.TemplateBean
import com.velrovex.platform.print.netBean.TemplateSettingInfo
import com.velrovex.platform.print.util.LiveDataBus
import com.velrovex.platform.print.widget.CECPrintTemplate
import com.velrovex.platform.print.widget.CWSFlatTabGroupWidget
import com.google.android.flexbox.FlexboxLayout
import app.emoji.CancelReasonDialog
import app.emoji.ReasonDialogListener
import app.cache.ObjectCacheUtil
import app.cache.TaggedMap
import app.storage.PrefsHelper
import app.printtemplate.TemplateViewModel

class CECPrintSettingFragment : CECBaseFragment() {
    /**
     * Scoped to the activity, so other fragments of the same activity share this view model and
     * its LiveData.
     */
    private lateinit var printViewModel: TemplateViewModel
    private var templateSettingInfo: TemplateSettingInfo? = null
    private var templateType: String = "1"
    /**
     * Holds the selected tab position of the font size widget, not a point size.
     */
    private var fontSize: Int = 1
    /**
     * Holds the same Field references as templateSettingInfo.storeFieldList, so changes made
     * through the rows are included when the whole settings object is saved.
     */
    private var fieldList = ArrayList<Field>()
    /**
     * Keyed by fieldId so the edit dialog can find its row again; a duplicate id keeps only the
     * last row.
     */
    private var fieldViews = mutableMapOf<Long, View>()
    private var templateViews = mutableMapOf<Long, CECPrintTemplate>()
    /**
     * Holds at most two templates, filled by the templates observer.
     */
    private var templateBeans = arrayListOf<TemplateBean>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.ec_fragment_print_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        printViewModel = ViewModelProvider(requireActivity())[TemplateViewModel::class.java]
        // If the argument is missing, the type becomes blank. The request in applyFontSize then
        // falls back to store type 1.
        templateType = arguments?.getString("templateType") ?: ""
        // Runs before setupListeners, so the tab listener is not attached yet when the stored
        // selection is set, and the restore does not save or post anything.
        loadFontSize()
        setupListeners()
        observeViewModel()
        // Despite its name, this only shows the loader and requests the templates. The loader is
        // hidden later by one of the observers.
        applyFontSize()
    }

    private fun loadFontSize() {
        // The key is prefixed with the type, so each template type keeps its own size: type "2"
        // reads "2EC_FONT_SIZE" from "ec_pre_data" and defaults to 1.
        fontSize = PrefsHelper.getInt("ec_pre_data", "${templateType}EC_FONT_SIZE", 1)
        requireView().findViewById<CWSFlatTabGroupWidget>(R.id.tab_print_font_size).setSelection(fontSize)
    }

    private fun applyFontSize() {
        showLoadingDefault()
        // A type that does not parse as a number, such as "abc", requests store type 1.
        printViewModel.loadTemplatesByStore(templateType.toIntOrNull() ?: 1)
    }

    private fun setupListeners() {
        // A tab change is stored and announced at once, without a server save.
        requireView().findViewById<CWSFlatTabGroupWidget>(R.id.tab_print_font_size).setOnTabCheckedListener(object : CWSFlatTabGroupWidget.OnTabCheckedListener{
            override fun onTabChecked(widget: CWSFlatTabGroupWidget?, position: Int) {
                fontSize = position
                PrefsHelper.putInt("ec_pre_data", "${templateType}EC_FONT_SIZE", fontSize)
                LiveDataBus.getStickyLiveData("savePrint").postValue(true)
            }
        } )

        // Toggles the extra settings panel. Only collapsing enqueues the "closePrintSetting"
        // message; expanding sends nothing.
        requireView().findViewById<LinearLayout>(R.id.layout_down).setOnClick {
            if (requireView().findViewById<LinearLayout>(R.id.layout_print_setting).visibility == View.VISIBLE) {
                requireView().findViewById<LinearLayout>(R.id.layout_print_setting).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.iv_print_setting_ty).setImageResource(R.drawable.ec_ic_print_setting_open)
                requireView().findViewById<TextView>(R.id.tv_print_setting_ty).text = "展开更多设置"
                ObjectCacheUtil.enqueueTaggedMap(TaggedMap("closePrintSetting", null))
            } else {
                requireView().findViewById<LinearLayout>(R.id.layout_print_setting).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.iv_print_setting_ty).setImageResource(R.drawable.ec_ic_print_setting_down)
                requireView().findViewById<TextView>(R.id.tv_print_setting_ty).text = "关闭设置"
            }
        }
    }

    private fun observeViewModel() {
        printViewModel.getTemplateSettingLiveData().observe(viewLifecycleOwner) {
            hideLoading()
            // The list is cleared before refilling, so repeated emissions do not duplicate rows. A
            // null storeFieldList leaves the list, and so the rows, empty.
            fieldList.clear()
            templateSettingInfo = it
            templateSettingInfo?.storeFieldList?.let {
                for (field in it) {
                    fieldList.add(field)
                }
            }
            rebuildFieldViews()
        }

        printViewModel.getSaveResult().observe(viewLifecycleOwner) {
            hideLoading()
            if (it) {
                // On a successful server save, the current font size is stored again and listeners
                // on "savePrint" are told.
                PrefsHelper.putInt("ec_pre_data", "${templateType}EC_FONT_SIZE", fontSize)
                LiveDataBus.getStickyLiveData("savePrint").postValue(true)
            } else {
                ToastUtils.showShortToast("保存失败！")
            }
        }

        printViewModel.getTemplates().observe(viewLifecycleOwner) {
            templateBeans.clear()
            // Only the first two templates are offered
            it?.forEachIndexed { index, templateBean ->
                if (index <= 1) {
                    templateBeans.add(templateBean)
                }
            }
            // The first template with defaultFlag 1 wins. If none is flagged, for example A(0) and
            // B(0), A is flagged 1 and loaded.
            var currentTemplateBean = templateBeans.find { it.defaultFlag == 1 }
            if (currentTemplateBean == null && templateBeans.size > 0) {
                currentTemplateBean = templateBeans[0]
                currentTemplateBean.defaultFlag = 1
            }
            if (currentTemplateBean != null) {
                printViewModel.loadTemplate(currentTemplateBean)
            } else {
                // With no templates, no settings load follows, so the loader must be hidden here.
                hideLoading()
            }
            renderTemplates(templateBeans)
        }
    }

    private fun rebuildFieldViews() {
        // The header checkboxes come from projectFieldList, while the rows below come from
        // storeFieldList through fieldList.
        requireView().findViewById<FlexboxLayout>(R.id.ec_ll_header).removeAllViews()
        templateSettingInfo?.projectFieldList?.forEachIndexed { index, field ->
            val textView = LayoutInflater.from(context).inflate(R.layout.ec_item_print_header, null)
            if (textView is CheckBox) {
                textView.text = field.fieldName
            }
            if (textView is CheckBox) {
                textView.isChecked = field.selected == 1
            }
            if (textView is CheckBox) {
                // The listener is attached after isChecked is set, so the initial state does not
                // trigger a save.
                textView.setOnCheckedChangeListener { buttonView, isChecked ->
                    onFieldCheckedChanged(field, buttonView, isChecked)
                }
            }
            requireView().findViewById<FlexboxLayout>(R.id.ec_ll_header).addView(textView as? CheckBox)

        }
        requireView().findViewById<LinearLayout>(R.id.ec_ll_rows).removeAllViews()
        fieldViews.clear()
        for ((index, field) in fieldList.withIndex()) {
            val row = LayoutInflater.from(context).inflate(R.layout.ec_item_print_setting, null)
            // Tapping a row flips selected: 1 becomes 0 and any other value becomes 1. It then
            // syncs the checkbox and saves the settings.
            row.setOnClick {
                field.selected = if (field.selected == 1) 0 else 1
                row.findViewById<CheckBox>(R.id.cb_print_select)?.apply {
                    this.isChecked = field.selected == 1
                }
                saveSettings()
            }
            // Type 0 rows show a name only, with no value and no edit icon. Other types show
            // defaultValue and an edit icon that opens the dialog.
            if (field.textareaType == 0) {
                row.findViewById<TextView>(R.id.tv_setting_name)?.apply {
                    this.text = "${field.fieldName}："
                }
                row.findViewById<TextView>(R.id.tv_setting_value)?.apply {
                    this.text = ""
                }
                row.findViewById<CheckBox>(R.id.cb_print_select)?.apply {
                    this.isChecked = field.selected == 1
                }
                row.findViewById<View>(R.id.view_line)?.apply {
                    // Hides the divider under the last row: with 3 fields, only index 2 loses it.
                    this.visibility = if (index == fieldList.size - 1) View.GONE else View.VISIBLE
                }
                row.findViewById<View>(R.id.ivEdit)?.apply { this.visibility = View.GONE }
            } else {
                row.findViewById<TextView>(R.id.tv_setting_name)?.apply {
                    this.text = "${field.fieldName}："
                }
                row.findViewById<TextView>(R.id.tv_setting_value)?.apply {
                    this.text = field.defaultValue
                }
                row.findViewById<CheckBox>(R.id.cb_print_select)?.apply {
                    this.isChecked = field.selected == 1
                }
                row.findViewById<View>(R.id.view_line)?.apply {
                    this.visibility = if (index == fieldList.size - 1) View.GONE else View.VISIBLE
                }
                row.findViewById<View>(R.id.ivEdit)?.apply {
                    this.visibility = View.VISIBLE
                    setOnClick {
                        showFieldEditDialog(index, field)
                    }
                }
            }
            requireView().findViewById<LinearLayout>(R.id.ec_ll_rows).addView(row)
            // Registers the row for the edit dialog, which updates its value text in place.
            fieldViews[field.fieldId] = row
        }
    }

    private fun onFieldCheckedChanged(field: Field, buttonView: CompoundButton, isChecked: Boolean) {
        field.selected = if (isChecked) 1 else 0
        saveSettings()
    }

    /**
     * Sends the whole settings object, including every field changed so far. The getSaveResult
     * observer hides the loader and reports the outcome.
     */
    private fun saveSettings() {
        showLoadingDefault()
        templateSettingInfo?.let {
            printViewModel.saveTemplateSetting(it)
        }
    }

    private fun showFieldEditDialog(index: Int, field: Field) {
        // The dialog is hosted by the top activity from ActivityStack, which must be a
        // CECBaseActivity for the cast to succeed.
        val dialog = CancelReasonDialog(ActivityStack.getTopActivity() as CECBaseActivity, field, object : ReasonDialogListener {
            override fun onReasonConfirmed(reason: Any?) {
                // The dialog returns its text as Any?, cast here to String?. The value is written
                // to the field, shown in its row and saved.
                field.defaultValue = reason as String?
                fieldViews[field.fieldId]?.findViewById<TextView>(R.id.tv_setting_value)?.text = field.defaultValue
                saveSettings()
            }

            override fun onCancelled() {}

            override fun onDismiss() {}
        })
        dialog.show()
    }

    /**
     * Rebuilds the template cards from scratch and remaps each templateId to its new view.
     */
    private fun renderTemplates(templates: ArrayList<TemplateBean>) {
        templateViews.clear()
        requireView().findViewById<LinearLayout>(R.id.ec_ll_template)?.removeAllViews()
        templates.let {
            for (index in it.indices) {
                val template = it[index]
                val view = CECPrintTemplate(requireContext())
                // A zero width with weight 1 splits the space equally between the cards. Every
                // card after the first gets a 12dp left margin.
                val layoutParamsTy = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT)
                layoutParamsTy.weight = 1f
                if (index != 0) {
                    layoutParamsTy.setMargins(DensityUtils.dp2px(12), 0, 0, 0)
                }
                view.layoutParams = layoutParamsTy
                view.setOnClick {
                    // Tapping the card that is already the default does nothing. Otherwise all
                    // flags are cleared, this card is marked, the choice is sent to the view model
                    // and its settings are reloaded, which in turn rebuilds the field views.
                    if (template.defaultFlag != 1) {
                        for (item in templates) {
                            item.defaultFlag = 0
                            templateViews[item.templateId]?.updateView(false)
                        }
                        template.defaultFlag = 1
                        templateViews[template.templateId]?.updateView(true)
                        showLoadingDefault()
                        printViewModel.selectTemplate(template)
                        printViewModel.loadTemplate(template)
                    }
                }
                requireView().findViewById<LinearLayout>(R.id.ec_ll_template).addView(view)
                templateViews[template.templateId] = view
                // Sets the initial look of the card from its defaultFlag, passing the bean so the
                // card can show its details.
                view.updateView(template.defaultFlag == 1, template)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Stores the type in the arguments, which onViewCreated reads back.
         */
        fun newInstance(templateType: String): CECPrintSettingFragment {
            return CECPrintSettingFragment().apply {
                arguments = Bundle().apply {
                    putString("templateType", templateType)
                }
            }
        }
    }
}
