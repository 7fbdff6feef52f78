/*
 * Collects a phone number, SMS code, password and name on one screen and submits them as a
 * registration through RegisterViewModel, whose LiveData results come back to onCodeSent and
 * onRegisterResult. Text watchers and the agreement check box call refreshSubmitState on every
 * edit, so the submit button's background shows whether all checks pass; isInputValid runs the
 * same checks with toasts when submit is tapped. bindViews must run before initData, because
 * initData fills the fields from the intent and relies on the already-registered watchers to
 * react. A 60-second CountDownTimer, created on first use and cancelled in onDestroy, keeps the
 * send-code button locked after a code is sent.
 */
package com.velrovex.user.account.register;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velrovex.base.ui.CECBaseActivity;
import com.velrovex.base.util.KeyboardUtils;
import com.velrovex.base.util.ResourceUtils;
import com.velrovex.base.util.StringUtils2;
import com.velrovex.base.util.ToastUtils;
import com.velrovex.user.account.widget.CECPhoneNumberEditText;

import app.account.EmojiAndSpaceFilter;
import app.account.EmojiOnlyFilter;
import app.account.PasswordValidator;
import app.account.TextChangeWatcher;
import app.cache.ObjectCacheUtil;
import app.cache.TaggedMap;
import app.dialog2.DialogBuilder;
import app.route.RouteNavigator;

import viewmodel.RegisterViewModel;

import registerbean.RegisterResult;

import java.util.HashMap;
import java.util.Map;

import com.zalrivik.price.R;

import json.RequestParams;

import watcher.SimpleTextWatcher;

@Route(path = "/user/account/register")
public class CECPhoneNumberRegisterActivity extends CECBaseActivity implements View.OnClickListener {
    /**
     * Obtained in initData, so it is null until onCreate has called bindViews and then initData.
     */
    public RegisterViewModel registerViewModel;
    public CECPhoneNumberEditText phoneNumberEditText;
    public EditText authCodeEditText, passwordEditText, usernameEditText;
    public ImageView clearAuthCodeButton;
    public TextView sendAuthCodeButton;
    public TextView submitButton;
    public CheckBox agreeCheckBox;
    public TextView agreementText;
    public AppCompatTextView passwordComplexityHint;
    public CheckBox showPasswordCheckBox;

    /**
     * Created once by startCountDown and reused afterwards; cancelled when a new valid number is
     * typed and when the activity is destroyed.
     */
    public CountDownTimer sendCodeCountDownTimer;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        trackPage("userRegister/phoneNumberSetting");
        setContentView(R.layout.cec_activity_register_draw);
        setTitleText(ResourceUtils.getStringById(R.string.ui_account_login_register));

