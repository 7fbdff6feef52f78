/*
 * Second registration step: takes the phone number and SMS code from intent extras, collects a
 * password and name, and submits them through RegisterViewModel. Watchers on both fields and the
 * agreement check box call refreshSubmitState, which really enables or disables the submit button.
 * Because of that, onClick submits without checking the input again. bindViews must run before
 * initData, and the register result comes back to onRegisterResult.
 */
package com.velrovex.user.account.register;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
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
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velrovex.base.ui.CECBaseActivity;
import com.velrovex.base.util.AnalyticsUtils;
import com.velrovex.base.util.KeyboardUtils;
import com.velrovex.base.util.ResourceUtils;
import com.velrovex.base.util.ToastUtils;

import app.account.EmojiAndSpaceFilter;
import app.account.EmojiOnlyFilter;
import app.account.PasswordValidator;
import app.account.TextChangeWatcher;
import app.dialog2.DialogBuilder;
import app.route.RouteNavigator;

import viewmodel.RegisterViewModel;

import registerbean.RegisterResult;

import com.zalrivik.price.R;

import json.RequestParams;

import watcher.SimpleTextWatcher;

@Route(path = "/user/account/register/setPassword")
public class CECSetPasswordActivity extends CECBaseActivity implements View.OnClickListener {

    public RegisterViewModel registerViewModel;

    public EditText passwordEditText, usernameEditText;
    public TextView hintText;
    public ImageView clearPasswordButton;
    public TextView submitButton;
    public CheckBox agreeCheckBox;
    public TextView agreementText;

    /**
     * Read from the "phoneNumber" and "authCode" extras in initData and sent unchanged; they stay
     * null if the extras are absent.
     */
    public String phoneNumber, authCode;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPage("userRegister/passwordSetting");
        setContentView(R.layout.cec_activity_register_password);
        setTitleText(ResourceUtils.getStringById(R.string.ui_account_login_register));

