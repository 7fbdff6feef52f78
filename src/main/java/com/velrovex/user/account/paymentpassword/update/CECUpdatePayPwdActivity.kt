/*
 * Takes a six-digit payment password from a custom keyboard and submits it through
 * `CECUserPayCodeViewModel`, whose result LiveData drives what follows. Success records analytics.
 * A failure clears the input and counts down the remaining tries, and at six failures it moves to
 * phone verification. Keyboard visibility, the input's selected state and the Next button's
 * enabled state are switched together throughout. A touch override hides the keyboard when the
 * user taps above it, away from the password-related views.
 */
package com.velrovex.user.account.paymentpassword.update

import app.account.AuthAnalytics
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.ViewModelProviders
import app.apptype.UserSession
import callback.Callback2
import click.setClickAction as onClick
import com.alibaba.android.arouter.facade.annotation.Route
import com.velrovex.base.ui.CECBaseActivity
import com.velrovex.base.util.ToastUtils
import com.velrovex.uikit.password.CECPasswordKeyboardView
import com.velrovex.user.account.paymentpassword.widget.CECPaymentPasswordEditView
import paycode.CECUserPayCodeViewModel
import com.zalrivik.price.R
import app.upload.UploadResult

@Route(path = "/user/modifyPaymentPassword")
class CECUpdatePayPwdActivity : CECBaseActivity() {

