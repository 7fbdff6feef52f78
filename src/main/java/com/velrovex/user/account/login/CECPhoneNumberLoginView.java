/*
 * Provides the phone-number and verification-code login form inside the login activity. Field
 * listeners keep two validity flags, and the login button is enabled only when both hold.
 * Requesting a code starts a 60-second countdown on a main-looper Handler, and that countdown also
 * controls the get-code button. Both network calls go through LoginViewModel and show the host's
 * loading indicator, which is hidden again on error or success. A successful login saves the
 * number, clears the password-login flag, opens the main tabs and finishes the host.
 */
package com.velrovex.user.account.login;

import app.route.EventUrlHelper;
import app.route.RouteNavigator;

import app.dialog2.DialogBuilder;
import app.network.response.BaseResponse;
import app.net.callback.BaseHttpObserver;
import app.storage.PrefsHelper;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.velrovex.base.bean.UserInfoEntity;
import com.velrovex.base.util.AnalyticsUtils;
import com.velrovex.base.util.KeyboardUtils;
import com.velrovex.base.util.ToastUtils;
import com.velrovex.platform.uikit.wiget.ClearEditText;
import com.velrovex.user.account.modify.CECChangePwdActivity;
import com.velrovex.user.account.widget.CECPhoneNumberEditText;

import java.util.Locale;

import watcher.SimpleTextWatcher;
import listener.ViewClickListener;

import loginres.AnimRes;
import loginres.DrawableRes;
import loginres.IdRes;
import loginres.LayoutRes;
import loginres.StringRes;

import app.user.login.LoginViewModel;

/**
 * 说明：手机验证码登录视图
 */
public class CECPhoneNumberLoginView extends LinearLayout {

    public CECPhoneNumberEditText phoneNumberEditText;
    public ClearEditText verifyCodeEditText;
    public TextView getCodeButton;
    public Button loginButton;
    public TextView tipText;
    public View phoneInputContainer, codeInputContainer;
    public LoginViewModel phoneLoginViewModel;
    /**
     * Set only when the view's context is a CECLoginActivity. Every use checks it for null, so in
     * any other host, loading, registration and finishing are skipped.
     */
    public CECLoginActivity loginActivity;
    /**
     * Reported by the phone field's change listener, not worked out here.
     */
    public boolean phoneNumberValid;
    public boolean codeValid;
    /**
     * Seconds left to show on the get-code button; each countdown starts it at 60.
     */
    public int countdownSeconds = 0;
    public boolean countingDown;
    /**
     * Created on the first countdown and set back to null on detach, so it is null before any code
     * is requested.
     */
    public Handler countdownHandler;