        // Order matters: initData sets text on fields whose watchers and filters are attached
        // here, so a number passed in the intent updates the send button and submit state straight
        // away.
        bindViews();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so the timer no longer updates the button label after the activity
        // is gone.
        cancelCountDown();
    }

    /**
     * 获取注册的请求参数
     */
    public final RequestParams buildRegisterParams() {
        // The phone number has all spaces removed by getPhoneNumber, password and name are
        // trimmed, and the source is always the literal "ANDROID".
        RequestParams params = new RequestParams();
        params.put("cellphone", getPhoneNumber());
        params.put("password", passwordEditText.getText().toString().trim());
        params.put("username", usernameEditText.getText().toString().trim());
        params.put("verificationCode", getAuthCode());
        params.put("registerSource", "ANDROID");
        return params;
    }

    //-------------------------------------------------------------------------------

    /**
     * 显示手机键盘
     */
    private void showPhoneKeyboard() {
        phoneNumberEditText.requestFocus();
        KeyboardUtils.showKeyboard(this, phoneNumberEditText);
    }

    /**
     * 刷新提交按钮的状态
     */
    public final void refreshSubmitState() {
        // Checks run in order and the first failure shows the disabled background; only the
        // drawable changes, the button stays clickable, so isInputValid must guard the actual
        // submit.
        if (getPhoneNumber().length() < 11) {
            setSubmitBackground(false);
            return;
        }
        if (getAuthCode().length() < 6) {
            setSubmitBackground(false);
            return;
        }
        if (passwordEditText.getText() == null || TextUtils.isEmpty(passwordEditText.getText().toString().trim())) {
            setSubmitBackground(false);
            return;
        }
        if (TextUtils.isEmpty(usernameEditText.getText().toString().trim())) {
            setSubmitBackground(false);
            return;
        }
        if (!agreeCheckBox.isChecked()) {
            setSubmitBackground(false);
            return;
        }
        // The password has to pass PasswordValidator on its untrimmed text, after the empty case
        // has already returned above.
        if (!TextUtils.isEmpty(passwordEditText.getText().toString().trim()) && !PasswordValidator.isValidPassword(passwordEditText.getText().toString())) {
            setSubmitBackground(false);
            return;
        }

        setSubmitBackground(true);
    }

    /**
     * 设置输入校验的toast信息
     */
    public final boolean isInputValid() {
        // Same rules as refreshSubmitState, but the password complexity check comes before the
        // name check, and each failure shows its own toast and returns false at the first problem.
        if (getPhoneNumber().length() < 11) {
            ToastUtils.showShortToast("手机号码输入有误，请查验");
            return false;
        }
        if (getAuthCode().length() < 6) {
            ToastUtils.showShortToast("验证码输入有误，请查验");
            return false;
        }
        if (passwordEditText.getText() == null || TextUtils.isEmpty(passwordEditText.getText().toString().trim())) {
            ToastUtils.showShortToast("请输入密码");
            return false;
        }
        if (!TextUtils.isEmpty(passwordEditText.getText().toString().trim()) && !PasswordValidator.isValidPassword(passwordEditText.getText().toString())) {
            // The hint stays visible until the password watcher in bindViews sees a valid password
            // and hides it.
            passwordComplexityHint.setVisibility(View.VISIBLE);
            ToastUtils.showShortToast(getResources().getString(R.string.tips_password_complexity));
            return false;
        }
        if (TextUtils.isEmpty(usernameEditText.getText().toString().trim())) {
            ToastUtils.showShortToast("请输入姓名");
            return false;
        }
        if (!agreeCheckBox.isChecked()) {
            ToastUtils.showShortToast("请阅读并同意相关协议");
            return false;
        }
        return true;
    }


    /**
     * 清空手机号码数字
     */
    public final void clearPhoneNumber() {
        if (phoneNumberEditText.getText() == null) {
            return;
        }
        phoneNumberEditText.getText().clear();
        phoneNumberEditText.requestFocus();
    }




    /**
     * 重置获取验证码的按钮
     */
    public final void resetGetCodeButton() {
        // Called when the countdown finishes, when a valid 11-digit number is entered, and at the
        // start of onCodeSent.
        sendAuthCodeButton.setEnabled(true);
        sendAuthCodeButton.setText(R.string.ui_account_send_auth_code);
    }



    /**
     * 显示账号已存在的dialog
     */
    public final void showAccountExistsDialog() {
        // Not cancelable, so the user must either clear the number (onClearConfirmed) or go to
        // login (onLoginConfirmed).
        new DialogBuilder(this)
                .setTitle(R.string.ui_account_deliver_error)
                .setCancelable(false)
                .setNegativeButton(R.string.ui_account_clear_phone_number, this::onClearConfirmed)
                .setPositiveButton(R.string.ui_account_login, this::onLoginConfirmed)
                .create()
                .show();
    }

    //-------------------------------------------------------------------------------

    /**
     * 设置提交按钮的背景颜色
     */
    public final void setSubmitBackground(boolean enable) {
        // Purely visual; click handling is unaffected by this state.
        if (enable) {
            submitButton.setBackgroundResource(R.drawable.cec_bg_button_c);
        } else {
            submitButton.setBackgroundResource(R.drawable.cec_bg_disabled_button_shape);
        }
    }


    /**
     * 启动倒数计时
     */
    public final void startCountDown() {
        if (sendCodeCountDownTimer == null) {
            // 60000 ms in total with a tick every 1000 ms; the label shows whole seconds by
            // integer division, e.g. 59400 ms left shows 59.
            sendCodeCountDownTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millis) {
                    sendAuthCodeButton.setText(getResources().getString(R.string.ui_account_send_auth_code_countdown, millis / 1000));
                }

                @Override
                public void onFinish() {
                    resetGetCodeButton();
                }
            };
        }
        sendCodeCountDownTimer.start();
    }

    public final void cancelCountDown() {
        if (sendCodeCountDownTimer == null) {
            return;
        }
        sendCodeCountDownTimer.cancel();
    }

    /**
     * 发送手机号登录事件并关闭当前页面
     */
    private void openLoginPage() {
        // The phone number is handed on by queueing a one-entry tagged map in ObjectCacheUtil
        // before this activity finishes.
        Map<String, String> map = new HashMap<>(1);
        map.put("phoneNumber", getPhoneNumber());
        ObjectCacheUtil.enqueueTaggedMap(new TaggedMap("loinWithPHoneNumber", map));
        finish();
    }

    //-------------------------------------------------------------------------------

    /**
     * 是否同意协议的选择
     */
    private void onAgreeChanged(CompoundButton buttonView, boolean isChecked) {
        refreshSubmitState();
    }

    /**
     * 设置密码是否可见
     */
    private void onShowPasswordToggled(CompoundButton buttonView, boolean isChecked) {
        int position = passwordEditText.getSelectionStart();
        if (isChecked) {
            // 选中时设置明文显示
            passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            // 未选中时设置密文显示
            passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // 保持光标的位置不变
        passwordEditText.setSelection(position);
    }

    /**
     * 用户确定返回的回调
     */
    private void onBackConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Calls the superclass directly, because this class's own onBackPressed would only show
        // the confirmation dialog again.
        super.onBackPressed();
    }

    /**
     * 确定清空手机号码的回调
     */
    private void onClearConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The code is cleared along with the number; clearing the number also makes the phone
        // watcher disable the send button, since the length is no longer 11.
        phoneNumberEditText.getText().clear();
        authCodeEditText.getText().clear();
        phoneNumberEditText.requestFocus();
    }

    /**
     * 确定跳转登录的回调
     */
    private void onLoginConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        openLoginPage();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    //-------------------------------------------------------------------------------

    @Override
    public void onBackPressed() {
        // Back never leaves directly: the negative button only dismisses, and only the positive
        // button finishes through onBackConfirmed.
        new DialogBuilder(this)
                .setTitle(R.string.ui_account_login_unregister)
                .setNegativeButton(R.string.ui_account_cancel, CECPhoneNumberRegisterActivity::dismissDialog)
                .setPositiveButton(R.string.ui_account_sure, this::onBackConfirmed)
                .create()
                .show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.clear_auth_code_button) {    // 清楚验证码
            if (authCodeEditText.getText() == null) {
                return;
            }
            authCodeEditText.getText().clear();
            authCodeEditText.requestFocus();
            KeyboardUtils.showKeyboard(this, authCodeEditText);

        } else if (id == R.id.send_auth_code_button) {  // 发送验证码
            // Disabled at once; onCodeSent re-enables it on failure, or keeps it disabled and
            // starts the countdown on success.
            sendAuthCodeButton.setEnabled(false);
            registerViewModel.sendAuthCode(getPhoneNumber());

        } else if (id == R.id.submit_button) {  // 注册提交
            // Invalid input shows a toast and sends nothing; the loading view shown next is hidden
            // again in onRegisterResult.
            if (!isInputValid()) {
                return;
            }
            showLoadingDefault();
            registerViewModel.register(buildRegisterParams());
        }
    }

    //-------------------------------------------------------------------------------

    public TextWatcher phoneNumberWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // Only an exact length of 11 after spaces are removed counts: a valid number cancels
            // any running countdown and re-enables sending, and any other length disables the send
            // button.
            if (getPhoneNumber().length() == 11) {
                if (StringUtils2.isPhoneNumber(getPhoneNumber())) {
                    // 重新获取按钮时，取消定时器
                    cancelCountDown();
                    resetGetCodeButton();
                } else {
                    // Posted rather than run inline, because clearing the text inside
                    // afterTextChanged would change the Editable while the watcher is still
                    // running; the later clear fires this watcher again with length 0.
                    phoneNumberEditText.post(() -> {
                        clearPhoneNumber();
                        ToastUtils.showShortToast(ResourceUtils.getStringById(R.string.ui_account_phone_number_error));
                    });
                }
            } else {
                sendAuthCodeButton.setEnabled(false);
            }
            refreshSubmitState();
        }
    };

    public TextWatcher authCodeWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift as
            // the code is typed or erased.
            if (TextUtils.isEmpty(s.toString())) {
                clearAuthCodeButton.setVisibility(View.INVISIBLE);
            } else {
                clearAuthCodeButton.setVisibility(View.VISIBLE);
            }
            refreshSubmitState();
        }
    };

    //-------------------------------------------------------------------------------

    /**
     * 初始化数据
     */
    public final void initData() {
        // Observed with the activity as lifecycle owner, so results reach the callbacks only while
        // the activity is active.
        registerViewModel = ViewModelProviders.of(this).get(RegisterViewModel.class);
        registerViewModel.getAuthCodeData().observe(this, this::onCodeSent);
        registerViewModel.getRegisterData().observe(this, this::onRegisterResult);

        Intent intent = getIntent();
        if (intent != null) {
            // Optional extras from the caller; setting them fires the watchers, which validate the
            // number and refresh the submit state.
            String phoneNumber = intent.getStringExtra("registerPhoneNumber");
            String authCode = intent.getStringExtra("authCode");
            if (!TextUtils.isEmpty(phoneNumber)) {
                phoneNumberEditText.setText(phoneNumber.trim());
            }
            if (!TextUtils.isEmpty(authCode)) {
                authCodeEditText.setText(authCode.trim());
            }
        }

        // Posted so the keyboard is requested after the field is laid out and able to take focus.
        phoneNumberEditText.post(this::showPhoneKeyboard);

        // 用户协议和隐私政策富文本
        String tempStr = getString(R.string.ui_account_agreement);

        SpannableString spannableString = new SpannableString(tempStr);
        // Offsets count back from the end of the agreement string: the privacy link covers the
        // last 10 characters and the license link spans length-25 to length-11, e.g. a
        // 40-character string gives 30–40 and 15–29. Changing the string resource requires
        // changing these numbers.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ContextCompat.getColor(CECPhoneNumberRegisterActivity.this, R.color.companyThemeColor));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                RouteNavigator.performRnRoute("PrivacyPolicy", null, false);
            }
        }, tempStr.length() - 10, tempStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ContextCompat.getColor(CECPhoneNumberRegisterActivity.this, R.color.companyThemeColor));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                RouteNavigator.performRnRoute("UserLicenseAgreement", null, false);
            }
        }, tempStr.length() - 25, tempStr.length() - 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what passes taps on to the ClickableSpans; without it the links
        // are only coloured.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setText(spannableString);
    }

    /**
     * 获取验证码状态的回调
     */
    public final void onCodeSent(@Nullable Object data) {
        // The button is reset first; null data means the send failed, so the button stays enabled,
        // while non-null data disables it, focuses the code field with the cursor at the end, and
        // starts the countdown.
        resetGetCodeButton();
        if (data == null) {
            return;
        }
        sendAuthCodeButton.setEnabled(false);

        authCodeEditText.requestFocus();
        authCodeEditText.setSelection(getAuthCode().length());
        startCountDown();
    }

    /**
     * 请求注册结果的回调
     */
    public final void onRegisterResult(@Nullable RegisterResult result) {
        // Cases are handled in order: existing account shows the dialog, a wrong code shows a
        // toast, any other failure returns silently, and success shows a toast and then logs in or
        // opens login.
        hideLoading();
        if (result == null) {
            return;
        }
        if (result.isAccountExists()) {    // 账号已存在的情况，显示对话框
            hideLoading();
            showAccountExistsDialog();
            return;
        }
        if (result.isAuthCodeError()) {
            hideLoading();
            ToastUtils.showShortToast("验证码错误");
            return;
        }
        if (!result.isSuccess()) {
            return;
        }

        ToastUtils.showShortToast(ResourceUtils.getStringById(R.string.ui_account_register_success));
        if (result.canLoginDirectly()) {
            // Logs in directly with the same space-stripped number that was registered.
            registerViewModel.login(getPhoneNumber());
        } else {
            RouteNavigator.openLoginAgain();
        }

    }

    //-------------------------------------------------------------------------------

    @NonNull
    public final String getAuthCode() {
        return authCodeEditText.getText().toString().trim();
    }

    @NonNull
    public final String getPhoneNumber() {
        // Removes spaces anywhere in the number, so "123 4567 8901" becomes the 11-character
        // "12345678901" that the length checks expect.
        return phoneNumberEditText.getText().toString().trim().replace(" ", "");
    }



    /**
     * 绑定view
     */
    public final void bindViews() {
        phoneNumberEditText = findViewById(R.id.phone_number_edit_text);
        authCodeEditText = findViewById(R.id.auth_code_edit_text);
        clearAuthCodeButton = findViewById(R.id.clear_auth_code_button);
        sendAuthCodeButton = findViewById(R.id.send_auth_code_button);
        submitButton = findViewById(R.id.submit_button);
        passwordComplexityHint = findViewById(R.id.password_complexity_hint);
        passwordEditText = findViewById(R.id.password_edit_text);
        // The password blocks emoji and spaces and is capped at 26 characters; the name below
        // blocks emoji only and is capped at 30.
        passwordEditText.setFilters(new InputFilter[]{new EmojiAndSpaceFilter(), new InputFilter.LengthFilter(26)});
        usernameEditText = findViewById(R.id.username_edit_text);
        usernameEditText.setFilters(new InputFilter[]{new EmojiOnlyFilter(), new InputFilter.LengthFilter(30)});

        agreeCheckBox = findViewById(R.id.agree_check_box);
        agreementText = findViewById(R.id.password_text_view);
        agreeCheckBox.setOnCheckedChangeListener(this::onAgreeChanged);
        showPasswordCheckBox = findViewById(R.id.cb_password_visible);

        submitButton.setOnClickListener(this);
        clearAuthCodeButton.setOnClickListener(this);
        sendAuthCodeButton.setOnClickListener(this);
        phoneNumberEditText.addTextChangedListener(phoneNumberWatcher);
        authCodeEditText.addTextChangedListener(authCodeWatcher);
        passwordEditText.setTypeface(Typeface.DEFAULT);
        passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // On losing focus with an invalid password, the toast is always shown, but the hint is
        // revealed only if the field is non-empty and the hint is currently GONE.
        passwordEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus && passwordEditText.getText() != null && !PasswordValidator.isValidPassword(passwordEditText.getText().toString())) {
                if (!TextUtils.isEmpty(passwordEditText.getText()) && passwordComplexityHint.getVisibility() == View.GONE) {
                    passwordComplexityHint.setVisibility(View.VISIBLE);
                }


                ToastUtils.showShortToast(getResources().getString(R.string.tips_password_complexity));
            }
        });
        showPasswordCheckBox.setOnCheckedChangeListener(this::onShowPasswordToggled);
        passwordEditText.addTextChangedListener(new TextChangeWatcher(passwordEditText) {
            @Override
            public void onTextEdited(Editable s) {
                // This only hides the hint once the password becomes valid; showing it is left to
                // the focus listener and isInputValid.
                if (!TextUtils.isEmpty(s) && PasswordValidator.isValidPassword(s.toString())) {
                    if (passwordComplexityHint.getVisibility() == View.VISIBLE) {
                        passwordComplexityHint.setVisibility(View.GONE);
                    }
                }
                refreshSubmitState();

            }
        });

        usernameEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                refreshSubmitState();
            }
        });
    }

}
