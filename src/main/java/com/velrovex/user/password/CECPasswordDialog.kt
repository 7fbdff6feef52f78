/*
 * Shows a payment password sheet that sits at the bottom of the screen and cannot be cancelled;
 * its on-screen keypad feeds digits into a password field. onCreate reads the auto-close flag and
 * source screen from the arguments built by newInstance. onCreateDialog inflates the layout, wires
 * the buttons and sizes the window, and onStart reapplies width, gravity and animation. When the
 * field reports a complete entry, the password is published as an onPasswordInput event, and then
 * either the dialog and its host activity close or the field is cleared for another try.
 */
package com.velrovex.user.password

import app.account.AuthAnalytics
import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.apptype.UserSession
import callback.Callback2
import click.setClickAction
import com.velrovex.uikit.password.CECPasswordKeyboardView
import com.velrovex.user.account.paymentpassword.widget.CECPaymentPasswordEditView
import query.buildQuery
import app.route.EventUrlHelper
import com.zalrivik.price.R

class CECPasswordDialog : DialogFragment() {

    private val viewCache = mutableMapOf<Int, View?>()
    private var autoClose = true
    private var fromScreen: String? = "SubmitOrderResult"
    /**
     * 设置当前可用的Dialog参数
     * @param autoClose 是否自动关闭窗口
     * @param fromScreen 来源页面
     */
    fun newInstance(autoClose : Boolean,fromScreen: String): CECPasswordDialog {
        // Builds a fresh dialog rather than configuring this instance; the flag and screen travel
        // as fragment arguments, which the fragment manager restores on recreation.
        val cecPasswordDialog = CECPasswordDialog()
        val bundle = Bundle()
        bundle.putBoolean("isAutoClose", autoClose)
        bundle.putString("fromScreen", fromScreen)
        cecPasswordDialog.arguments = bundle
        return cecPasswordDialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, 0)
        // Falls back to true when the arguments or the key are absent.
        autoClose = arguments?.getBoolean("isAutoClose",true)?:true
        // A missing argument yields null here, replacing the default screen name.
        fromScreen = arguments?.getString("fromScreen")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = this.activity
                ?: throw IllegalStateException("Activity can not be null")
        val dialog = Dialog(activity, R.style.promptTextRes)
        @SuppressLint("InflateParams")
        val view = activity.layoutInflater.inflate(R.layout.user_layout_dialog_common_pay_password, null)
        dialog.setContentView(view)
        setupButtons(dialog, view)
        dialog.window?.also { window ->
            val lp = window.attributes
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window.attributes = lp
            window.setWindowAnimations(R.style.dialog_animation_fade)
            window.setGravity(Gravity.BOTTOM)
        }
        //点击返回键不退出,不直接消失
        this.isCancelable = false
        // Set on both the fragment and the dialog so the back key cannot dismiss it, leaving the
        // buttons, completed input or the host's event as ways out.
        dialog.setCancelable(false)
        /**
         * 点击返回键不退出
         * 点击最外层布局，不退出dialog
         */
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    /**
     * 设置 Dialog 的高度宽度以及显示的位置
     */
    override fun onStart() {
        super.onStart()
        // Reapplies full width, bottom-centre gravity and the fade animation each time the
        // fragment starts.
        dialog?.also { dialog ->
            dialog.window?.also { window ->
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                window.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
                val attributes = window.attributes
                attributes.windowAnimations = R.style.dialog_animation_fade
                window.setWindowAnimations(R.style.dialog_animation_fade)
            }
        }
    }


    private fun setupButtons(dialog: Dialog, root: View) {
        //取消按钮
        root.findViewById<View>(R.id.iv_password_cancel).setClickAction {
            dialog.dismiss()
            activity?.finish()
        }
        val paymentPasswordEditView = root.findViewById<CECPaymentPasswordEditView>(R.id.paymentPasswordInputView)
        //密码输入
        root.findViewById<CECPasswordKeyboardView>(R.id.payPasswordKeyboardView).setKeyboardListener(object : Callback2 {
            override fun onResult(number: String) {
                paymentPasswordEditView.appendDigit(number)
            }

            override fun onCancel() {
                paymentPasswordEditView.deleteLastDigit()
            }
        })
        paymentPasswordEditView.setPasswordInputStateListener(object : CECPaymentPasswordEditView.PasswordInputStateListener {
            override fun onInputChanged(currentInputPassword: String?) {

            }

            override fun onInputComplete(currentInputPassword: String?) {
                // A null completed value is ignored, leaving the dialog open and the input
                // unchanged.
                val inputPwd = currentInputPassword ?: return
                // The event is sent before the close-or-clear step, so listeners receive the
                // password in both modes.
                EventUrlHelper.performEvent("onPasswordInput", buildQuery {
                    put("password", inputPwd)
                })
                //密码输入完成，关闭窗口
                if (autoClose) {
                    // With autoClose, both the dialog and the host activity end once the password
                    // is sent.
                    dialog.dismiss()
                    activity?.finish()
                } else {//不关闭窗口，清空输入的密码
                    // Without autoClose the field is wiped so another password can be typed
                    // straight away.
                    paymentPasswordEditView.clearInput()
                }
            }
        })
        //忘记密码
        root.findViewById<View>(R.id.tv_forget_password).setClickAction {
            // Tracking runs first, then the dialog and host activity close as they do on cancel.
            checkCellphoneBound()
            dialog.dismiss()
            activity?.finish()
        }
    }

    /**
     * 获取是否绑定手机号
     */
    private fun checkCellphoneBound() {

        val phone = UserSession.loadUserInfo()?.cellphone
        val userInfoEntity = UserSession.loadUserInfo()
        // Existing user info with an empty cellphone leads to bind-phone tracking; a missing user
        // or a filled number leads to authentication tracking, both with action UPDATE and the
        // source screen.
        if (userInfoEntity != null && TextUtils.isEmpty(userInfoEntity.cellphone)) {
            AuthAnalytics.trackBindPhone(fromScreen, "UPDATE", true)
        } else {
            AuthAnalytics.trackAuthentication("UPDATE",fromScreen)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops any cached views when the dialog's view is torn down.
        clearViewCache()
    }

    private fun clearViewCache() {
        viewCache.clear()
    }
}
