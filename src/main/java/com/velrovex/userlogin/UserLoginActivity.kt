/*
 * Drives a phone-number login screen with three states, told apart only by which views are
 * visible. In the request-code state neither the password container nor the code input is visible,
 * and the main button sends an SMS code; the other two are the password state and the code-entry
 * state. Clicks and text listeners lead to performLogin and to the update methods, which decide
 * whether the login button is enabled from phoneValid, the entered password or code, and the
 * agreement checkbox. A successful code request shows the code input and starts a one-second
 * Handler countdown that re-enables the send button when it ends. At startup the ViewModel fetches
 * contact info and a login-control flag that decides whether the password switch is shown. A
 * successful login saves prefs, logs an analytics event, opens the home tab and finishes.
 */
package com.velrovex.userlogin

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.InputFilter
import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.velrovex.base.bean.UserInfoEntity
import com.velrovex.base.ui.CECBaseActivity
import com.velrovex.base.util.AnalyticsUtils
import com.velrovex.base.util.DensityUtil
import com.velrovex.base.util.KeyboardUtils
import com.velrovex.base.util.ToastUtils
import com.velrovex.platform.uikit.wiget.ClearEditText
import com.velrovex.user.account.widget.CECPhoneNumberEditText
import com.velrovex.userlogin.bean.AccountLoginControlBean
import com.velrovex.userlogin.bean.ContactInfoBean
import com.velrovex.userlogin.widget.VerificationCodeEditText
import app.net.callback.BaseHttpObserver
import app.network.response.BaseResponse
import java.util.Locale
import loginres.ColorRes
import loginres.DrawableRes
import loginres.IdRes
import loginres.LayoutRes
import loginres.StringRes
import app.user.login.LoginViewModel
import app.user.login.MaskedPhoneDialog
import app.route.EventUrlHelper
import app.route.RouteNavigator
import app.storage.PrefsHelper
import app.account.EmojiAndSpaceFilter
import app.account.TextChangeWatcher
import app.ui.view.setOnClick

/**
 * 使用 密码 或 验证码 登录
 */
@Route(path = "/user/account/login")
class UserLoginActivity : CECBaseActivity() {

    /**
     * Disabled and given the dimmed colour while the countdown runs; countdownTask restores it
     * when countdownSeconds reaches zero.
     */
    private var sendCodeButton: AppCompatTextView? = null
    private var countdownText: AppCompatTextView? = null

    // ---- Field declarations ----
    // ViewModel
    private var viewModel: LoginViewModel? = null

    // Countdown timer
    private var countdownHandler: Handler? = null
    /**
     * Set to true by startCountdownTimer and back to false by countdownTask on its last tick.
     */
    private var countingDown = false
    /**
     * Seconds left to display; startCountdownTimer sets it to 60, and each run of countdownTask
     * shows it and then decrements it.
     */
    private var countdownSeconds = 0
    /**
     * Runs on countdownHandler and reposts itself every 1000 ms until countdownSeconds is zero.
     * Example: started at 60, the first run shows "60S" and leaves 59, and the run that finds 0
     * comes about 60 seconds after the first. That run re-enables the send button and hides the
     * countdown views.
     */
    private val countdownTask = object : Runnable {
        override fun run() {
            // Last tick: the timer stops because nothing is reposted, and passwordLoginEntry, the
            // hint and the countdown text are hidden together.
            if (countdownSeconds == 0) {
                sendCodeButton?.setTextColor(resources.getColor(ColorRes.sendCodeNormal))
                sendCodeButton?.isEnabled = true
                countingDown = false
                passwordLoginEntry?.visibility = View.GONE
                countdownHint?.visibility = View.GONE
                countdownText?.visibility = View.GONE
            } else {
                // Each tick disables the button and shows the countdown views again, so they stay
                // in that state for the whole countdown even if other code changes them.
                sendCodeButton?.isEnabled = false
                sendCodeButton?.setTextColor(
                    ContextCompat.getColor(
                        this@UserLoginActivity,
                        ColorRes.sendCodeDisabled
                    )
                )
                passwordLoginEntry?.visibility = View.VISIBLE
                countdownHint?.visibility = View.VISIBLE
                countdownText?.visibility = View.VISIBLE
                // The text is set before the decrement, so the values shown run from 60S down to
                // 1S.
                countdownText?.text = "${countdownSeconds}S"
                countdownSeconds--
                countdownHandler?.postDelayed(this, 1000L)
            }
        }
    }

