/*
 * Runs a screen that binds a phone number to the signed-in account. The user types an 11-digit
 * number, which triggers a company lookup that may offer a rebind dialog. They then request an SMS
 * code, which starts a 60-second countdown on the get-code label, and submit the number with a
 * 6-digit code to the account service. Text watchers keep both buttons' enabled state in step with
 * the inputs. The countdown and the request guard share the `countdown` field.
 */
package com.velrovex.user.account.modify;

import android.app.Application;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velrovex.base.ui.CECBaseActivity;
import com.velrovex.base.util.ResourceUtils;
import com.velrovex.base.util.ToastUtils;
import com.velrovex.platform.uikit.wiget.ClearEditText;
import com.velrovex.user.account.widget.CECPhoneNumberEditText;

import app.dialog.PhoneDialogHelper;
import app.dialog.PhoneUpdateTracker;
import app.net.callback.BaseHttpObserver;
import app.network.response.BaseResponse;
import app.route.RouteNavigator;
import app.session.AppBootstrap;
import app.user.model.CompanyResult;
import app.user.model.ResultStatus;
import accountservice.AccountService;
import watcher.SimpleTextWatcher;

import java.util.Locale;

import res.AnimRes;
import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

@Route(path = "/user/account/bindPhone")
public class CECBindPhoneActivity extends CECBaseActivity {
    public CECPhoneNumberEditText phoneInput;
    public ClearEditText codeInput;
    public TextView getCodeView;//获取验证码按钮
    public int countdown = 0; //倒计时
    public Handler handler;
    public CountdownRunnable countdownTask;//倒计时任务
    public Button submitButton;
    public AccountService accountService;
    public String fromActivity;

    /**
     * Business type sent with each verification-code request.
     */
    public String smsBizType = "USER_UPDATE";
    /**
     * Stays -1 unless the intent carries "fromTag"; only the value 50 makes initData read
     * fromActivity from intent extras instead of the route query parameters.
     */
    public int fromTag = -1;
    /**
     * Set while a code request is in flight so that repeated taps send only one request; both
     * callbacks reset it.
     */
    private boolean codeRequesting = false;

    /**
     * 处理验证码倒计时
     */
    public class CountdownRunnable implements Runnable {

        @Override
        public void run() {
            // At zero the label is restored, but the button is re-enabled only if the phone field
            // still holds 11 digits. Otherwise it waits for the text watcher to enable it.
            if (countdown == 0) {
                getCodeView.setText(getString(StringRes.get_verify_code));
                if (phoneInput.getValidPhoneNumber().toString().length() == 11) {
                    setGetCodeButtonEnabled(true);
                }
            } else {
                getCodeView.setText(String.format(Locale.getDefault(), ResourceUtils.getStringById(StringRes.countdown_format), countdown));
                getCodeView.setTextColor(ResourceUtils.getColorById(ColorRes.text_disabled));
                // Each tick shows the current value, decrements it and reposts itself one second
                // later. Starting from 60, it shows 60 down to 1, and the run at 0 resets the
                // label about 60 seconds after the start.
                countdown--;
                handler.postDelayed(countdownTask, 1000L);
            }
        }
    }