    public CECPhoneNumberLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context)
                .inflate(LayoutRes.PHONE_NUMBER_LOGIN_VIEW, this);
        bindViews();
        // setupListeners attaches to the fields that bindViews found, so it must run second. The
        // view model is created last and is only used on button clicks.
        setupListeners();
        initViewModel();
    }

    public final void bindViews() {
        phoneNumberEditText = findViewById(IdRes.PHONE_NUMBER_EDIT);
        verifyCodeEditText = findViewById(IdRes.VERIFY_CODE_EDIT);
        getCodeButton = findViewById(IdRes.GET_CODE_BUTTON);
        tipText = findViewById(IdRes.TIP_TEXT);
        loginButton = findViewById(IdRes.LOGIN_BUTTON);
        phoneInputContainer = findViewById(IdRes.PHONE_INPUT_CONTAINER);
        codeInputContainer = findViewById(IdRes.CODE_INPUT_CONTAINER);
    }

    public final void setupListeners() {
        if (getContext() instanceof CECLoginActivity) {
            loginActivity = (CECLoginActivity) getContext();
        }

        phoneNumberEditText.setOnCustomFocusChangeListener(new ClearEditText.CustomFocusChangeListener() {
            @Override
            public void onFocusChanged(View v, boolean hasFocus) {
                phoneInputContainer.setBackgroundResource(hasFocus ? DrawableRes.inputBackgroundFocused
                        : DrawableRes.inputBackgroundNormal);
            }
        });

        verifyCodeEditText.setOnCustomFocusChangeListener(new ClearEditText.CustomFocusChangeListener() {
            @Override
            public void onFocusChanged(View v, boolean hasFocus) {
                codeInputContainer.setBackgroundResource(hasFocus ? DrawableRes.inputBackgroundFocused
                        : DrawableRes.inputBackgroundNormal);
            }
        });

        phoneNumberEditText.setIsLogin(true);
        phoneNumberEditText.setOnPhoneNumberChangedListener(this::onPhoneNumberValidChanged);

        verifyCodeEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // A length of 6 or more counts as complete. Five digits keep login disabled, and
                // the sixth enables it if the number is also valid.
                codeValid = s.length() >= 6;
                updateLoginButtonState();
            }
        });

        getCodeButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                getIdentifyCode();
            }
        });

        loginButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                login();
            }
        });
    }

    public final void initViewModel() {
        phoneLoginViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance((Application) getContext().getApplicationContext())
                .create(LoginViewModel.class);
    }

    /**
     * If the number becomes valid while a countdown runs, the countdown stops and the label
     * resets, so a code can be requested again at once. In every case the get-code button is then
     * enabled exactly when the number is valid.
     */
    private void onPhoneNumberValidChanged(boolean valid) {
        phoneNumberValid = valid;
        if (countingDown && valid) {
            countdownHandler.removeCallbacks(countdownRunnable);
            getCodeButton.setText(getContext().getResources()
                    .getString(StringRes.getVerifyCode));
            countingDown = false;
        }
        getCodeButton.setEnabled(phoneNumberValid);
        updateLoginButtonState();
    }

    public final void updateLoginButtonState() {
        loginButton.setEnabled(phoneNumberValid && codeValid);
    }

    /**
     * Posting runs the focus and keyboard request on a later turn of the UI thread's queue, not
     * inside the network callback.
     */
    public final void focusEditTextDelayed(final EditText editText) {
        editText.post(new Runnable() {
            @Override
            public void run() {
                focusAndShowKeyboard(editText);
            }
        });
    }

    private void focusAndShowKeyboard(EditText editText) {
        editText.requestFocus();
        KeyboardUtils.showKeyboard(getContext(), editText);
    }

    // Ticks once per second until the verification code may be requested again
    public Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Trace: startCountdown sets 60 and posts a tick. Ticks one second apart show 60, 59,
            // down to 1, each decrementing and reposting. The tick after 1 finds 0, restores the
            // label and stops reposting, about 60 seconds after the start.
            if (countdownSeconds == 0) {
                getCodeButton.setText(getContext().getResources()
                        .getString(StringRes.getVerifyCode));
                countingDown = false;
                // When the countdown ends, the button is re-enabled only if the number is still
                // valid.
                if (phoneNumberValid) {
                    getCodeButton.setEnabled(true);
                }
            } else {
                getCodeButton.setText(String.format(Locale.getDefault(), getContext().getResources()
                        .getString(StringRes.COUNTDOWN_FORMAT), String.valueOf(countdownSeconds)));
                countdownSeconds--;
                countdownHandler.postDelayed(this, 1000);
            }
        }
    };

    public boolean isPhoneNumberValid() {
        return phoneNumberValid;
    }

    public CECPhoneNumberEditText getPhoneNumberEditText() {
        return phoneNumberEditText;
    }

    /**
     * The flag extra carries requestCode unchanged. The username extra is the field text with
     * spaces removed, e.g. "123 4567 8901" becomes "12345678901".
     */
    public final void openChangePassword(int requestCode) {
        Intent intent = new Intent(getContext(), CECChangePwdActivity.class);
        intent.putExtra("flag", requestCode);
        intent.putExtra("username", phoneNumberEditText.getText()
                .toString()
                .trim()
                .replaceAll(" ", ""));
        if (loginActivity != null) {
            loginActivity.startActivity(intent);
            loginActivity.overridePendingTransition(AnimRes.ENTER_ANIM, AnimRes.ENTER_ANIM);
        }
    }

    /**
     * The countdown starts and focus moves to the code field only after a successful request. A
     * failed request just hides loading and leaves the button as it was.
     */
    private void getIdentifyCode() {
        if (loginActivity != null) {
            loginActivity.showLoadingDefault();
        }
        String phone = phoneNumberEditText.getValidPhoneNumber()
                .toString();
        phoneLoginViewModel.requestVerifyCode(phone, new BaseHttpObserver<Object>() {
            @Override
            public void handleError(BaseResponse<Object> baseResponse, int code, String msg) {
                // Base error handling runs first, then the loading indicator is hidden.
                super.handleError(baseResponse, code, msg);
                if (loginActivity != null) {
                    loginActivity.hideLoading();
                }
            }

            @Override
            public void onData(BaseResponse<Object> baseResponse, Object object) {
                if (loginActivity != null) {
                    loginActivity.hideLoading();
                }
                startCountdown();
                ToastUtils.showShortToast("已发送至手机短信");
                focusEditTextDelayed(verifyCodeEditText);
            }
        });
    }

    public final void login() {
        if (loginActivity != null) {
            loginActivity.showLoadingDefault();
        }

        String phone = phoneNumberEditText.getValidPhoneNumber()
                .toString();
        String code = verifyCodeEditText.getText()
                .toString();

        // phone and code are captured here, so the 702 dialog hands the exact submitted values to
        // registration.
        phoneLoginViewModel.loginByVerifyCode(true, phone, code, new BaseHttpObserver<UserInfoEntity>() {
            @Override
            public void handleError(BaseResponse<UserInfoEntity> baseResponse, int errorCode, String msg) {
                if (loginActivity != null) {
                    loginActivity.hideLoading();
                }
                // Error 702 offers registration with the entered number and code, and 704 offers
                // the change-password screen with flag 12. Any other code falls back to the base
                // observer's handling.
                if (errorCode == 702) {
                    new DialogBuilder(getContext()).setTitle("该手机号尚未注册")
                            .setTitleAlignment(4)
                            .setNegativeButton("重新输入", (dialog, which) -> dialog.dismiss())
                            .setPositiveButton("去注册", (dialog, which) -> {
                                dialog.dismiss();
                                if (loginActivity != null) {
                                    loginActivity.openRegisterWithAuthCode(phone, code);
                                }
                            })
                            .create()
                            .show();
                } else if (errorCode == 704) {
                    new DialogBuilder(getContext())
                            .setTitle(getContext().getString(StringRes.TITLE_TEXT))
                            .setTitleAlignment(4)
                            .setMessage(getContext().getString(StringRes.MESSAGE_TEXT))
                            .setMessageAlignment(4)
                            .setMessageColor(Color.GRAY)
                            .setNegativeButton(getContext().getString(StringRes.NEGATIVE_BUTTON_TEXT), (dialog, which) -> dialog.dismiss())
                            .setPositiveButton(getContext().getString(StringRes.POSITIVE_BUTTON_TEXT), (dialog, which) -> {
                                dialog.dismiss();
                                openChangePassword(12);
                            })
                            .create()
                            .show();
                } else {
                    super.handleError(baseResponse, errorCode, msg);
                }
            }

            @Override
            public void onData(BaseResponse<UserInfoEntity> baseResponse, UserInfoEntity userInfo) {
                // Saves the number for the next prefill and stores false for the password flag, so
                // the next login screen opens on the phone form with this number.
                PrefsHelper prefs = PrefsHelper.INSTANCE;
                prefs.putString("ec_pre_data", "手机号", phone);
                prefs.putBoolean("ec_pre_data", "password_login_success_tag", false);
                AnalyticsUtils.onEvent("VERIFYCODE_LOGIN_SUCCESS");
                dismissKeyboard();
            }
        });
    }

    /**
     * Moves focus off the code field and onto its parent before leaving.
     */
    public final void dismissKeyboard() {
        verifyCodeEditText.clearFocus();
        ((ViewGroup) verifyCodeEditText.getParent()).requestFocus();
        goHomeAndFinish();
    }

    public final void goHomeAndFinish() {
        RouteNavigator.openMainTabs2(null);
        // Asks the home screen to select tab 0. The JSON payload is formatted with Locale.US so
        // the digit is always ASCII.
        EventUrlHelper.performEvent("selectHomeTabIndex", String.format(Locale.US, "{\"tabIndex\":%d}", 0));
        if (loginActivity != null) {
            loginActivity.hideLoading();
            loginActivity.finish();
            loginActivity.overridePendingTransition(AnimRes.ENTER_ANIM, AnimRes.EXIT_ANIM);
        }
    }

    /**
     * Disables the button before the first tick, sets the count to 60 and posts the first tick at
     * once.
     */
    public void startCountdown() {
        getCodeButton.setEnabled(false);
        countingDown = true;
        countdownSeconds = 60;

        if (countdownHandler == null) {
            countdownHandler = new Handler(Looper.getMainLooper());
        }
        countdownHandler.post(countdownRunnable);
    }

    @Override
    public void onDetachedFromWindow() {
        // Removing all callbacks stops pending ticks once the view leaves the window. Setting the
        // handler to null makes the next startCountdown create a new one.
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
            countdownHandler = null;
        }
        super.onDetachedFromWindow();
    }
}