    /**
     * Read from the query parameters. When null or empty, analytics report "Settings" instead.
     */
    private var fromScreen: String? = null
    private lateinit var forgetTextView: TextView
    private lateinit var keyboardView: CECPasswordKeyboardView
    private lateinit var passwordInputView: CECPaymentPasswordEditView
    private lateinit var nextBtn: AppCompatButton
    private lateinit var viewModel: CECUserPayCodeViewModel
    /**
     * Views whose window rectangles count as inside for the touch handling in
     * `dispatchTouchEvent`.
     */
    private lateinit var filterViews: ArrayList<View>


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_pay_pwd)
        setTitleRes(R.string.cec_update_pay_password)
        forgetTextView = findViewById(R.id.forgetPwdText)
        keyboardView = findViewById(R.id.password_keyboard_view)
        keyboardView.visibility = View.VISIBLE
        passwordInputView = findViewById(R.id.payPasswordInput)
        passwordInputView.isSelected = true
        nextBtn = findViewById(R.id.user_activity_pay_next)
        nextBtn.isEnabled = false
        filterViews = ArrayList()
        filterViews.add(keyboardView)
        filterViews.add(forgetTextView)
        filterViews.add(nextBtn)
        filterViews.add(passwordInputView)

        // Runs after every view field is bound, because the listeners and the observer use those
        // fields.
        loadFromScreen()
        initViewModel()
        bindListeners()
    }


    /**
     * Returns false on the first view that strictly contains the touch; edges count as outside.
     * Example: a view at window (0,500) sized 100x50 gives false for a touch at (50,520) and true
     * for (50,500).
     */
    private fun isTouchOutsideFilterViews(ev: MotionEvent): Boolean {
        for (filterView in filterViews) {
            val location = intArrayOf(0, 0)
            filterView.getLocationInWindow(location)
            val left = location[0]
            val top = location[1]
            val right = left + filterView.width
            val bottom = top + filterView.height
            if (ev.x > left && ev.x < right && ev.y > top && ev.y < bottom) {
                return false
            }
        }
        return true
    }

    private fun onNextClick(v: View?) {
        // Submits only at exactly six digits, and hides the keyboard while the result is pending.
        if (passwordInputView.inputText!!.length == 6) {
            keyboardView.visibility = View.GONE
            passwordInputView.isSelected = false
            viewModel.submitPassword(passwordInputView.inputText.toString())
        }
    }

    /**
     * Example: `failTimes` 4 shows a toast with 6 − 4 = 2 tries left and reopens the keyboard. At
     * `failTimes` 6 or more, phone verification follows instead.
     */
    private fun onPayResult(result: UploadResult) {
        if (result.isSuccess) {
            AuthAnalytics.trackPaymentPasswordSetup("UPDATE", fromScreen.takeIf { !TextUtils.isEmpty(it) } ?: "Settings")
        } else {
            // The input is emptied, so Next stays disabled until six new digits complete it.
            passwordInputView.clearInput()
            nextBtn.isEnabled = false
            if (result.failTimes >= 6) {
                ToastUtils.showShortToast("密码错误，请手机验证")
                verifyCellphone()
            } else {
                val errorMessage = String.format("密码错误，还有%d次机会", 6 - result.failTimes)
                ToastUtils.showShortToast(errorMessage)
                keyboardView.visibility = View.VISIBLE
                passwordInputView.isSelected = true
            }
        }
    }

    /**
     * Acts only on `ACTION_DOWN` outside the filter views with the keyboard visible and the touch
     * at or above the keyboard's top edge. That touch hides the keyboard and returns false without
     * reaching the window; every other touch goes through normally.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN && isTouchOutsideFilterViews(ev)) {
            val location = intArrayOf(0, 0)
            keyboardView.getLocationInWindow(location)
            if (keyboardView.visibility == View.VISIBLE && ev.y <= location[1]) {
                keyboardView.visibility = View.GONE
                passwordInputView.isSelected = false
                return false
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * A loaded user with no phone is tracked as a bind-phone case. Any other case, including no
     * user info, is tracked as authentication. Both branches only call `AuthAnalytics`.
     */
    private fun verifyCellphone() {
        val userInfo = UserSession.loadUserInfo()
        val cellphone = UserSession.loadUserInfo()?.cellphone
        if (userInfo != null && userInfo.cellphone.isNullOrEmpty()) {
            AuthAnalytics.trackBindPhone("Settings", "UPDATE", true)
        } else {
            AuthAnalytics.trackAuthentication("UPDATE", fromScreen.takeIf { !TextUtils.isEmpty(it) } ?: "Settings")
        }

    }

    /**
     * If `queryParams` is null, `fromScreen` stays null.
     */
    private fun loadFromScreen() {
        queryParams?.let {
            fromScreen = it["fromScreen"] as String?
        }
    }

    private fun bindListeners() {
        nextBtn.setOnClickListener { onNextClick(it) }
        passwordInputView.setPasswordInputStateListener(object : CECPaymentPasswordEditView.PasswordInputStateListener {
            override fun onInputChanged(input: String?) {
                // Falling below 6 disables Next. Only onInputComplete enables it again.
                if (input == null || input.length < 6) {
                    nextBtn.isEnabled = false
                }
            }

            override fun onInputComplete(input: String?) {
                nextBtn.isEnabled = true
            }

        })

        keyboardView.setKeyboardListener(object : Callback2 {
            override fun onResult(number: String) {
                val inputText = passwordInputView.inputText
                // A digit is appended while the current text is null or at most six characters
                // long.
                if (inputText == null || inputText.length <= 6) {
                    passwordInputView.appendDigit(number)
                }
            }

            override fun onCancel() {
                // Backspace does nothing on empty input.
                if (passwordInputView.inputText!!.length > 0) {
                    passwordInputView.deleteLastDigit()
                }
            }

        })

        forgetTextView.onClick { onForgetPwdClick() }

        // Tapping the input brings the keyboard back.
        passwordInputView.setOnClickListener { onKeyboardToggleClick(it) }
    }

    private fun onForgetPwdClick() {
        verifyCellphone()
    }

    private fun onKeyboardToggleClick(v: View?) {
        // Acts only when the keyboard is hidden: it shows and re-enables the keyboard and selects
        // the input again.
        if (keyboardView.visibility != View.VISIBLE) {
            keyboardView.visibility = View.VISIBLE
            keyboardView.isEnabled = true
            passwordInputView.isSelected = true
        }
    }

    private fun initViewModel() {
        // The ViewModel is scoped to this activity. The observer follows its lifecycle, so results
        // reach `onPayResult` only while the activity is at least started.
        viewModel = ViewModelProviders.of(this).get(CECUserPayCodeViewModel::class.java)
        viewModel.getPayResult().observe(this) { result ->
            onPayResult(result)
        }
    }
}