    public final void setGetCodeButtonEnabled(boolean isEnabled) {
        // Skips the update when the view has not been found yet.
        if (getCodeView != null ) {
            getCodeView.setEnabled(isEnabled);
            getCodeView.setTextColor(isEnabled ? ResourceUtils.getColorById(ColorRes.text_enabled): ResourceUtils.getColorById(ColorRes.text_disabled));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(AnimRes.back_enter, AnimRes.back_exit);
        // When the screen was opened from the main flow, leaving it also opens the main tabs.
        if ("MAIN".equalsIgnoreCase(fromActivity)) {
            RouteNavigator.openMainTabs2(null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //路由的页面
        trackPage("user/account/bindPhone");
        setContentView(LayoutRes.activity_bind_phone);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // The order matters: initData creates the handler and the service, initViews finds the
        // views, and initListeners dereferences those views, so it must come last.
        initData();
        initViews();
        initListeners();
    }

    public final void initData() {
        if (getIntent() != null) {
            // Defaults to -1 when the extra is absent.
            fromTag = getIntent().getIntExtra("fromTag", -1);
        }
        if (fromTag == 50) {
            fromActivity = getIntent().getStringExtra("fromActivity");
        } else {
            if (getQueryParams() != null) {
                Object fromActivityStr = getQueryParams().get("fromActivity");
                fromActivity = (String) fromActivityStr;
            }
        }
        // The factory's create builds a new instance directly, so the service is not kept in this
        // activity's ViewModelStore.
        AccountService viewModel = ViewModelProvider.AndroidViewModelFactory
                .getInstance((Application) getApplicationContext())
                .create(AccountService.class);
        accountService = viewModel;
        // The no-argument Handler binds to the current thread's looper, here the main thread, so
        // countdown ticks can update views.
        handler = new Handler();
        countdownTask = new CountdownRunnable();
    }


    public final void initListeners() {
        phoneInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                String phoneNumber = phoneInput.getValidPhoneNumber().toString();
                String code = codeInput.getText().toString();
                // The company lookup runs on every edit that leaves exactly 11 digits, not only
                // the first time 11 is reached.
                if (phoneNumber.length() == 11 ) {
                    checkPhoneNumber(phoneNumber);
                }
                submitButton.setEnabled(canSubmit(phoneNumber, code));
                // Re-evaluated on each edit, but canRequestCode stays false while a countdown is
                // running, so typing cannot re-enable the button mid-countdown.
                setGetCodeButtonEnabled(canRequestCode(phoneNumber));
            }
        });
        codeInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                String phoneNumber = phoneInput.getValidPhoneNumber().toString();
                String code = codeInput.getText().toString();
                submitButton.setEnabled(canSubmit(phoneNumber, code));
                setGetCodeButtonEnabled(canRequestCode(phoneNumber));
            }
        });
        getCodeView.setOnClickListener(this::getIdentifyCode);
        submitButton.setOnClickListener(this::verifyPhoneNum);
    }

    public final void initViews() {
        getCodeView = findViewById(IdRes.tv_get_code);
        phoneInput = findViewById(IdRes.et_phone);
        codeInput = findViewById(IdRes.et_code);
        phoneInput.setFocusable(true);
        phoneInput.setFocusableInTouchMode(true);
        phoneInput.requestFocus();
        submitButton = findViewById(IdRes.btn_submit);
        setGetCodeButtonEnabled(false);
    }

    public final boolean canRequestCode(String phoneNumber) {
        // For example, "13800000000" with countdown 0 gives true, while the same number at
        // countdown 42 gives false.
        return phoneNumber.length() == 11 && countdown == 0;
    }

    public final boolean canSubmit(String phoneNumber, String code) {
        // Exact lengths are required, so 5 or 7 code characters keep submit disabled.
        return phoneNumber.length() == 11 && code.length() == 6;
    }

    public final void checkPhoneNumber(String phoneNumber) {
        accountService.queryPhoneCompany(phoneNumber, new BaseHttpObserver<CompanyResult>() {
            @Override
            public void handleError(BaseResponse<CompanyResult> response, int code, String message) {
                super.handleError(response, code, message);
                hideLoading();
            }

            @Override
            public void onData(BaseResponse<CompanyResult> response, CompanyResult data) {
                super.onData(response, data);
                hideLoading();
                // A missing result, company or company name shows nothing and leaves the input as
                // it is.
                if (data == null) {
                    return;
                }
                CompanyResult.CompanyDetail company = data.getCompany();
                if (company == null) {
                    return;
                }
                String name = company.getCompanyName();
                if (!TextUtils.isEmpty(name)) {
                    showConfirmDialog(name, codeInput);
                }
            }
        });
    }

    public final void showConfirmDialog(String name, EditText editText) {
        // Passes clearPhoneInput as the dialog's click callback.
        PhoneDialogHelper.showRebindDialog(this, name, editText, this::clearPhoneInput);
    }

    private void clearPhoneInput(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
        // Clearing the field fires the phone watcher, which disables both buttons because the
        // length becomes 0.
        phoneInput.setText("");
    }

    public void back(View v) {
        // Delegates to onBackPressed so the same transition and main-tab routing apply.
        onBackPressed();
    }

    public void verifyPhoneNum(View v) {
        String phoneNumber = phoneInput.getValidPhoneNumber().toString();
        String code = codeInput.getText().toString();
        // The empty checks only guard against blank input; length rules are enforced earlier by
        // the button's enabled state.
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.showShortToast("手机号不能为空");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showShortToast("验证码不能为空");
            return;
        }
        showLoadingDefault();
        accountService.bindPhone(phoneNumber, code, new BaseHttpObserver<ResultStatus>() {

            @Override
            public void handleError(BaseResponse<ResultStatus> response, int code, String message) {
                super.handleError(response, code, message);
                hideLoading();
            }

            @Override
            public void onData(BaseResponse<ResultStatus> response, ResultStatus data) {
                super.onData(response, data);
                hideLoading();
                // On a non-success result the loading indicator is hidden and the screen stays
                // open for another try.
                if (data != null && data.isSuccess()) {
                    ToastUtils.showShortToast(ResourceUtils.getStringById(StringRes.bind_phone_success));
                    // MAIN opens the main tabs and reports the update with true, SETTINGS reports
                    // it with false, and any other source reports nothing. Every success closes
                    // the screen.
                    if ("MAIN".equalsIgnoreCase(fromActivity)) {
                        RouteNavigator.openMainTabs2(null);
                        PhoneUpdateTracker.reportPhoneUpdate(phoneNumber, true);
                    } else if ("SETTINGS".equalsIgnoreCase(fromActivity)) {
                        PhoneUpdateTracker.reportPhoneUpdate(phoneNumber, false);
                    }
                    finish();
                }
            }
        });
    }

    public void getIdentifyCode(View v) {
        if (codeRequesting) {
            return;
        }
        codeRequesting = true;
        accountService.requestVerifyCode(
                phoneInput.getValidPhoneNumber().toString(),
                smsBizType,
                new BaseHttpObserver<Object>() {
                    @Override
                    public void handleError(BaseResponse<Object> response, int code, String message) {
                        codeRequesting = false;
                        super.handleError(response, code, message);
                    }

                    @Override
                    public void onData(BaseResponse<Object> response, Object data) {
                        codeRequesting = false;
                        getCodeView.setEnabled(false);
                        countdown = 60;
                        // Removing any pending tick before posting keeps only one countdown chain
                        // running, even if a code is requested again.
                        handler.removeCallbacks(countdownTask);
                        handler.post(countdownTask);
                        ToastUtils.showShortToast("已发送至手机短信");
                    }
                }
        );
    }

    @Override
    public void onDestroy() {
        // Runs before super.onDestroy.
        AppBootstrap.routePendingUri();
        super.onDestroy();
        if (handler != null) {
            // Stops pending ticks so the countdown does not touch views after the activity is
            // destroyed.
            handler.removeCallbacks(countdownTask);
        }
    }
}
