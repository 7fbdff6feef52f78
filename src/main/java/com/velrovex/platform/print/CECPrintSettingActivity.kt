/*
 * Shows and edits the print settings of one template type: the font size and which fields get
 * printed, plus default values for fields that have them. On creation it reads the type from the
 * intent and restores the saved font size. It then builds the field list and subscribes to the
 * view model before asking it for the store's templates. The chosen template's settings fill the
 * list that the adapter shows. Saving sends those settings back; on success it stores the font
 * size, posts a sticky "savePrint" event and closes.
 */
package com.velrovex.platform.print

import android.os.Bundle
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.activity.ActivityStack
import app.emoji.CancelReasonDialog
import app.emoji.ReasonDialogListener
import app.printtemplate.TemplateViewModel
import app.resources.LayoutRes
import app.resources.ViewIds
import app.storage.PrefsHelper
import com.alibaba.android.arouter.facade.annotation.Route
import com.velrovex.base.ui.CECBaseActivity
import com.velrovex.base.util.ToastUtils
import com.velrovex.platform.print.netBean.Field
import com.velrovex.platform.print.netBean.TemplateSettingInfo
import com.velrovex.platform.print.util.LiveDataBus
import com.velrovex.platform.print.widget.CWSFlatTabGroupWidget
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 打印设置界面, module-platform
 */
@Route(path = "/platform/printSetting")
class CECPrintSettingActivity : CECBaseActivity() {

    private var settingInfo: TemplateSettingInfo? = null
    /**
     * Used both as the prefix of the font-size preference key and, parsed to an Int, as the type
     * to load; a non-numeric value loads type 1.
     */
    private var templateType: String = "1"
    private var fontSize = 1
    /**
     * The adapter is built on this very list, so it is refilled in place rather than reassigned.
     * Its Field objects are the ones in settingInfo.storeFieldList, so toggles and edits here
     * change what saveTemplate sends.
     */
    private var fieldList: MutableList<Field> = mutableListOf()
    private lateinit var adapter: BaseQuickAdapter<Field, BaseViewHolder>
    private val viewModel: TemplateViewModel by lazy {
        ViewModelProvider.AndroidViewModelFactory.getInstance(application)
            .create(TemplateViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(LayoutRes.printSetting)
        templateType = intent.getStringExtra("templateType") ?: "1"

        setTitleText("打印设置")

        // templateType must be set before this, since it forms the preference key. The adapter
        // must exist before initListeners, which would otherwise hit an uninitialised lateinit.
        loadFontSize()
        initAdapter()
        initListeners()
        observeData()
        // The settings shown are those of the type's current template, loaded as the print
        // preview's settings panel loads them.
        showLoadingDefault()
        viewModel.loadTemplatesByStore(templateType.toIntOrNull() ?: 1)
    }

    private fun initListeners() {
        findViewById<CWSFlatTabGroupWidget>(ViewIds.tabFontSize).setOnTabCheckedListener(object :
            CWSFlatTabGroupWidget.OnTabCheckedListener {
            override fun onTabChecked(layout: CWSFlatTabGroupWidget?, position: Int) {
                // The tab position itself is the font size; it is persisted only after a
                // successful save.
                fontSize = position
            }
        })

        adapter.setOnItemChildClickListener { _, _, position ->
            val field = adapter.getItem(position) ?: return@setOnItemChildClickListener
            showEditDialog(position, field)
        }

        //切换选中
        adapter.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { _, _, position ->
            val field = adapter.getItem(position) ?: return@OnItemClickListener
            // Any value other than 1 turns into 1, so an unexpected value becomes selected.
            if (field.selected == 1) {
                field.selected = 0
            } else {
                field.selected = 1
            }
            adapter.notifyItemChanged(position)
        })

        findViewById<AppCompatButton>(ViewIds.btnSave).setOnClickListener {
            saveTemplate()
        }
    }