    // Form layout margins
    private var verifyCodeTopMargin = 0
    /**
     * Pixel top margins for formContainer, one per state, computed once in bindViews from 110, 93
     * and 36 dp and applied through setFormTopMargin.
     */
    private var loginTopMargin = 0
    private var resetTopMargin = 0

    // User input state
    private var verifyCode: String? = null
    /**
     * The latest validity reported by phoneNumberInput's change listener; every login-button check
     * requires it.
     */
    private var phoneValid = false
    /**
     * Filled by loadContactInfo; until then the agreement-link dialog gets an empty string.
     */
    private var contactNumber: String? = null
    // The server's login control; until it answers, password login is offered.
    private var passwordLoginAllowed = true

    // ---- Lifecycle ----
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passing 0 for both animations shows this screen with no enter transition.
        overridePendingTransition(0, 0)
        supportActionBar?.hide()
        setContentView(LayoutRes.activityUserLogin)
        // bindViews must run before bindListeners, because listeners attach only to views it has
        // found; a view that is not found stays null and gets no listener.
        bindViews()
        bindListeners()
    }

    override fun onDestroy() {
        // Removes any pending tick so countdownTask does not touch views after the activity is
        // destroyed.
        countdownHandler?.removeCallbacks(countdownTask)
        super.onDestroy()
    }

    // UI references
    private var rootLayout: ConstraintLayout? = null
    private var phoneContainer: ConstraintLayout? = null
    private var passwordContainer: ConstraintLayout? = null
    private var passwordInput: ClearEditText? = null
    private var phoneNumberInput: CECPhoneNumberEditText? = null
    private var loginButton: AppCompatTextView? = null
    private var userAgreementLink: AppCompatTextView? = null
    private var countdownHint: AppCompatTextView? = null
    private var passwordLoginEntry: AppCompatTextView? = null
    private var verifyCodeSwitch: AppCompatTextView? = null
    private var verifyCodeInput: VerificationCodeEditText? = null
    private var passwordSwitch: AppCompatTextView? = null
    private var agreementContainer: ConstraintLayout? = null
    private var agreementCheckBox: AppCompatCheckBox? = null
    private var closeButton: AppCompatTextView? = null
    private var serviceTermsLink: AppCompatTextView? = null
    private var privacyPolicyLink: AppCompatTextView? = null
    private var formContainer: ConstraintLayout? = null
    private var verifyCodeContainer: ConstraintLayout? = null

    // ---- View binding and initialization ----
    private fun bindViews() {
        phoneNumberInput = findViewById(IdRes.phoneNumberInput)
        passwordInput = findViewById(IdRes.passwordInput)
        countdownText = findViewById(IdRes.countdownText)
        userAgreementLink = findViewById(IdRes.userAgreementLink)
        sendCodeButton = findViewById(IdRes.sendCodeButton)
        loginButton = findViewById(IdRes.loginButton)
        countdownHint = findViewById(IdRes.countdownHint)
        passwordLoginEntry = findViewById(IdRes.passwordLoginEntry)
        phoneContainer = findViewById(IdRes.phoneContainer)
        passwordContainer = findViewById(IdRes.passwordContainer)
        verifyCodeSwitch = findViewById(IdRes.verifyCodeSwitch)
        verifyCodeInput = findViewById(IdRes.verifyCodeInput)
        passwordSwitch = findViewById(IdRes.passwordSwitch)
        agreementContainer = findViewById(IdRes.agreementContainer)
        formContainer = findViewById(IdRes.formContainer)
        verifyCodeContainer = findViewById(IdRes.verifyCodeContainer)
        agreementCheckBox = findViewById(IdRes.agreementCheckBox)
        serviceTermsLink = findViewById(IdRes.serviceTermsLink)
        privacyPolicyLink = findViewById(IdRes.privacyPolicyLink)
        rootLayout = findViewById(IdRes.rootLayout)
        // Replaces the input's whole filter array: emoji and spaces are filtered out and input is
        // capped at 26 characters.
        passwordInput?.filters =
            arrayOf<InputFilter>(EmojiAndSpaceFilter(), InputFilter.LengthFilter(26))
        verifyCodeTopMargin = DensityUtil.dpToPx(this, 110f).toInt()
        loginTopMargin = DensityUtil.dpToPx(this, 93f).toInt()
        resetTopMargin = DensityUtil.dpToPx(this, 36f).toInt()
        phoneNumberInput?.setIsLogin(true)
        closeButton = findViewById(IdRes.closeButton)
        // Closing goes to the select-type route and finishes this screen.
        closeButton?.setOnClick {
            RouteNavigator.openSelectType()
            finish()
        }
        // Called at the end of bindViews, so the contact-info and login-control requests go out
        // before bindListeners attaches any listener.
        initViewModel()
    }

    private fun initViewModel() {
        // Scoped to this activity through ViewModelProvider, so the same LoginViewModel instance
        // is returned across configuration changes.
        viewModel = ViewModelProvider(this).get(LoginViewModel::class.java)
        loadContactInfo()
        loadLoginControl()
    }

    // ---- Event handlers ----
    private fun bindListeners() {
        // Tapping the background hides the soft keyboard.
        rootLayout?.setOnClick { KeyboardUtils.hideKeyboard(this) }
        loginButton?.setOnClick { performLogin() }
        // verifyCodeSwitch leads to showVerifyCodeMode, which shows the password container.
        // passwordSwitch leads to showPasswordMode, which hides every input container and returns
        // to the request-code state.
        verifyCodeSwitch?.setOnClick { showVerifyCodeMode() }
        passwordSwitch?.setOnClick { showPasswordMode() }
        userAgreementLink?.setOnClick {
            MaskedPhoneDialog.show(
                this,
                contactNumber ?: ""
            )
        }
        sendCodeButton?.setOnClick { sendVerifyCode() }
        serviceTermsLink?.setOnClick {}
        privacyPolicyLink?.setOnClick {
            RouteNavigator.performRnRoute(
                "PrivacyPolicy",
                null,
                false
            )
        }
        // Each change in phone validity runs the mode-aware check in updateLoginButtonState.
        phoneNumberInput?.setOnPhoneNumberChangedListener { valid ->
            phoneValid = valid
            updateLoginButtonState()
        }
        // Fires when the code input reports that entry is complete; the content is stored in
        // verifyCode for loginWithVerifyCode and checked for six characters.
        verifyCodeInput?.setOnEditCompleteListener(object :
            VerificationCodeEditText.OnEditCompleteListener {
            override fun onEditComplete(content: String) {
                verifyCode = content
                onVerifyCodeTextChanged(content)
            }
        })
        // Passes the new checked value on directly instead of reading the checkbox again.
        agreementCheckBox?.setOnCheckedChangeListener { _, checked ->
            updateLoginButtonByPassword(checked)
        }
        passwordInput?.let {
            it.addTextChangedListener(object : TextChangeWatcher(it) {
                override fun onTextEdited(editable: Editable?) {
                    // The text is trimmed before the length check, so leading or trailing spaces
                    // do not count toward the six characters.
                    onPasswordTextChanged(editable?.trim().toString())
                }
            })
        }
        // Each field's container switches to the focused background while its input has focus and
        // back to the normal one when focus leaves.
        phoneNumberInput?.setOnCustomFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                phoneContainer?.setBackgroundResource(DrawableRes.inputBackgroundFocused)
            } else {
                phoneContainer?.setBackgroundResource(DrawableRes.inputBackgroundNormal)
            }
        }
        passwordInput?.setOnCustomFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                passwordContainer?.setBackgroundResource(DrawableRes.inputBackgroundFocused)
            } else {
                passwordContainer?.setBackgroundResource(DrawableRes.inputBackgroundNormal)
            }
        }
    }

    private fun sendVerifyCode() {
        // A loading indicator covers the request; both onData and handleError hide it.
        showLoadingDefault()
        val phone = phoneNumberInput?.getValidPhoneNumber().toString()
        viewModel?.requestVerifyCode(
            phone,
            object : BaseHttpObserver<Any?>() {
                override fun onData(baseResponse: BaseResponse<Any?>, data: Any?) {
                    hideLoading()
                    // Success moves to the code-entry state: the code input is shown and cleared
                    // and the password container hidden, so performLogin now takes the verify-code
                    // path.
                    verifyCodeInput?.visibility = View.VISIBLE
                    verifyCodeContainer?.visibility = View.VISIBLE
                    verifyCodeInput?.reset()
                    verifyCode = null
                    passwordContainer?.visibility = View.GONE
                    loginButton?.text = resources.getString(StringRes.login)
                    setFormTopMargin(verifyCodeTopMargin)
                    // verifyCode was set to null just above, so this is always false here. The
                    // button is enabled again only when onVerifyCodeTextChanged receives a
                    // six-character code.
                    loginButton?.isEnabled =
                        phoneValid && !(verifyCode.isNullOrEmpty()) && verifyCode?.length == 6 && agreementCheckBox?.isChecked == true
                    // Every successful request restarts the countdown from 60, because
                    // startCountdownTimer removes any pending tick first.
                    startCountdownTimer()
                    ToastUtils.showShortToast("已发送至手机短信")
                    val handler = Handler()
                    // Focus is requested 200 ms later, after this callback has made the input
                    // visible.
                    handler.postDelayed({ verifyCodeInput?.focus() }, 200)
                }

                override fun handleError(baseResponse: BaseResponse<Any?>, code: Int, message: String) {
                    super.handleError(baseResponse, code, message)
                    hideLoading()
                }
            }
        )
    }

    private fun showVerifyCodeMode() {
        // Hides the code views and shows the password container. INVISIBLE keeps their space in
        // the layout but takes them out of performLogin's code-mode check.
        verifyCodeInput?.visibility = View.INVISIBLE
        verifyCodeContainer?.visibility = View.INVISIBLE
        passwordContainer?.visibility = View.VISIBLE
        verifyCodeSwitch?.visibility = View.GONE
        setFormTopMargin(loginTopMargin)
        loginButton?.text = resources.getString(StringRes.login)
        // Enabled only with a valid phone, a trimmed password of at least 6 characters and the
        // agreement checked.
        loginButton?.isEnabled = phoneValid && passwordInput?.getText()?.trim().toString().isNotEmpty() && passwordInput?.getText()?.trim().toString().length >= 6 && agreementCheckBox?.isChecked == true
    }

    private fun showPasswordMode() {
        verifyCodeInput?.visibility = View.INVISIBLE
        verifyCodeContainer?.visibility = View.INVISIBLE
        passwordContainer?.visibility = View.GONE
        // The switch to password entry appears only if the login control allowed password login,
        // or if the server has not answered yet.
        verifyCodeSwitch?.visibility = if (passwordLoginAllowed) View.VISIBLE else View.GONE
        setFormTopMargin(resetTopMargin)
        // In the request-code state the main button asks for a code and needs only a valid phone
        // number.
        loginButton?.text = resources.getString(StringRes.getVerifyCode)
        loginButton?.isEnabled = phoneValid
    }

    // ---- Business logic: login by phone + password / verify code ----
    private fun performLogin() {
        // The mode comes from visibility: a visible password container means password login, a
        // visible code input means code login, and neither means the tap requests a code. Code
        // mode is checked first if both are visible.
        val isPasswordMode = (passwordContainer?.visibility == View.VISIBLE)
        val isVerifyCodeMode = (verifyCodeInput?.visibility == View.VISIBLE)
        if (!isPasswordMode && !isVerifyCodeMode) {
            sendVerifyCode()
        } else {
            if (isVerifyCodeMode) {
                loginWithVerifyCode()
            } else {
                loginWithPassword()
            }
        }
    }

    private fun loginWithPassword() {
        showLoadingDefault()
        val phone = phoneNumberInput?.getValidPhoneNumber()?.trim().toString()
        val password = passwordInput?.getText()?.trim().toString()
        viewModel?.loginByPassword(
            false,
            phone,
            password,
            object : BaseHttpObserver<UserInfoEntity>() {
                override fun onData(baseResponse: BaseResponse<UserInfoEntity>, data: UserInfoEntity?) {
                    // On success the phone is saved under the account key and the password flag is
                    // set to true; loginWithVerifyCode uses a different key and sets the flag to
                    // false.
                    PrefsHelper.putString("ec_pre_data", "账号", phone)
                    PrefsHelper.putBoolean("ec_pre_data", "password_login_success_tag", true)
                    AnalyticsUtils.onEvent("PASSWORD_LOGIN_SUCCESS")
                    hideLoading()
                    navigateHome()
                }

                override fun handleError(
                    baseResponse: BaseResponse<UserInfoEntity>,
                    code: Int,
                    message: String
                ) {
                    super.handleError(baseResponse, code, message)
                    hideLoading()
                }
            }
        )
    }

    private fun loginWithVerifyCode() {
        showLoadingDefault()
        val phone = phoneNumberInput?.getValidPhoneNumber().toString()
        viewModel?.loginByVerifyCode(
            false,
            phone,
            verifyCode,
            object : BaseHttpObserver<UserInfoEntity>() {
                override fun onData(baseResponse: BaseResponse<UserInfoEntity>, data: UserInfoEntity?) {
                    // Saves the phone under the phone-number key and sets the password-login flag
                    // to false before navigating.
                    PrefsHelper.putString("ec_pre_data", "手机号", phone)
                    PrefsHelper.putBoolean("ec_pre_data", "password_login_success_tag", false)
                    AnalyticsUtils.onEvent("VERIFYCODE_LOGIN_SUCCESS")
                    navigateHome()
                }

                override fun handleError(
                    baseResponse: BaseResponse<UserInfoEntity>,
                    code: Int,
                    message: String
                ) {
                    super.handleError(baseResponse, code, message)
                    hideLoading()
                }
            }
        )
    }

    // ---- Startup data: contact info, login control ----
    private fun loadContactInfo() {
        viewModel?.fetchContactInfo(object : BaseHttpObserver<ContactInfoBean>() {
            override fun onData(baseResponse: BaseResponse<ContactInfoBean>, data: ContactInfoBean?) {
                // A null body leaves contactNumber and prefs as they were. A body with a null
                // contactNumber still overwrites the field but saves nothing to prefs.
                super.onData(baseResponse, data)
                val bean = data
                if (bean != null) {
                    contactNumber = bean.contactNumber
                    bean.contactNumber?.let {
                        PrefsHelper.putString(
                            "ec_pre_data",
                            "contactNumberKey",
                            it
                        )
                    }
                }
            }

            override fun handleError(baseResponse: BaseResponse<ContactInfoBean>, code: Int, message: String) {
                super.handleError(baseResponse, code, message)
            }
        })
    }

    private fun loadLoginControl() {
        viewModel?.fetchLoginControl(object : BaseHttpObserver<AccountLoginControlBean>() {
            override fun onData(baseResponse: BaseResponse<AccountLoginControlBean>, data: AccountLoginControlBean?) {
                super.onData(baseResponse, data)
                val controlBean = data
                if (controlBean != null) {
                    // A null body keeps the default of true; otherwise the flag is stored for
                    // showPasswordMode and the switch's visibility is updated at once.
                    passwordLoginAllowed = controlBean.allowLoginByPassword
                    if (controlBean.allowLoginByPassword) {
                        verifyCodeSwitch?.visibility = View.VISIBLE
                    } else {
                        verifyCodeSwitch?.visibility = View.GONE
                    }
                }
            }

            override fun handleError(
                baseResponse: BaseResponse<AccountLoginControlBean>,
                code: Int,
                message: String
            ) {
                super.handleError(baseResponse, code, message)
            }
        })
    }

    // ---- Helpers ----
    private fun setFormTopMargin(topMargin: Int) {
        // formContainer must exist and use ConstraintLayout params, or this cast throws. Setting
        // layoutParams again makes the view lay itself out with the new margin.
        val params = formContainer?.layoutParams as ConstraintLayout.LayoutParams
        params.topMargin = topMargin
        formContainer?.layoutParams = params
    }

    private fun startCountdownTimer() {
        sendCodeButton?.isEnabled = false
        countingDown = true
        countdownSeconds = 60
        // The handler is created once on the main looper and reused, so onDestroy can cancel ticks
        // through it.
        if (countdownHandler == null) {
            countdownHandler = Handler(Looper.getMainLooper())
        }
        // Removing before posting keeps a single chain of ticks when a new code is requested
        // during a countdown.
        countdownHandler?.removeCallbacks(countdownTask)
        // post runs the first tick at once, so 60S appears without a one-second wait.
        countdownHandler?.post(countdownTask)
    }

    private fun updateLoginButtonByPassword(isChecked: Boolean) {
        // Uses the same visibility test as performLogin, but takes the agreement state from the
        // passed value.
        val isPasswordMode = (passwordContainer?.visibility == View.VISIBLE)
        val isVerifyCodeMode = (verifyCodeInput?.visibility == View.VISIBLE)
        if (!isPasswordMode && !isVerifyCodeMode) {
            loginButton?.isEnabled = phoneValid
        } else {
            if (isVerifyCodeMode) {
                loginButton?.isEnabled = phoneValid && !(verifyCode.isNullOrEmpty()) && verifyCode?.length == 6 && isChecked
            } else {
                val password = passwordInput?.getText()?.trim().toString()
                // The same rule as the password check in updateLoginButtonState, written as a
                // negated OR.
                loginButton?.isEnabled = !(!phoneValid || password.isEmpty() || password.length < 6 || !isChecked)
            }
        }
    }

    private fun updateLoginButtonState() {
        val isPasswordMode = (passwordContainer?.visibility == View.VISIBLE)
        val isVerifyCodeMode = (verifyCodeInput?.visibility == View.VISIBLE)
        if (isPasswordMode || isVerifyCodeMode) {
            if (isVerifyCodeMode) {
                // Needs exactly six characters in verifyCode, a valid phone and the agreement
                // checked.
                loginButton?.isEnabled = phoneValid && !(verifyCode.isNullOrEmpty()) && verifyCode?.length == 6 && agreementCheckBox?.isChecked == true
            } else {
                val password = passwordInput?.getText()?.trim().toString()
                loginButton?.isEnabled = phoneValid && !password.isEmpty() && password.length >= 6 && agreementCheckBox?.isChecked == true
            }
        } else {
            // In the request-code state only the phone's validity decides whether the button is
            // enabled.
            loginButton?.isEnabled = phoneValid
        }
    }

    /**
     * Called from the password watcher; applies the password rule without checking which mode is
     * showing.
     */
    private fun onPasswordTextChanged(password: String) {
        loginButton?.isEnabled =
            phoneValid && password.length >= 6 && agreementCheckBox?.isChecked == true
    }

    /**
     * Called when code entry completes; applies the same six-character rule as
     * updateLoginButtonState to the given code.
     */
    private fun onVerifyCodeTextChanged(code: String?) {
        loginButton?.isEnabled =
            phoneValid && code?.isNotEmpty() == true && code?.length == 6 && agreementCheckBox?.isChecked == true
    }

    private fun navigateHome() {
        // Opens the main tabs, then sends a selectHomeTabIndex event with JSON {"tabIndex":0};
        // Locale.US keeps the number in ASCII digits. Finishing afterwards removes the login
        // screen from the back stack.
        RouteNavigator.openMainTabs(null)
        // 选中底部首页栏
        EventUrlHelper.performEvent(
            "selectHomeTabIndex",
            String.format(Locale.US, "{\"tabIndex\":%d}", 0)
        )
        finish()
    }
}
