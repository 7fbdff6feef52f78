/*
 * Runs the screen for changing the account's phone number: the user types a new number, requests
 * an SMS code, and submits both. Text watchers on both inputs recompute whether the submit button
 * and the "get code" label are enabled. An 11-character phone also triggers a company lookup that
 * may open a rebind dialog, which clears the phone field. A successful send-code call starts a
 * countdown by posting CountdownRunnable on the shared handler, and countdownSeconds also gates
 * re-requesting a code. Submitting calls modifyPhone and finishes the screen only when the result
 * reports success.
 */
package com.velrovex.user.account.modify;

import android.app.Application;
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

import java.util.Locale;

import app.user.model.CompanyResult;
import app.user.model.ResultStatus;
import app.dialog.PhoneDialogHelper;
import app.dialog.PhoneUpdateTracker;
import accountservice.AccountService;
import app.net.callback.BaseHttpObserver;
import app.network.response.BaseResponse;
import watcher.SimpleTextWatcher;
import com.zalrivik.price.R;

/**
 * 修改手机号
 */
@Route(path = "/user/account/modifyPhone")
public class CECModifyTelActivity extends CECBaseActivity {

    public ClearEditText codeEditText;
    public Button submitButton;
    public TextView countdownView;
    public CECPhoneNumberEditText phoneEditText;
    public Handler handler;
    /**
     * Single runnable instance, so removeCallbacks with it cancels any pending tick.
     */
    public CountdownRunnable countdownTask;
    /**
     * Seconds left before a new code may be requested; zero means no countdown is running, which
     * isGetCodeAllowed requires.
     */
    public int countdownSeconds = 0;
    public AccountService viewModel;
    /**
     * Passed unchanged to sendVerifyCode on every request.
     */
    public String updateType = "USER_UPDATE"; // 验证类型
    /**
     * Set while a send-code request is in flight so repeated taps send no duplicate request; both
     * callbacks clear it.
     */
    private boolean codeRequesting = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPage("user/account/modifyPhone");
        setContentView(R.layout.cec_modify_tel);
        setTitleText(ResourceUtils.getStringById(R.string.cec_user_checkin_modify_tel_title));