    private fun observeData() {
        viewModel.getTemplates().observe(this) { templates ->
            // The template marked default (else the first) is the one whose settings are edited.
            val current = templates?.find { it.defaultFlag == 1 } ?: templates?.firstOrNull()
            // With a null or empty list the spinner is hidden and nothing loads, so settingInfo
            // stays null and Save does nothing.
            if (current != null) viewModel.loadTemplate(current) else hideLoading()
        }
        viewModel.getTemplateSettingLiveData().observe(this) {
            hideLoading()
            // A null result leaves the list empty and settingInfo null.
            fieldList.clear()
            this.settingInfo = it
            it?.storeFieldList?.forEach {
                fieldList.add(it)
            }
            adapter.notifyDataSetChanged()
        }
        viewModel.getSaveResult().observe(this) {
            hideLoading()
            if (it) {
                // For templateType "2" the key is "2EC_FONT_SIZE" in the "ec_pre_data" store,
                // matching loadFontSize.
                PrefsHelper.putInt(
                    "ec_pre_data",
                    templateType + "EC_FONT_SIZE",
                    fontSize
                )
                LiveDataBus.getStickyLiveData("savePrint").postValue(true)
                finish()
            } else {
                ToastUtils.showShortToast("保存失败！")
            }
        }
    }

    private fun initAdapter() {
        val rv = findViewById<RecyclerView>(ViewIds.rvFields)
        rv.setLayoutManager(LinearLayoutManager(this))
        adapter = object :
            BaseQuickAdapter<Field, BaseViewHolder>(LayoutRes.printFieldItem, fieldList) {
            override fun convert(helper: BaseViewHolder, item: Field) {
                // Rows with textareaType 0 show only the name. Other rows add a full-width colon
                // and the default value, and register btnEdit so its taps reach the item-child
                // listener that opens the edit dialog.
                if (item.textareaType == 0) {
                    helper.setText(ViewIds.tvFieldName, "${item.fieldName}")
                    helper.setText(ViewIds.tvDefaultValue, "")
                    helper.setChecked(ViewIds.cbSelected, item.selected == 1)
                    // Hides the divider under the last row: with 3 fields, only position 2 has
                    // none.
                    helper.setVisible(
                        ViewIds.divider,
                        helper.adapterPosition != fieldList.size - 1
                    )
                    helper.setVisible(ViewIds.btnEdit, false)
                } else {
                    helper.setText(ViewIds.tvFieldName, "${item.fieldName}：")
                    helper.setText(ViewIds.tvDefaultValue, item.defaultValue)
                    helper.setChecked(ViewIds.cbSelected, item.selected == 1)
                    helper.setVisible(
                        ViewIds.divider,
                        helper.adapterPosition != fieldList.size - 1
                    )
                    helper.addOnClickListener(ViewIds.btnEdit)
                    helper.setVisible(ViewIds.btnEdit, true)
                }

            }

        }
        rv.setAdapter(adapter)
    }

    private fun loadFontSize() {
        fontSize = PrefsHelper.getInt(
            "ec_pre_data",
            templateType + "EC_FONT_SIZE",
            1
        )
        findViewById<CWSFlatTabGroupWidget>(ViewIds.tabFontSize).setSelection(fontSize)
    }

    private fun saveTemplate() {
        // Does nothing until settings have loaded.
        val info = settingInfo ?: return
        showLoadingDefault()
        viewModel.saveTemplateSetting(info)
    }

    private fun showEditDialog(position: Int, field: Field) {
        // The dialog is attached to whatever activity is on top of the stack, cast to
        // CECBaseActivity.
        val activity = ActivityStack.getTopActivity() as CECBaseActivity
        val dialog = CancelReasonDialog(
            activity,
            field,
            object : ReasonDialogListener {
                override fun onDismiss() {
                }

                override fun onCancelled() {
                }

                override fun onReasonConfirmed(reason: Any?) {
                    // The confirmed text becomes the field's default value, which is then saved as
                    // part of settingInfo.
                    field.defaultValue = reason as String?
                    adapter.notifyItemChanged(position)
                }

            })


        dialog.show()
    }
}
