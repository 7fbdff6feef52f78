/*
 * Builds the password login form by inflating its layout, binding the fields, wiring listeners and
 * creating a LoginViewModel, in that order, because the listeners need the bound views. The login
 * button is enabled only while the account is non-empty and the password has at least six
 * characters. login sends both fields through the view model. On success it stores the account,
 * opens the main tabs and finishes the hosting CECLoginActivity, while error codes 706, 704 and
 * 809 each open a dialog offering another route. Each step that needs the activity is skipped when
 * the context is not a CECLoginActivity.
 */
package com.velrovex.user.account.login;

import app.route.EventUrlHelper;
import app.route.RouteNavigator;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.velrovex.base.bean.UserInfoEntity;
import com.velrovex.base.util.AnalyticsUtils;
import com.velrovex.platform.uikit.wiget.ClearEditText;
import com.velrovex.user.account.modify.CECChangePwdActivity;

import java.util.Locale;

import loginres.AnimRes;
import loginres.DrawableRes;
import loginres.IdRes;
import loginres.LayoutRes;
import loginres.StringRes;

import app.account.EmojiAndSpaceFilter;
import app.account.TextChangeWatcher;

import app.user.login.LoginViewModel;

import params.RequestParams;

import watcher.SimpleTextWatcher;
import listener.ViewClickListener;

import app.dialog2.DialogBuilder;

import app.net.callback.BaseHttpObserver;

import app.network.response.BaseResponse;

import app.storage.PrefsHelper;

/**
 * 帐号登录
 */
public class CECAccountLoginView extends LinearLayout {

    public ClearEditText accountEditText;
    public ClearEditText passwordEditText;
    public CheckBox showPasswordCheckBox;
    public TextView forgetPasswordView;
    public Button loginButton;
    public ViewGroup passwordContainer;
    public ViewGroup accountContainer;
    public LoginViewModel viewModel;
    /**
     * Set in setupListeners only when the context is a CECLoginActivity; otherwise it stays null.
     */
    public CECLoginActivity activity;

