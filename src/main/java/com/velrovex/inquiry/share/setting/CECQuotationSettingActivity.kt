/*
 * Runs a screen that edits one QuoteSettings object: two mutually exclusive radio choices, three
 * show or hide toggles, two rate fields and an expiry-days field. The settings come from the
 * "quotation_setting" intent extra, and a copy is kept as the baseline for detecting changes.
 * Clicks change quotationSetting directly and redraw their icons, while the text fields are read
 * back only when Done is pressed. Done then either finishes at once, returns the settings as a
 * draft without a server call, or submits them through QuoteViewModel, whose successLiveData
 * observer closes the screen and uses shouldSaveOnConfirm to decide whether to return them.
 */
package com.velrovex.inquiry.share.setting

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.lifecycle.ViewModelProviders
import app.dialog2.DialogBuilder
import app.brivora.QuoteSettings
import app.resids.DrawableRes
import app.resids.IdRes
import app.resids.ResIds
import app.resids.ResourceIdsPrimary
import com.alibaba.android.arouter.facade.annotation.Route
import com.velrovex.base.ui.CECBaseActivity
import com.velrovex.base.util.DensityUtil
import com.velrovex.inquiry.share.widget.CECEditAndSelectTextView
import com.velrovex.platform.bean.CECSuccessBean
import listener.ViewClickListener
import quote.ui.InputFieldHelper
import quote.ui.QuoteViewModel

@Route(path = "/inquiry/quoteSet")
class CECQuotationSettingActivity : CECBaseActivity() {

    /**
     * The working copy that every click handler and refreshViews read; it is assigned in
     * bindListeners before any click can fire.
     */
    private lateinit var quotationSetting: QuoteSettings
    /**
     * Copy of the incoming settings used by the Done handler to detect changes; it stays null when
     * the intent carries no QuoteSettings.
     */
    private var originalSetting: QuoteSettings? = null
    private var isDraft = false
    /**
     * Set by the exit dialog's buttons and read later in onSubmitResult, so it must be assigned
     * before syncToViewModel triggers the submit.
     */
    private var shouldSaveOnConfirm = false
    private lateinit var viewModel: QuoteViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        // 报价配置页面
        super.onCreate(savedInstanceState)

        setContentView(ResourceIdsPrimary.activity_quotation_setting)

        startActivityByPath("/inquiry/quoteSet")
        setTitleRes(ResIds.quotation_setting_title)

