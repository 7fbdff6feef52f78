/*
 * Logs the current user out, then either finishes at once or turns itself into a small overlay
 * behind a full-screen dialog that plays an animated GIF. `logout()` runs before `super.onCreate`.
 * An account provider module is asked for an expiry activity class, and if that class is already
 * the top activity nothing is shown. Otherwise the activity shrinks its own window, shows the
 * dialog and registers an auth-error listener that closes the activity and toasts the message. The
 * dialog lives in the `dialog` field until `dismissDialog` runs from `onDestroy`.
 */
package com.velrovex.user.account.login

import app.account.ConfigManager
import app.activity.ActivityStack
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import app.user.login.LoginViewModel as AuthViewModel
import app.bootstrap.ModuleRegistry
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.velrovex.base.ui.CECBaseActivity
import com.velrovex.base.util.ToastUtils
import com.velrovex.route.face.ICTProvider
import com.velrovex.user.export.CECUserService
import com.zalrivik.price.R

@Route(path = "/user/account/auth")
class CECJPushAuthActivity : CECBaseActivity() {
    /**
     * Stays null whenever `onCreate` takes the finish branch.
     */
    private var viewModel: AuthViewModel? = null

    private var dialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // 清楚用户登录信息
        CECUserService.logout()
        super.onCreate(savedInstanceState)
        // If the module, the call or its result is null, `expireActivityClass` is null and the
        // overlay is shown anyway.
        val accountProvider = ModuleRegistry.getInstance().getModule("/user/provider/account").navigate() as ICTProvider?
        val expireActivityClass = accountProvider?.call("getExpireActivityClass") as Class<*>?
        // 已处于过期页面时不再弹出
        if (expireActivityClass == null || !expireActivityClass.isInstance(ActivityStack.getTopActivity())) {
            setContentView(R.layout.activity_cec_jpush_auth)
            // 悬浮窗需要以下设置
            window.setGravity(Gravity.LEFT or Gravity.TOP)
            // The activity window becomes a 100x100 pixel box at the top-left origin. The visible
            // content comes from the dialog, which is stretched to full screen.
            val params = window.attributes
            params.x = 0
            params.y = 0
            //设置大小
            params.width = 100
            params.height = 100
            //设置为系统提示
            params.type = WindowManager.LayoutParams.TYPE_PHONE
            //设置允许响应外部点击
            params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            window.attributes = params

            // The instance comes straight from the factory, so it is not kept in this activity's
            // `ViewModelStore`.
            viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(application).create(AuthViewModel::class.java)

            showAuthDialog() // 展示遮罩view
            subscribeAuthEvents() // 认证监听
        } else {
            // The expiry screen is already in front, so this activity closes without showing
            // anything.
            finish()
        }
    }


    /**
     * When no dialog exists, this only leaves the field null.
     */
    fun dismissDialog() {
        dialog?.dismiss()
        dialog = null
    }

    private fun showAuthDialog() {
        val inflater = LayoutInflater.from(this)
        val view = inflater.inflate(R.layout.dialog_cec_jpush_auth, null)

        val dialogImage = view.findViewById<ImageView>(R.id.dialog_jpush_img)
        if (dialogImage != null) {
            Glide.with(this)
                    .asGif()
                    .load(R.drawable.no_networkanim)
                    .into(dialogImage)
        }

        // Back cancels the dialog but outside touches do not. Cancelling closes only the dialog;
        // the activity stays.
        dialog = Dialog(this, R.style.cec_update_dialog).apply { setCancelable(true) }
        dialog?.apply {
            setCanceledOnTouchOutside(false)
            setContentView(view)
            show()
        }
        // The size is changed after `show()`, once the dialog window holds its content.
        val dialogWindow = dialog?.window
        val params = dialogWindow?.attributes
        params?.width = LinearLayout.LayoutParams.MATCH_PARENT
        params?.height = LinearLayout.LayoutParams.MATCH_PARENT
        dialogWindow?.attributes = params
    }

    private fun subscribeAuthEvents() {
        // On `authError` the activity finishes first, and the toast is posted through
        // `runOnUiThread` so it shows on the main thread whichever thread calls back.
        ConfigManager.instance.setListener(object : ConfigManager.ConfigListener {
            override fun authError(msg: String?) {
                finish()
                runOnUiThread {
                    ToastUtils.showLongToast(msg)
                }
            }
        })
    }

    /**
     * Dismissing here keeps the dialog window from outliving its activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        dismissDialog()
    }
}