        // Order matters: the view model and handler must exist before bindListeners attaches
        // watchers that call into them.
        initViewModel();
        initViews();
        bindListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending countdown tick so the runnable does not update views after the screen
        // is gone.
        if (handler != null) {
            handler.removeCallbacks(countdownTask);
        }
    }

    /* ------------------ 初始化 ------------------ */
    public final void initViewModel() {
        viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(
                (Application) getApplicationContext()).create(AccountService.class);

        // The no-argument Handler binds to the looper of the current thread, here the main thread,
        // so countdown ticks run on the UI thread.
        handler = new Handler();
        countdownTask = new CountdownRunnable();
    }

    public final void initViews() {
        countdownView = findViewById(R.id.cec_register_get_identifying_code_tv);
        phoneEditText = findViewById(R.id.cec_modifytel_activity_phoneedittext);
        codeEditText = findViewById(R.id.cec_modifytel_activity_codeedittext);

        // 自动聚焦手机号输入框
        phoneEditText.setFocusable(true);
        phoneEditText.setFocusableInTouchMode(true);
        phoneEditText.requestFocus();

        submitButton = findViewById(R.id.cec_modifytel_btn);
        // Starts disabled because the phone field is empty; the watchers enable it once the phone
        // has 11 characters.
        setGetCodeEnabled(false);
    }

    /* ------------------ 监听器绑定 ------------------ */
    public final void bindListeners() {
        phoneEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String phone = phoneEditText.getValidPhoneNumber().toString();
                String code = codeEditText.getText().toString();

                // Every edit that leaves exactly 11 characters queries the company again, so
                // deleting and retyping the last digit causes a second lookup.
                if (phone.length() == 11) {
                    requestVerifyCode(phone);
                }

                // Submit needs an 11-character phone and a 6-character code; for example, an
                // 11-character phone with a 5-character code keeps it disabled.
                submitButton.setEnabled(isSubmitReady(phone, code));
                setGetCodeEnabled(isGetCodeAllowed(phone));
            }
        });

        codeEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String phone = phoneEditText.getValidPhoneNumber().toString();
                String code = codeEditText.getText().toString();
                submitButton.setEnabled(isSubmitReady(phone, code));
                setGetCodeEnabled(isGetCodeAllowed(phone));
            }
        });

        // Disabled views do not fire click listeners, so getIdentifyCode only runs while the label
        // is enabled.
        countdownView.setOnClickListener(this::getIdentifyCode);
        submitButton.setOnClickListener(this::verifyPhoneNum);
    }

    /* ------------------ 验证手机号并修改 ------------------ */
    public void verifyPhoneNum(View view) {
        String phoneNumber = phoneEditText.getValidPhoneNumber().toString();
        String identifyCode = codeEditText.getText().toString();

        // Guard for calls where the fields are empty, although the button itself is only enabled
        // once both lengths match.
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.showShortToast("手机号不能为空");
            return;
        }
        if (TextUtils.isEmpty(identifyCode)) {
            ToastUtils.showShortToast("验证码不能为空");
            return;
        }

        showLoadingDefault();
        // On a successful result the screen shows a toast, reports the update and closes. A result
        // that is null or not successful only hides the loading indicator and keeps the screen
        // open.
        viewModel.modifyPhone(phoneNumber, identifyCode, new BaseHttpObserver<ResultStatus>() {
            @Override
            public void handleError(BaseResponse<ResultStatus> response, int respCode, String msg) {
                super.handleError(response, respCode, msg);
                hideLoading();
            }

            @Override
            public void onData(BaseResponse<ResultStatus> response, ResultStatus data) {
                super.onData(response, data);
                hideLoading();
                if (data != null && data.isSuccess()) {
                    ToastUtils.showShortToast(ResourceUtils.getStringById(R.string.cec_user_checkin_modify_tel_success));
                    PhoneUpdateTracker.reportPhoneUpdate(phoneNumber, false);
                    finish();
                }
            }
        });
    }

    /* ------------------ 获取验证码 ------------------ */
    public void getIdentifyCode(View v) {
        if (codeRequesting) {
            return;
        }
        codeRequesting = true;
        String phone = phoneEditText.getValidPhoneNumber().toString();
        // No length check happens here; it relies on the label being enabled only for an
        // 11-character phone with no countdown running.
        viewModel.sendVerifyCode(phone, updateType, new BaseHttpObserver<Object>() {
            @Override
            public void handleError(BaseResponse<Object> response, int respCode, String msg) {
                codeRequesting = false;
                super.handleError(response, respCode, msg);
            }

            @Override
            public void onData(BaseResponse<Object> response, Object data) {
                codeRequesting = false;
                startCountdown();
                ToastUtils.showShortToast("已发送至手机短信");
            }
        });
    }

    public void startCountdown() {
        countdownView.setEnabled(false);
        // The first tick runs at once and shows 60, and the label shows 1 at about 59 seconds. The
        // tick at 60 seconds finds zero, shows the retry text and stops.
        countdownSeconds = 60;
        // Removing first keeps a second start from running two chains that would each decrement
        // once per second.
        handler.removeCallbacks(countdownTask);
        handler.post(countdownTask);
    }

    public final void setGetCodeEnabled(boolean enabled) {
        countdownView.setEnabled(enabled);
        countdownView.setTextColor(ResourceUtils.getColorById(enabled ? R.color.cec_common_appcolor : R.color.cec_common_hinclr));
    }

    public final boolean isSubmitReady(String phone, String code) {
        return phone.length() == 11 && code.length() == 6;
    }

    public final boolean isGetCodeAllowed(String phone) {
        // Both conditions must hold, so the watchers keep the label disabled for the whole
        // countdown, even with a valid phone.
        return phone.length() == 11 && countdownSeconds == 0;
    }

    /* ------------------ 判断手机号归属公司 ------------------ */
    public final void requestVerifyCode(String phone) {
        viewModel.queryCompany(phone, new BaseHttpObserver<CompanyResult>() {
            @Override
            public void handleError(BaseResponse<CompanyResult> response, int respCode, String msg) {
                super.handleError(response, respCode, msg);
                hideLoading();
            }

            @Override
            public void onData(BaseResponse<CompanyResult> response, CompanyResult result) {
                super.onData(response, result);
                hideLoading();
                if (result == null) return;
                CompanyResult.CompanyDetail detail = result.getCompany();
                if (detail == null) return;
                // The rebind dialog appears only when the lookup returns a non-empty company name;
                // a null result or null detail ends silently.
                if (!TextUtils.isEmpty(detail.getCompanyName())) {
                    showPhoneConfirmDialog(detail.getCompanyName(), codeEditText);
                }
            }
        });
    }

    /* ---------- 弹窗 ---------- */
    public final void showPhoneConfirmDialog(String phoneGroup, EditText codeEdit) {
        PhoneDialogHelper.showRebindDialog(this, phoneGroup, codeEdit, (dialog, which) -> {
            if (dialog != null) {
                dialog.dismiss();
            }
            // Clearing the phone field re-runs the phone watcher, which disables both the submit
            // button and the get-code label.
            phoneEditText.setText("");
        });
    }

    /* ------------------ 内部类 ------------------ */
    public class CountdownRunnable implements Runnable {
        @Override
        public void run() {
            // At zero the chain ends because nothing is reposted. The label is re-enabled only if
            // the phone still has 11 characters.
            if (countdownSeconds == 0) {
                countdownView.setText(getString(R.string.cec_user_account_edit_zidonganniu_retry));
                String phone = phoneEditText.getValidPhoneNumber().toString();
                if (phone.length() == 11) {
                    setGetCodeEnabled(true);
                }
            } else {
                countdownView.setText(String.format(Locale.getDefault(),
                        ResourceUtils.getStringById(R.string.cec_user_account_edit_zidonganniu_wait),
                        countdownSeconds));
                // Keeps the label grey on every tick whatever colour the watchers last set.
                countdownView.setTextColor(ResourceUtils.getColorById(R.color.cec_common_hinclr));
                countdownSeconds--;
                // Reposts itself one second later; countdownSeconds was already decremented, so
                // the next tick shows one less.
                handler.postDelayed(this, 1000);
            }
        }
    }
}