        // bindListeners also loads the intent data and paints the views, so the screen is filled
        // before the ViewModel observer exists.
        bindListeners()
        initViewModel()
    }

    private fun bindListeners() {
        // 采购按钮点击
        findViewById<ImageView>(IdRes.iv_purchase_check).setOnClickListener(object : ViewClickListener() {
            override fun onViewClick(view: View) {
                // Keeps at most one of purchase and 4S selected after a click: the other is
                // cleared first, then this one flips, so clicking a selected choice leaves both
                // unselected.
                if (quotationSetting.isSelected4s) {
                    // 互斥：取消 4S
                    quotationSetting.isSelected4s = false
                    findViewById<ImageView>(IdRes.iv_4s_check).setImageResource(DrawableRes.ic_radio_unchecked)
                }
                quotationSetting.isSelectedPurchase = !quotationSetting.isSelectedPurchase
                if (quotationSetting.isSelectedPurchase) {
                    findViewById<ImageView>(IdRes.iv_purchase_check).setImageResource(DrawableRes.ic_radio_checked)
                } else {
                    findViewById<ImageView>(IdRes.iv_purchase_check).setImageResource(DrawableRes.ic_radio_unchecked)
                }
            }
        })

        // 4S按钮点击
        findViewById<ImageView>(IdRes.iv_4s_check).setOnClickListener(object : ViewClickListener() {
            override fun onViewClick(view: View) {
                // Mirror of the purchase handler: selecting 4S clears purchase, and clicking it
                // again turns 4S off.
                if (quotationSetting.isSelectedPurchase) {
                    // 互斥：取消采购
                    quotationSetting.isSelectedPurchase = false
                    findViewById<ImageView>(IdRes.iv_purchase_check).setImageResource(DrawableRes.ic_radio_unchecked)
                }
                quotationSetting.isSelected4s = !quotationSetting.isSelected4s
                if (quotationSetting.isSelected4s) {
                    findViewById<ImageView>(IdRes.iv_4s_check).setImageResource(DrawableRes.ic_radio_checked)
                } else {
                    findViewById<ImageView>(IdRes.iv_4s_check).setImageResource(DrawableRes.ic_radio_unchecked)
                }
            }
        })

        // 里程开关点击
        findViewById<ImageView>(IdRes.iv_quotation_toggle_button_1).setOnClickListener(object : ViewClickListener() {
            override fun onViewClick(view: View) {
                quotationSetting.isShowMileage = !quotationSetting.isShowMileage
                updateToggleIcon(quotationSetting.isShowMileage, findViewById(IdRes.iv_quotation_toggle_button_1))
            }
        })

        // 车型开关点击
        findViewById<ImageView>(IdRes.iv_quotation_toggle_button_2).setOnClickListener(object : ViewClickListener() {
            override fun onViewClick(view: View) {
                quotationSetting.isShowCarModelName = !quotationSetting.isShowCarModelName
                updateToggleIcon(quotationSetting.isShowCarModelName, findViewById(IdRes.iv_quotation_toggle_button_2))
            }
        })

        // VIN码开关点击
        findViewById<ImageView>(IdRes.iv_quotation_toggle_button_3).setOnClickListener(object : ViewClickListener() {
            override fun onViewClick(view: View) {
                quotationSetting.isShowVin = !quotationSetting.isShowVin
                updateToggleIcon(quotationSetting.isShowVin, findViewById(IdRes.iv_quotation_toggle_button_3))
            }
        })

        // 完成按钮
        findViewById<Button>(IdRes.btn_done).setOnClickListener(object : ViewClickListener() {
            override fun onViewClick(view: View) {
                // Text fields are copied into the model first, so typed edits count in the
                // comparison with originalSetting.
                saveSettingsFromInputs()
                if (quotationSetting.isSameAs(originalSetting)) {
                    finish()
                } else if (isDraft) {
                    showSaveDraftDialog()
                } else {
                    showExitConfirmDialog()
                }
            }
        })

        // 限制输入框输入
        val dxOffSet = DensityUtil.dp2px(this@CECQuotationSettingActivity, -45f).toInt()
        // Both rate fields and the days field get the same horizontal offset, which is -45dp
        // converted to pixels.
        InputFieldHelper.setupRateField(findViewById(IdRes.et_purchase_rate))
        findViewById<CECEditAndSelectTextView>(IdRes.et_purchase_rate).setHorizontalOffSet(dxOffSet)
        InputFieldHelper.setupRateField(findViewById(IdRes.et_4s_rate))
        findViewById<CECEditAndSelectTextView>(IdRes.et_4s_rate).setHorizontalOffSet(dxOffSet)
        InputFieldHelper.setupTwoDigitField(findViewById(IdRes.et_expire_days))
        findViewById<CECEditAndSelectTextView>(IdRes.et_expire_days).setHorizontalOffSet(dxOffSet)

        // 从 Intent 中提取数据
        val settingFromIntent = intent.getSerializableExtra("quotation_setting")
        if (settingFromIntent is QuoteSettings) {
            this@CECQuotationSettingActivity.quotationSetting = settingFromIntent
            // The baseline is taken before any edit, so later changes to quotationSetting show up
            // as differences in isSameAs.
            this@CECQuotationSettingActivity.originalSetting = settingFromIntent.copy()
        } else {
            this@CECQuotationSettingActivity.quotationSetting = QuoteSettings()
        }
        this@CECQuotationSettingActivity.isDraft = intent.getBooleanExtra("is_draft", false)

        // Called after the intent is read so the radios, fields and toggles show the incoming
        // values instead of the defaults.
        refreshViews()
    }

    private fun initViewModel() {
        val vm = ViewModelProviders
            .of(this@CECQuotationSettingActivity).get(QuoteViewModel::class.java)
        viewModel = vm
        // The observer is tied to this activity's lifecycle, and each emission goes to
        // onSubmitResult, which ends the loading state started by the dialog buttons.
        vm.successLiveData.observe(this@CECQuotationSettingActivity) { bean -> onSubmitResult(bean) }
    }

    private fun refreshViews() {
        // 刷新采购单选框状态
        if (quotationSetting.isSelectedPurchase) {
            findViewById<ImageView>(IdRes.iv_purchase_check).setImageResource(DrawableRes.ic_radio_checked)
        } else {
            findViewById<ImageView>(IdRes.iv_purchase_check).setImageResource(DrawableRes.ic_radio_unchecked)
        }

        // 刷新4S单选框状态
        if (quotationSetting.isSelected4s) {
            findViewById<ImageView>(IdRes.iv_4s_check).setImageResource(DrawableRes.ic_radio_checked)
        } else {
            findViewById<ImageView>(IdRes.iv_4s_check).setImageResource(DrawableRes.ic_radio_unchecked)
        }

        // 刷新输入框数值
        val rateOfBuy = findViewById<CECEditAndSelectTextView>(IdRes.et_purchase_rate)
        // Rates are shown as whole numbers, because saveSettingsFromInputs parses them back with
        // toIntOrNull.
        rateOfBuy.setText(quotationSetting.rateOfPurchase.toString())

        val rateOf4s = findViewById<CECEditAndSelectTextView>(IdRes.et_4s_rate)
        rateOf4s.setText(quotationSetting.rateOf4s.toString())

        // 毫秒转换为天数（设置界面使用天为单位）
        val expiredDays = quotationSetting.expiresIn / (24L * 60 * 60 * 1000)
        val expiredIn = findViewById<CECEditAndSelectTextView>(IdRes.et_expire_days)
        expiredIn.setText(expiredDays.toString())

        // 刷新里程开关
        val isMileage = quotationSetting.isShowMileage
        val mileageImage = findViewById<ImageView>(IdRes.iv_quotation_toggle_button_1)
        updateToggleIcon(isMileage, mileageImage)

        // 刷新车型开关
        val isCarModel = quotationSetting.isShowCarModelName
        val carModelImage = findViewById<ImageView>(IdRes.iv_quotation_toggle_button_2)
        updateToggleIcon(isCarModel, carModelImage)

        // 刷新vin码开关
        val isVin = quotationSetting.isShowVin
        val vinImage = findViewById<ImageView>(IdRes.iv_quotation_toggle_button_3)
        updateToggleIcon(isVin, vinImage)
    }

    /**
     * 更新开关图标
     */
    private fun updateToggleIcon(isChecked: Boolean, imageView: ImageView) {
        if (isChecked) {
            imageView.setImageResource(DrawableRes.ic_toggle_on)
        } else {
            imageView.setImageResource(DrawableRes.ic_toggle_off)
        }
    }

    /**
     * 从输入框更新模型，但不刷新界面
     */
    private fun saveSettingsFromInputs() {
        quotationSetting.rateOfPurchase =
            findViewById<CECEditAndSelectTextView>(IdRes.et_purchase_rate).text.toString().toIntOrNull() ?: 0
        quotationSetting.rateOf4s =
            findViewById<CECEditAndSelectTextView>(IdRes.et_4s_rate).text.toString().toIntOrNull() ?: 0

        val daysStr = findViewById<CECEditAndSelectTextView>(IdRes.et_expire_days).text.toString()
        val days = daysStr.toIntOrNull() ?: 0
        // The 24L makes the product a Long: 7 days gives 604800000 ms, while 25 days (2160000000
        // ms) would pass Int's 2147483647 limit in Int arithmetic.
        quotationSetting.expiresIn = days * 24L * 60 * 60 * 1000
    }

    /**
     * 同步 quotationSetting 到 ViewModel
     */
    private fun syncToViewModel() {
        // Both exit-dialog buttons reach this call, so the settings are submitted whichever one is
        // chosen.
        viewModel.saveQuoteSettings(quotationSetting)
    }

    /**
     * 提交成功回调
     */
    private fun onSubmitResult(bean: CECSuccessBean?) {
        hideLoading()
        // A null or unsuccessful bean only hides the loading indicator and leaves the screen open,
        // so the user can press Done again.
        if (bean != null && bean.isSuccess) {
            // The settings are returned to the caller only when the positive button was chosen.
            // After the negative button the activity finishes without calling setResult here.
            if (shouldSaveOnConfirm) {
                val intent = Intent()
                intent.putExtra("quotation_setting", quotationSetting)
                setResult(Activity.RESULT_OK, intent)
            }
            finish()
        }
    }

    /**
     * 展示退出对话框
     */
    private fun showExitConfirmDialog() {
        // The dialog is cancelable, so dismissing it without a button leaves the user on this
        // screen with the edits still in place.
        DialogBuilder(this)
            .setNegativeButton(ResIds.quotation_setting_dialog_negative) { dialog, which ->
                onNoSubmitClick(dialog, which)
            }
            .setPositiveButton(ResIds.quotation_setting_dialog_positive) { dialog, which ->
                onSubmitClick(dialog, which)
            }
            .setTitle(ResIds.quotation_setting_dialog_title)
            .setCancelable(true)
            .create()
            .show()
    }

    private fun onNoSubmitClick(dialog: DialogInterface, which: Int) {
        // The negative choice still submits the settings, but marks that the caller should not
        // receive them as a result.
        shouldSaveOnConfirm = false
        dialog.dismiss()
        showLoadingDefault()
        syncToViewModel()
    }

    private fun onSubmitClick(dialog: DialogInterface, which: Int) {
        // The positive choice submits and also asks onSubmitResult to hand the settings back as
        // RESULT_OK.
        shouldSaveOnConfirm = true
        dialog.dismiss()
        showLoadingDefault()
        syncToViewModel()
    }

    /**
     * 展示保存草稿对话框
     */
    private fun showSaveDraftDialog() {
        // In the draft flow, cancel only closes the dialog and keeps the user on this screen.
        DialogBuilder(this)
            .setNegativeButton(ResIds.cancel) { dialog, _ ->
                dialog.dismiss()
            }
            .setPositiveButton(ResIds.confirm) { dialog, _ ->
                dialog.dismiss()
                // Confirm returns the edited settings straight to the caller with no ViewModel
                // call and no loading indicator.
                val intent = Intent()
                intent.putExtra("quotation_setting", quotationSetting)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
            .setTitle(ResIds.quotation_setting_draft_dialog_title)
            .setCancelable(true)
            .create()
            .show()
    }
}