        bindViews();
        initData();
    }

    //-------------------------------------------------------------------------------------

    public final RequestParams buildRegisterParams() {
        // Unlike the two text fields, the number and code come from the stored intent values.
        RequestParams params = new RequestParams();
        params.put("cellphone", phoneNumber);
        params.put("password", passwordEditText.getText().toString().trim());
        params.put("username", usernameEditText.getText().toString().trim());
        params.put("verificationCode", authCode);
        params.put("registerSource", "ANDROID");
        return params;
    }


    /**
     * 刷新提交按钮的状态
     */
    public final void refreshSubmitState() {
        // The first failing rule disables the button: a valid password, then a non-empty trimmed
        // name, then agreement.
        if (passwordEditText.getText() == null || !PasswordValidator.isValidPassword(passwordEditText.getText().toString())) {
            submitButton.setEnabled(false);
            return;
        }
        if (TextUtils.isEmpty(usernameEditText.getText().toString().trim())) {
            submitButton.setEnabled(false);
            return;
        }
        if (!agreeCheckBox.isChecked()) {
            submitButton.setEnabled(false);
            return;
        }

        submitButton.setEnabled(true);
    }


    //-------------------------------------------------------------------------------------

    private void onAgreeChanged(CompoundButton buttonView, boolean isChecked) {
        refreshSubmitState();
    }

    /**
     * 设置密码是否可见
     */
    private void onShowPasswordToggled(CompoundButton buttonView, boolean isChecked) {
        passwordEditText.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        // Moves the cursor to the end after the transformation changes, e.g. a 9-character
        // password leaves it at 9.
        passwordEditText.setSelection(passwordEditText.getText().toString().length());
    }

    private void onPasswordFocusChanged(View v, boolean hasFocus) {
        // 焦点不在 EditText 上时
        if (!hasFocus && (passwordEditText.getText() != null) && !PasswordValidator.isValidPassword(passwordEditText.getText().toString())) {
            // Shown each time the field loses focus while the password is still invalid, including
            // when it is empty.
            ToastUtils.showShortToast(getResources().getString(R.string.tips_password_rule));
        }
    }

    /**
     * 确定返回的回调
     */
    private void onBackConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Goes to the superclass so the override below does not reopen the confirmation dialog.
        super.onBackPressed();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    //-------------------------------------------------------------------------------------

    @Override
    public void onBackPressed() {
        new DialogBuilder(this)
                .setTitle(R.string.ui_account_login_unregister)
                .setNegativeButton(R.string.ui_account_cancel, CECSetPasswordActivity::dismissDialog)
                .setPositiveButton(R.string.ui_account_sure, this::onBackConfirmed)
                .create()
                .show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.clear_password_button) {    // 清空密码

            if (passwordEditText.getText() == null) {
                return;
            }
            passwordEditText.getText().clear();
            passwordEditText.requestFocus();
            KeyboardUtils.showKeyboard(this, passwordEditText);

        } else if (id == R.id.register_submit_button) {    // 注册提交
            // No validation here; the button can only fire while refreshSubmitState has left it
            // enabled.
            showLoadingDefault();
            registerViewModel.register(buildRegisterParams());

        }

    }

    //-------------------------------------------------------------------------------------

    public final void initData() {
        // The extras are stored for later use by buildRegisterParams and by login after
        // registration.
        if (getIntent() != null) {
            phoneNumber = getIntent().getStringExtra("phoneNumber");
            authCode = getIntent().getStringExtra("authCode");
        }

        // 用户协议和隐私政策富文本
        String tempStr = getString(R.string.ui_account_agreement);

        SpannableString spannableString = new SpannableString(tempStr);
        // Offsets count back from the end of the string: the privacy link covers the last 8
        // characters and the license link spans length-21 to length-8, directly before it, e.g. 40
        // characters give 32–40 and 19–32.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ContextCompat.getColor(CECSetPasswordActivity.this, R.color.textLightBlueColor));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                RouteNavigator.performRnRoute("PrivacyPolicy", null, false);
            }
        }, tempStr.length() - 8, tempStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ContextCompat.getColor(CECSetPasswordActivity.this, R.color.textLightBlueColor));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                RouteNavigator.performRnRoute("UserLicenseAgreement", null, false);
            }
        }, tempStr.length() - 21, tempStr.length() - 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setText(spannableString);

        // 获取viewmodel，监听结果的回调
        registerViewModel = ViewModelProviders.of(this).get(RegisterViewModel.class);
        // Only the register result is observed on this screen; no code is sent from here.
        registerViewModel.getRegisterData().observe(this, this::onRegisterResult);
    }

    /**
     * 注册的回调
     */
    public final void onRegisterResult(@Nullable RegisterResult result) {
        // A null result or a failed result returns silently after hiding the loading view; success
        // shows a toast and logs an analytics event before logging in or opening the login page.
        hideLoading();
        if (result == null) {
            return;
        }
        if (!result.isSuccess()) {
            return;
        }
        ToastUtils.showShortToast(ResourceUtils.getStringById(R.string.ui_account_register_success));
        AnalyticsUtils.onEvent("REGISTER_SUCCESS");
        if (result.canLoginDirectly()) {
            registerViewModel.login(phoneNumber);
        } else {
            RouteNavigator.openLoginAgain();
        }
    }


    public final void bindViews() {
        passwordEditText = findViewById(R.id.password_edit_text);
        passwordEditText.setFilters(new InputFilter[]{new EmojiAndSpaceFilter(), new InputFilter.LengthFilter(26)});

        usernameEditText = findViewById(R.id.username_edit_text);
        usernameEditText.setFilters(new InputFilter[]{new EmojiOnlyFilter(), new InputFilter.LengthFilter(30)});
        hintText = findViewById(R.id.hint_text_view);

        clearPasswordButton = findViewById(R.id.clear_password_button);
        // Kept as a local variable, since after setup only its listener is used.
        CheckBox showPasswordCheckBox = findViewById(R.id.password_visible_check_box);
        submitButton = findViewById(R.id.register_submit_button);

        agreeCheckBox = findViewById(R.id.agree_check_box);
        agreementText = findViewById(R.id.password_text_view);

        clearPasswordButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        agreeCheckBox.setOnCheckedChangeListener(this::onAgreeChanged);

        passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        showPasswordCheckBox.setOnCheckedChangeListener(this::onShowPasswordToggled);
        passwordEditText.setOnFocusChangeListener(this::onPasswordFocusChanged);
        passwordEditText.addTextChangedListener(new TextChangeWatcher(passwordEditText) {
            @Override
            public void onTextEdited(Editable s) {
                if (s == null || s.toString() == null) {
                    return;
                }
                // The clear button follows the trimmed text, so it hides again once the field is
                // cleared.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    clearPasswordButton.setVisibility(View.INVISIBLE);
                } else {
                    clearPasswordButton.setVisibility(View.VISIBLE);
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
