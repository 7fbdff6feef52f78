/*
 * Runs a three-step password reset screen. In step one the user enters an account and
 * queryUserProfile loads its profile; if a cellphone is bound, an SMS code is requested and step
 * two opens with a 60-second resend countdown. In step two the six-digit code is checked by
 * verifyIdentifyCode, and in step three the new password is sent with the saved cellPhone and
 * verifyCode. A success then logs in through userService.changePassword and opens the main tabs.
 * The fields step, countdown, username, cellPhone, verifyCode and phoneInfo carry state between
 * these asynchronous callbacks, so each step relies on values stored by the one before it.
 */
package com.velrovex.user.account.modify;

import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velrovex.base.bean.UserInfoEntity;
import com.velrovex.base.ui.CECBaseActivity;
import com.velrovex.base.util.AnalyticsUtils;
import com.velrovex.base.util.ResourceUtils;
import com.velrovex.base.util.ToastUtils;
import com.velrovex.platform.uikit.wiget.ClearEditText;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.user.model.LoginToken;
import app.user.model.ResultStatus;
import app.user.model.UserProfile;

import accountservice.AccountService;

import app.dialog.PhoneDialogHelper;

import app.net.callback.BaseHttpObserver;

import app.network.response.BaseResponse;

import res.AnimRes;
import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import app.route.EventUrlHelper;
import app.route.RouteNavigator;

import app.account.EmojiAndSpaceFilter;
import app.account.PasswordValidator;
import app.account.TextChangeWatcher;

import watcher.SimpleTextWatcher;

import userservice.UserService;

/**
 * Registered with ARouter under this path, so other screens open it by route string rather than by
 * class.
 */
@Route(path = "/user/account/changePwd")
public class CECChangePwdActivity extends CECBaseActivity {

    /**
     * Read from the intent with 11 as the default; 11 and 12 each pick a title, and only 11 sends
     * the forget-password analytics events.
     */
    public int flag;

    /**
     * Starts as the intent extra and is replaced by the profile's login name before a code is
     * sent; both sendIdentifyCode and verifyIdentifyCode use this value, not the account field
     * text.
     */
    public String username;
    /**
     * Seconds left before a new code may be requested; refreshButtons enables the get-code button
     * only while this is zero.
     */
    public int countdown = 0;
    public UserProfile phoneInfo;
    public AccountService verifyService;
    public UserService userService;
    /**
     * Set from the profile's isCassUser result, not from isBindCellphone, and read only by
     * updateHints.
     */
    public boolean isPhoneBound = false;
    /**
     * Passed unchanged to both the send and verify code calls, so the two requests use the same
     * business type.
     */
    public String bizType = "FIND_PASSWORD";

    public int hintVisibility = View.VISIBLE;
    public int maxPasswordLength = 26;
    /**
     * Current visible step, 1 to 3; showStep and onBackPressed read it.
     */
    public int step = 1;

    public TextView hintText;
    public TextView statusText;
    public ClearEditText accountEdit;
    public ClearEditText verifyCodeEdit;
    public ClearEditText passwordEdit;
    public TextView getCodeView;
    public Button accountNextButton;
    public Button verifyNextButton;

    public TextView phoneText;
    public Handler handler;
    public Button submitButton;
    public AppCompatCheckBox showPwdCheckBox;
    public String cellPhone;
    public String verifyCode;
    public CountdownTask countdownTask;
    /**
     * Blocks a second sendIdentifyCode while one is in flight; both callbacks reset it, so a
     * request that fails can be retried.
     */
    private boolean codeRequesting = false;