    public CECAccountLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(LayoutRes.activity_account_login, this);
        bindViews();
        setupListeners();
        initViewModel();
    }

    /**
     * A checked box shows the password as plain text and an unchecked box masks it. The saved
     * cursor position is put back because swapping the transformation method can move the cursor.
     */
    private void togglePasswordVisibility(CompoundButton buttonView, boolean isChecked) {
        // 记录光标的位置
        int pos = passwordEditText.getSelectionStart();
        if (isChecked) {
            //选择状态 显示明文--设置为可见的密码
            passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            //默认状态显示密码
            passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // 保持光标的位置
        passwordEditText.setSelection(pos);
    }

    /**
     * Enables login after every change to the account field. Example: account "a" with a
     * five-character password leaves the button disabled, and a sixth character enables it.
     */
    public TextWatcher textWatcher = new SimpleTextWatcher() {
        @Override public void afterTextChanged(Editable editable) {
            String userName = accountEditText.getText().toString();
            String passWord = passwordEditText.getText().toString();
            boolean canLogin = userName.length() > 0 && passWord.length() >= 6;
            loginButton.setEnabled(canLogin);
        }
    };

    /**
     * The IDs resolve against the inflated layout, so this must run after inflation and before
     * setupListeners, which uses these fields.
     */
    public final void bindViews() {
        accountEditText = findViewById(IdRes.et_acount);
        passwordEditText = findViewById(IdRes.et_password);
        showPasswordCheckBox = findViewById(IdRes.cbox_show_password);
        forgetPasswordView = findViewById(IdRes.tv_forget_password);
        loginButton = findViewById(IdRes.btn_login);
        accountContainer = findViewById(IdRes.usernameViewLL);
        passwordContainer = findViewById(IdRes.passwordViewLL);
    }

    /**
     * Opens the main tabs, then fires a selectHomeTabIndex event whose payload is {"tabIndex":0};
     * Locale.US keeps the digits in ASCII form. Loading is hidden and the activity is finished
     * here, because the success callback does not do either itself.
     */
    public final void onLoginSuccess() {
        RouteNavigator.openMainTabs2(null);
        EventUrlHelper.performEvent("selectHomeTabIndex",
                String.format(Locale.US, "{\"tabIndex\":%d}", 0));
        if (activity!=null) {
            activity.hideLoading();
            activity.finish();
            activity.overridePendingTransition(AnimRes.ec_ui_anim_no_anim, AnimRes.ec_ui_anim_exit);
        }
    }

    /**
     * Starts CECChangePwdActivity with the caller's flag and the trimmed account text. The flag is
     * 11 from the forgot-password link and 12 from the 704 dialog, and nothing opens when there is
     * no hosting activity.
     */
    public final void openChangePassword(int from){
        Intent intent = new Intent(getContext(),CECChangePwdActivity.class);
        intent.putExtra("flag",from);
        intent.putExtra("username",accountEditText.getText().toString().trim());
        if (activity != null){
            activity.startActivity(intent);
            activity.overridePendingTransition(AnimRes.ec_ui_anim_no_anim, AnimRes.ec_ui_anim_no_anim);
        }
    }

    public final void setupListeners() {
        if(getContext() instanceof CECLoginActivity){
            activity = (CECLoginActivity) getContext();
        }
        // Each field's container swaps between two background drawables as focus enters and
        // leaves.
        accountEditText.setOnCustomFocusChangeListener(new ClearEditText.CustomFocusChangeListener() {
            @Override
            public void onFocusChanged(View v, boolean hasFocus) {
                if (hasFocus) {
                    accountContainer.setBackgroundResource(DrawableRes.ec_ui_shape_login_mobile_box);
                } else {
                    accountContainer.setBackgroundResource(DrawableRes.ec_ui_shape_gradient_blue_round_large);

                }
            }
        });


        passwordEditText.setOnCustomFocusChangeListener(new ClearEditText.CustomFocusChangeListener() {
            @Override
            public void onFocusChanged(View v, boolean hasFocus) {
                if (hasFocus) {
                    passwordContainer.setBackgroundResource(DrawableRes.ec_ui_shape_login_mobile_box);
                } else {
                    passwordContainer.setBackgroundResource(DrawableRes.ec_ui_shape_gradient_blue_round_large);
                }
            }
        });

        accountEditText.addTextChangedListener(textWatcher);
        // Applies textWatcher's rule to edits of the password field, so a change to either field
        // updates the button.
        passwordEditText.addTextChangedListener(new TextChangeWatcher(passwordEditText) {
            @Override public void onTextEdited(Editable editable) {
                String userName = accountEditText.getText().toString();
                String passWord = passwordEditText.getText().toString();
                boolean canLogin = userName.length() > 0 && passWord.length() >= 6;
                loginButton.setEnabled(canLogin);
            }
        });

        // Password input passes through EmojiAndSpaceFilter and is capped at 26 characters;
        // setFilters replaces any filters already on the field.
        passwordEditText.setFilters(new InputFilter[]{new EmojiAndSpaceFilter(), new InputFilter.LengthFilter(26)});
        showPasswordCheckBox.setOnCheckedChangeListener(this::togglePasswordVisibility);
        forgetPasswordView.setOnClickListener(new ViewClickListener() {

            @Override public void onViewClick(View view) {
                AnalyticsUtils.onEvent("CLICK_FORGET_PASSWORD_BUTTON");
                openChangePassword(11);
            }
        });


        loginButton.setOnClickListener(new ViewClickListener() {
            @Override public void onViewClick(View v) {
                login();
            }
        });
    }

    /**
     * Calls the factory's create directly, so the LoginViewModel is a new instance held only by
     * this view and not kept in a ViewModelStore.
     */
    public final void initViewModel() {
        viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(
                        (Application) getContext().getApplicationContext())
                .create(LoginViewModel.class);
    }

    /**
     * Shows loading first, then sends both texts untrimmed, unlike the username that
     * openChangePassword passes on.
     */
    public final void login() {
        if (activity!=null)
            activity.showLoadingDefault();
        final String account = accountEditText.getText().toString();
        final String password = passwordEditText.getText().toString();
        viewModel.loginByPassword(false, account, password, new BaseHttpObserver<UserInfoEntity>() {
            @Override
            public void onData(BaseResponse<UserInfoEntity> response, UserInfoEntity data) {
                // On success the raw account is saved under the "账号" key of the "ec_pre_data"
                // store, together with a flag recording that a password login succeeded.
                PrefsHelper.INSTANCE.putString("ec_pre_data",
                        "账号", account);
                PrefsHelper.INSTANCE.putBoolean("ec_pre_data",
                        "password_login_success_tag", true);
                AnalyticsUtils.onEvent("PASSWORD_LOGIN_SUCCESS");
                onLoginSuccess();
            }

            @Override
            public void handleError(BaseResponse<UserInfoEntity> response, int code, String msg) {
                // Loading is hidden before the error is reported in any form.
                if(activity != null){
                    activity.hideLoading();
                }
                // The confirm button of this dialog switches the host to phone-number login with
                // the arguments false and null.
                if(code ==706 ){
                    new DialogBuilder(getContext())
                            .setTitle(getContext().getString(StringRes.ec_user_texth6))
                            .setNegativeButton(getContext().getString(StringRes.ec_user_cancel), (dialog, which) -> dialog.dismiss())
                            .setPositiveButton(getContext().getString(StringRes.ec_user_code_login), (dialog, which) -> {
                                dialog.dismiss();
                                if(activity != null){
                                    activity.showPhoneNumberLogin(false,null);
                                }

                            }).create().show();
                }
                else if (code == 704) {
                    // Confirming this dialog opens the change-password screen with flag 12.
                    new DialogBuilder(getContext())
                            .setTitle(getContext().getString(StringRes.ec_user_texth4))
                            .setTitleAlignment(View.TEXT_ALIGNMENT_CENTER)
                            .setMessage(getContext().getString(StringRes.ec_user_texth5))
                            .setMessageAlignment(View.TEXT_ALIGNMENT_CENTER)
                            .setMessageColor(Color.GRAY)
                            .setNegativeButton(getContext().getString(StringRes.ec_user_cancel_title), (dialog, which) -> dialog.dismiss())
                            .setPositiveButton(getContext().getString(StringRes.ec_user_confirm), (dialog, which) -> {
                                dialog.dismiss();
                                openChangePassword(12);
                            }).create().show();

                } else if (code == 809) { // 帐号未设置密码
                    // The negative button starts the SetPassword route, with the login path as
                    // formScreen and the entered account as phone. The positive button switches to
                    // phone-number login with true and an empty string.
                    new DialogBuilder(getContext())
                            .setTitle(getContext().getString(StringRes.ec_user_texth7))
                            .setNegativeButton(getContext().getString(StringRes.ec_user_goto_set_password),
                                    (dialog, which) -> {
                                        dialog.dismiss();
                                        RequestParams requestParams = new RequestParams();
                                        requestParams.put("formScreen", "/user/account/login");
                                        requestParams.put("phone", account);
                                        RouteNavigator.performRnRoute("SetPassword",
                                                requestParams.toString(), false);
                                    })
                            .setPositiveButton(getContext().getString(StringRes.ec_user_code_login), (dialog, which) -> {
                                dialog.dismiss();
                                if(activity != null){
                                    activity.showPhoneNumberLogin(true, "");
                                }
                            }).create().show();
                } else {
                    // Any other code gets the observer's default error handling.
                    super.handleError(response, code, msg);
                }
            }


        });
    }



    /**
     * Exposes the account field to the host.
     */
    public EditText getAccountEditText() {
        return accountEditText;
    }

}