    public LinearLayout step1Layout;
    public LinearLayout step2Layout;
    public LinearLayout step3Layout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: initServices reads the intent username that initViews uses to prefill the
        // account field, and bindListeners needs the views found by initViews.
        super.onCreate(savedInstanceState);
        trackPage("user/account/changePwd");
        setContentView(LayoutRes.user_activity_change_pwd);
        initServices();
        initViews();
        bindListeners();
    }

    public final void initServices() {
        if (getIntent() != null) {
            flag = getIntent().getIntExtra("flag", 11);
            username = getIntent().getStringExtra("username");
        }

        // Both view models come straight from the application factory rather than a provider tied
        // to this activity, so each onCreate gets new instances.
        verifyService = ViewModelProvider.AndroidViewModelFactory.getInstance((Application) getApplicationContext()).create(AccountService.class);
        userService = ViewModelProvider.AndroidViewModelFactory.getInstance((Application) getApplicationContext()).create(UserService.class);

        // The no-argument Handler binds to the calling thread's looper, here the main thread, so
        // countdown ticks can touch views.
        handler = new Handler();
        countdownTask = new CountdownTask();
    }

    public final void initViews() {
        accountEdit = findViewById(IdRes.account_edit);
        verifyCodeEdit = findViewById(IdRes.verify_code_edit);
        passwordEdit = findViewById(IdRes.password_edit);
        getCodeView = findViewById(IdRes.get_verify_code_button);
        phoneText = findViewById(IdRes.phone_display_text);
        statusText = findViewById(IdRes.verify_code_status_text);
        showPwdCheckBox = findViewById(IdRes.show_password_checkbox);
        hintText = findViewById(IdRes.change_pwd_hint_text);
        accountNextButton = findViewById(IdRes.change_pwd_account_next_button);
        verifyNextButton = findViewById(IdRes.change_pwd_verify_next_button);
        submitButton = findViewById(IdRes.submit_button);
        step1Layout = findViewById(IdRes.verfify_account_layout);
        step2Layout = findViewById(IdRes.verfify_phone_layout);
        step3Layout = findViewById(IdRes.verfify_code_layout);
        // 设置用户名输入框
        if (!TextUtils.isEmpty(username)) {
            // With a prefilled name, the caret goes to the end and the next button starts enabled
            // without any typing.
            accountEdit.setText(username);
            accountEdit.setSelection(username.length()); // 将光标移动到文本末尾。
            if (username.length() > 0) {
                accountNextButton.setEnabled(true);
            }
        } else {
            // An empty or missing name leaves step one's next button disabled until the text
            // watcher sees input.
            accountNextButton.setEnabled(false);
        }
        // Any flag other than 11 or 12 leaves the title as set by the base activity.
        showInitialHint();
        step = 1;
        showStep(step);
    }

    public final void showInitialHint() {
        if (flag == 11) {
            setTitleText(ResourceUtils.getStringById(StringRes.assure_account));
        } else if (flag == 12) {
            setTitleText(ResourceUtils.getStringById(StringRes.account_safe));
        }
    }

    public final void bindListeners() {

        // One watcher instance is shared by the account and code fields; any edit re-evaluates all
        // four buttons at once.
        SimpleTextWatcher simpleTextWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                refreshButtons();
            }
        };

        // Tapping the empty area of step three takes focus from the password field, which triggers
        // the validation toast in onPwdFocusChanged.
        step3Layout.setOnClickListener(v -> clearPwdFocus(v));

        accountEdit.addTextChangedListener(simpleTextWatcher);
        verifyCodeEdit.addTextChangedListener(simpleTextWatcher);

        passwordEdit.setOnCustomFocusChangeListener((view, hasFocus) -> onPwdFocusChanged(view, hasFocus));

        TextChangeWatcher textChangeWatcher = new TextChangeWatcher(passwordEdit) {
            @Override
            public void onTextEdited(Editable editedText) {
                refreshButtons();
            }
        };
        passwordEdit.addTextChangedListener(textChangeWatcher);
        // The filters apply to typed and pasted text alike: emoji and spaces are dropped, and
        // input is capped at 26 characters.
        passwordEdit.setFilters(new InputFilter[]{new EmojiAndSpaceFilter(), new InputFilter.LengthFilter(26)});

        getCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getIdentifyCode(v);
            }
        });

        accountNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadVerifyPhoneNum(v);
                if (flag == 11) {
                    AnalyticsUtils.onEvent("CLICK_FORGET_PASSWORD_CONFIRM_ACCOUNT_NEXT_BUTTON");
                }
            }
        });

        verifyNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadVerifyCode(v);
                if (flag == 11) {
                    AnalyticsUtils.onEvent("CLICK_FORGET_PASSWORD_VERIFYCODE_NEXT_BUTTON");
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updatePWD(view);
            }
        });

        // 注册复选框监听事件
        showPwdCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (passwordEdit != null) {
                    int offset = passwordEdit.getSelectionStart(); // 保存当前光标位置
                    if (isChecked) { // 显示密码
                        passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    } else { // 隐藏密码
                        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    // Changing the transformation method can move the cursor, so the saved offset
                    // is restored afterwards.
                    passwordEdit.setSelection(offset); // 设置新的光标位置
                }
            }
        });
    }

    private void clearPwdFocus(View v) {
        if (passwordEdit.hasFocus()) {
            passwordEdit.clearFocus();
        }
    }

    /**
     * Every call restarts the 60-second countdown, but the move to step two happens only from step
     * one with a loaded profile. The code field is cleared so a previous attempt's digits cannot
     * enable its next button.
     */
    public final void advanceStep() {
        startCountdown();
        if (step == 1 && phoneInfo != null) {
            verifyCodeEdit.setText("");
            step = 2;
            showStep(step);
            phoneText.setText(phoneInfo.getUserLoginName());
            // Disables resend right after the switch, before the first countdown tick has run.
            setGetCodeEnabled(false);
            updateHints();
        }
    }

    private void onPwdFocusChanged(View v, boolean hasFocus) {
        // Validates only when focus leaves the field, so partial input while typing shows no
        // toast.
        if (!hasFocus && passwordEdit.getText() != null && !PasswordValidator.isValidPassword(passwordEdit.getText().toString())) {
            ToastUtils.showShortToast(getResources().getString(StringRes.invalid_password_toast));
        }
    }

    /**
     * Both branches set the same hint and rule text; only the bound branch also shrinks the
     * password text to 12sp.
     */
    public final void updateHints() {
        if (isPhoneBound) {
            hintVisibility = View.GONE;
            passwordEdit.setHint(ResourceUtils.getStringById(StringRes.input_password_hint));
            passwordEdit.setTextSize(12);
            hintText.setText(ResourceUtils.getStringById(StringRes.password_rule_hint));
        } else {
            hintVisibility = View.GONE;
            passwordEdit.setHint(ResourceUtils.getStringById(StringRes.input_password_hint));
            hintText.setText(ResourceUtils.getStringById(StringRes.password_rule_hint));
        }
    }

    /**
     * Runs on every keystroke. For example, a code of "12345" keeps verify disabled and "123456"
     * enables it; get-code stays disabled while countdown is above zero.
     */
    public final void refreshButtons() {
        String account  = accountEdit.getText().toString();
        String code     = verifyCodeEdit.getText().toString();
        String password = passwordEdit.getText().toString();

        accountNextButton.setEnabled(account.length() > 0);
        setGetCodeEnabled(countdown == 0);
        verifyNextButton.setEnabled(code.length() == 6);
        submitButton.setEnabled(PasswordValidator.isValidPassword(password));
    }

    public final void showStep(int stepToShow) {
        // Returns quietly if the layouts are not yet bound; a step number outside 1 to 3 leaves
        // visibility unchanged.
        if (step1Layout == null || step2Layout == null || step3Layout == null) {
            return;
        }

        if (stepToShow == 1) {
            step1Layout.setVisibility(View.VISIBLE);
            step2Layout.setVisibility(View.GONE);
            step3Layout.setVisibility(View.GONE);
        } else if (stepToShow == 2) {
            step1Layout.setVisibility(View.GONE);
            step2Layout.setVisibility(View.VISIBLE);
            step3Layout.setVisibility(View.GONE);
        } else if (stepToShow == 3) {
            step1Layout.setVisibility(View.GONE);
            step2Layout.setVisibility(View.GONE);
            step3Layout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Only step two steps back; from step three the whole screen closes, so the verified code
        // is not reused.
        if (step == 2) {
            step = 1;
            showStep(step);
        } else {
            super.onBackPressed();
        }
    }

    public final void setGetCodeEnabled(boolean enabled) {
        if (getCodeView != null) {
            getCodeView.setEnabled(enabled);
            // The text colour follows the enabled state so the button looks disabled during the
            // countdown.
            getCodeView.setTextColor(enabled ? ResourceUtils.getColorById(ColorRes.btn_enable_green) :
                    ResourceUtils.getColorById(ColorRes.btn_unable_green));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any pending tick so the countdown stops touching views after the activity is
        // gone.
        handler.removeCallbacks(countdownTask);
    }

    public void startCountdown() {
        getCodeView.setEnabled(false);
        countdown = 60;
        // Clearing pending ticks before posting keeps a single chain running; two chains would
        // decrement twice per second. Starting at 60, the first tick shows 60, the value reaches 0
        // after 60 ticks, and the next tick re-enables the button.
        handler.removeCallbacks(countdownTask);
        handler.post(countdownTask);
    }

    /**
     * The view argument is ignored, so requestPhoneInfo can call this with null.
     */
    public void getIdentifyCode(View view) {
        if (codeRequesting) {
            return;
        }
        codeRequesting = true;
        verifyService.sendIdentifyCode(username, bizType, new BaseHttpObserver<Object>() {
            @Override
            public void handleError(BaseResponse<Object> baseResponse, int errCode, String msg) {
                codeRequesting = false;
                super.handleError(baseResponse, errCode, msg);
                // Error code 774 still moves to step two and starts the countdown, but without the
                // sent toast or status text.
                if (errCode == 774) {
                    advanceStep();
                }
            }

            @Override
            public void onData(BaseResponse<Object> response, Object object) {
                codeRequesting = false;
                advanceStep();
                ToastUtils.showShortToast("已发送至手机短信");
                statusText.setVisibility(View.VISIBLE);
                statusText.setTextColor(ResourceUtils.getColorById(ColorRes.font_orange));
                statusText.setText(ResourceUtils.getStringById(StringRes.has_sent));
            }
        });
    }

    public void loadVerifyPhoneNum(View view) {
        String userName = accountEdit.getText().toString();
        // Loading stays visible until the profile callback, which hides it on both outcomes.
        showLoadingDefault();
        requestPhoneInfo(userName);
    }

    public final void requestPhoneInfo(String userName) {
        verifyService.queryUserProfile(userName, new BaseHttpObserver<UserProfile>() {
            @Override
            public void handleError(BaseResponse<UserProfile> response, int errCode, String msg) {
                super.handleError(response, errCode, msg);
                hideLoading();
                // Clearing the profile on error makes a later advanceStep stay on step one; a null
                // result instead returns and keeps any earlier profile.
                phoneInfo = null;
            }

            @Override
            public void onData(BaseResponse<UserProfile> response, UserProfile results) {
                super.onData(response, results);
                hideLoading();
                if (results == null) {
                    return;
                }
                phoneInfo = results;
                if (phoneInfo.isCassUser()) {
                    isPhoneBound = true;
                } else {
                    isPhoneBound = false;
                }

                //直接显示提示
                updateHints();

                if (phoneInfo.isBindCellphone()) {
                    // Stores the login name for the code calls and the cellphone for updatePWD,
                    // then requests a code without a further tap.
                    username = phoneInfo.getUserLoginName();
                    cellPhone = phoneInfo.getCellphone();
                    getIdentifyCode(null);
                } else {
                    //弹出相关层级提示
                    PhoneDialogHelper.showPasswordHint(CECChangePwdActivity.this, flag);
                }

            }
        });
    }

    public void loadVerifyCode(View view) {
        showLoadingDefault();
        // The code is read from the field when sent; on success the same text is kept in
        // verifyCode for updatePWD.
        verifyService.verifyIdentifyCode(username, bizType, verifyCodeEdit.getText().toString(), new BaseHttpObserver<ResultStatus>() {
            @Override
            public void handleError(BaseResponse<ResultStatus> response, int errCode, String msg) {
                super.handleError(response, errCode, msg);
                hideLoading();
            }

            @Override
            public void onData(BaseResponse<ResultStatus> response, ResultStatus result) {
                super.onData(response, result);
                hideLoading();
                if (result == null) {
                    return;
                }
                if (result.isSuccess()) {
                    verifyCode = verifyCodeEdit.getText().toString();
                    hintText.setText(ResourceUtils.getStringById(StringRes.password_rule_hint));
                    statusText.setTextColor(ResourceUtils.getColorById(ColorRes.color_grey_666666));
                    statusText.setText(ResourceUtils.getStringById(StringRes.can_set_pwd_hint));
                    //清除密码status，隐藏密码
                    showPwdCheckBox.setChecked(false);
                    // setChecked(false) fires the listener only when the box was checked, so
                    // masking is also set here directly.
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    step = 3;
                    showStep(step);
                } else {
                    // A failed check shows the server message only when it is non-empty; otherwise
                    // the user stays on step two with no toast.
                    if (!TextUtils.isEmpty(result.getMessage())) {
                        ToastUtils.showShortToast(result.getMessage());
                    }
                }
            }
        });
    }

    /**
     * 修改密码
     */
    public void updatePWD(View view) {
        showLoadingDefault();
        // Trimmed before sending; the space filter should already have kept spaces out of the
        // field.
        final String password = passwordEdit.getText().toString().trim();
        // Depends on cellPhone stored in step one and verifyCode stored in step two.
        verifyService.updatePassword(cellPhone, password, verifyCode, new BaseHttpObserver<LoginToken>() {
            @Override
            public void handleError(BaseResponse<LoginToken> response, int errCode, String msg) {
                hideLoading();
                // Error code 739 shows the server message as a toast instead of the base
                // observer's handling.
                if (errCode == 739) {
                    ToastUtils.showShortToast(msg);
                } else {
                    super.handleError(response, errCode, msg);
                }
            }

            @Override
            public void onData(BaseResponse<LoginToken> response, LoginToken results) {
                super.onData(response, results);
                hideLoading();
                if (results == null) {
                    return;
                }
                boolean isSuccess = results.isSuccess();
                if (isSuccess) {
                    ToastUtils.showShortToast("密码设置成功");
                    Map<String, Object> map = new HashMap<>();
                    map.put("cellPhone", cellPhone);
                    EventUrlHelper.performEventWithParams("updatePWD", map);
                    if (flag == 11) {
                        AnalyticsUtils.onEvent("FORGET_PASSWORD_UPDATE_SUCCESS");
                    }
                    // After a successful update, signs in with the new password so the user does
                    // not have to log in manually.
                    doResetPassword(cellPhone, password);
                } else {
                    ToastUtils.showShortToast("密码设置失败");
                }
            }
        });
    }

    /**
     * 重置密码登录
     */
    public final void doResetPassword(String cellPhone, String password) {
        // Any error or a null user opens the login screen instead; only a returned user finishes
        // into the main tabs.
        userService.changePassword(cellPhone, password, new BaseHttpObserver<UserInfoEntity>() {
            @Override
            public void handleError(BaseResponse<UserInfoEntity> response, int errCode, String msg) {
                super.handleError(response, errCode, msg);
                RouteNavigator.openGarageLogin();
            }

            @Override
            public void onData(BaseResponse<UserInfoEntity> response, UserInfoEntity info) {
                if (info != null) {
                    finishActivity(true);
                } else {
                    RouteNavigator.openGarageLogin();
                }
            }
        });
    }

    /**
     * Closes this screen and opens the main tabs; with isSendMsg true it also applies a slide
     * transition and selects a home tab.
     */
    public final void finishActivity(boolean isSendMsg) {
        hideLoading();
        finish();
        RouteNavigator.openMainTabs2(null);
        if (isSendMsg) {
            overridePendingTransition(AnimRes.slide_left_in, AnimRes.slide_right_out);
            // Locale.US keeps the digit ASCII, producing {"tabIndex":0}.
            String params = String.format(Locale.US, "{\"tabIndex\":%d}", 0);
            EventUrlHelper.performEvent("selectHomeTabIndex", params);
        }
    }

    /**
     * Each run either shows the normal label and re-enables the button when the count is zero, or
     * shows the seconds left, decrements, and posts itself again one second later.
     */
    public class CountdownTask implements Runnable {

        @Override
        public void run() {
            if (countdown == 0) {
                getCodeView.setText(getString(StringRes.get_verity_code));
                setGetCodeEnabled(true);
            } else {
                // The countdown value fills the prefix format string's integer placeholder, using
                // the device locale.
                getCodeView.setText(String.format(Locale.getDefault(), ResourceUtils.getStringById(StringRes.get_code_countdown_prefix), countdown));
                getCodeView.setTextColor(ResourceUtils.getColorById(ColorRes.btn_unable_green));
                --countdown;//倒计时
                handler.postDelayed(countdownTask, 1000);
            }
        }
    }
}
