/*
 * Runs the screen for setting or updating a six-digit payment password with its own number
 * keyboard. Keyboard digits go to whichever edit view currentPasswordEdit points at. Completing
 * the first field sends it for checking through requestStock and moves input to the confirm field,
 * and a matching confirm entry loads credit info through requestList. That info reveals the submit
 * button and the pay-situation checkboxes. Submit sends the password and the chosen situations
 * through requestDetail or updateDetail, depending on intention. Results return through three
 * LiveData observers. Leaving both options unselected, or pressing back, opens a dialog whose
 * positive button exits through navigateBack, which finishes back to the screen named by
 * fromScreen.
 */
package com.velrovex.user.account.paymentpassword.setup;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velrovex.base.ui.CECBaseActivity;
import com.velrovex.base.util.ResourceUtils;
import com.velrovex.base.util.ToastUtils;
import com.velrovex.uikit.password.CECPasswordKeyboardView;
import com.velrovex.user.account.paymentpassword.widget.CECPaymentPasswordEditView;

import callback.Callback2;
import app.dialog2.DialogBuilder;
import app.cache.ObjectCacheUtil;
import app.cache.TaggedMap;
import app.activity.ActivityStack;
import payment.CreditInfo;
import payment.PaymentCode;
import payment.PaymentCodeResult;
import app.request.DataViewModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import app.apptype.UserSession;
import com.zalrivik.price.R;

import java.util.Map;

/**
 * 设置支付密码界面
 */
@Route(path = "/user/setupPaymentPassword")
public class CECSetupPaymentPasswordActivity extends CECBaseActivity {

    public DataViewModel viewModel;
    /**
     * Exactly "SETUP" routes submit to requestDetail; any other value routes it to updateDetail.
     */
    public String intention = "SETUP";
    /**
     * Screen to return to after success or exit; empty means simply finish this activity.
     */
    public String fromScreen = "SettingPassword";
    public CECPaymentPasswordEditView newPasswordEdit;
    public CECPaymentPasswordEditView confirmPasswordEdit;
    /**
     * Target of keyboard input and the only selected password field; change it only through
     * setActiveEdit.
     */
    public CECPaymentPasswordEditView currentPasswordEdit;
    public CECPasswordKeyboardView keyboardView;
    public CheckBox loanCheckBox, pointCheckBox;
    public View contentView;
    public TextView confirmButton, tipText, agreementText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.cec_setup_payment_password);
        setContentView(R.layout.cec_account_activity_setup_payment_password);

        readIntentParams();
        initViews();
        // Observers are registered after the views are found because each result handler touches
        // them.
        initViewModel();
    }

    public final void readIntentParams() {
        // Values are cast to String, so a non-string query value would throw ClassCastException
        // here.
        Map params = getQueryParams();
        if (params == null) return;

        Object intentionValue = params.get("intention");
        if (intentionValue != null) {
            intention = (String) intentionValue;
        }

        Object fromValue = params.get("fromScreen");
        if (fromValue != null) {
            fromScreen = (String) fromValue;
        }
    }

    public final void initViews() {
        keyboardView = findViewById(R.id.cec_account_setup_password_keyboard_view);

        newPasswordEdit = findViewById(R.id.cec_account_payment_Password);
        confirmPasswordEdit = findViewById(R.id.cec_account_confirm_payment_Password);

        contentView = findViewById(R.id.cec_account_setup_password_scrollview);
        confirmButton = findViewById(R.id.cec_account_setup_password_cb_agree);

        pointCheckBox = findViewById(R.id.cec_account_checkbox_point);
        loanCheckBox = findViewById(R.id.cec_account_checkbox_loan);

        tipText = findViewById(R.id.cec_account_tip_text);
        agreementText = findViewById(R.id.cec_account_setup_password_agreement_text);

        // Makes currentPasswordEdit non-null before keyboard callbacks, handleLoanInfo or
        // dispatchTouchEvent dereference it.
        setActiveEdit(newPasswordEdit);

        newPasswordEdit.setOnClickListener(this::onNewPasswordClicked);

        confirmPasswordEdit.setOnClickListener(this::onConfirmFieldClicked);

        loanCheckBox.setOnCheckedChangeListener(this::onLoanChecked);
        pointCheckBox.setOnCheckedChangeListener(this::onPointChecked);
        newPasswordEdit.setPasswordInputStateListener(new CECPaymentPasswordEditView.PasswordInputStateListener() {
            @Override
            public void onInputChanged(String newInput) {
                // 新密码长度小于 6 但确认框有内容，需要清空确认框
                if (newInput.length() < 6 && confirmPasswordEdit.getInputText().length() > 0) {
                    confirmPasswordEdit.clearInput();
                }
            }

            @Override
            public void onInputComplete(String password) {
                // 新密码输入完成，校验密码
                showLoadingCancelable(false);
                JsonObject params = new JsonObject();
                params.addProperty("password", password);
                // The check result arrives in handleVerifyResult; focus moves to the confirm field
                // without waiting for it.
                viewModel.requestStock(params);

                // 切换焦点到确认密码
                setActiveEdit(confirmPasswordEdit);
            }
        });
        confirmPasswordEdit.setPasswordInputStateListener(new CECPaymentPasswordEditView.PasswordInputStateListener() {
            @Override
            public void onInputChanged(String newInput) {
                updateSubmitState(); // 实时更新“确认”按钮状态
            }

            @Override
            public void onInputComplete(String password) {
                // 与新密码进行对比
                if (TextUtils.equals(newPasswordEdit.getInputText(), password)) {
                    // 密码一致
                    showLoadingCancelable(false);
                    // Loading credit info is the step that reveals the submit button, via
                    // handleLoanInfo.
                    viewModel.requestList(UserSession.getCompanyCode());
                } else {
                    // 密码不一致
                    ToastUtils.postToast(ResourceUtils.getStringById(R.string.cec_payment_password_differ), 1, 0);
                    // Posting defers the clear until after this input-complete callback returns,
                    // instead of changing the view's text during its own callback.
                    confirmPasswordEdit.post(() -> {
                        resetInput();
                    });
                }
            }

            private void resetInput() {
                confirmPasswordEdit.clearInput();
            }
        });

        keyboardView.setKeyboardListener(new Callback2() {
            @Override
            public void onResult(String input) {
                // Caps each field at six digits, so extra key presses are ignored.
                if (currentPasswordEdit.getInputText().length() < 6) {
                    currentPasswordEdit.appendDigit(input);
                }
            }

            @Override
            public void onCancel() {
                // Delete on an empty field does nothing.
                if (currentPasswordEdit.getInputText().length() > 0) {
                    currentPasswordEdit.deleteLastDigit();
                }
            }
        });

        confirmButton.setOnClickListener(this::onSubmitClicked);
    }

    private void onNewPasswordClicked(View v) {
        keyboardView.setVisibility(View.VISIBLE);
        setActiveEdit(newPasswordEdit);
    }

    private void onConfirmFieldClicked(View v) {
        keyboardView.setVisibility(View.VISIBLE);

        // 新密码未输完，提示后返回原输入框繼续输入
        if (newPasswordEdit.getInputText().length() < 6) {
            ToastUtils.postToast(ResourceUtils.getStringById(R.string.cec_payment_password_length_error), 1, 0);
            // Keeps input on the first field, so the confirm field cannot be filled before six new
            // digits exist.
            setActiveEdit(newPasswordEdit);
        } else {
            setActiveEdit(confirmPasswordEdit);
        }
    }

    private void onSubmitClicked(View v) {
        showLoadingCancelable(false);
        // Both branches send the same body built by buildSetupRequest; the result arrives in
        // handleResetResult.
        if (TextUtils.equals(intention, "SETUP")) {
            viewModel.requestDetail(buildSetupRequest());
        } else {
            viewModel.updateDetail(buildSetupRequest());
        }
    }

    public final void updateSubmitState() {
        String pwd1 = newPasswordEdit.getInputText();
        String pwd2 = confirmPasswordEdit.getInputText();
        // For example, 123456 with 123456 enables the button, while 123456 with 123457, or any
        // field shorter than six digits, disables it.
        confirmButton.setEnabled(pwd1.length() == 6 && pwd2.length() == 6 && TextUtils.equals(pwd1, pwd2));
    }

    public final JsonObject buildSetupRequest() {
        JsonObject params = new JsonObject();
        params.addProperty("password", newPasswordEdit.getInputText());

        JsonArray companies = new JsonArray();
        // The loan option counts only when enabled and checked, while point needs only checked.
        // With loan disabled and point checked, paySituations is ["POINT"].
        if (loanCheckBox.isEnabled() && loanCheckBox.isChecked()) {
            companies.add("LOAN");
        }
        if (pointCheckBox.isChecked()) {
            companies.add("POINT");
        }

        params.add("paySituations", companies);
        return params;
    }

    public final void initViewModel() {
        viewModel = ViewModelProviders.of(this)
                .get(DataViewModel.class);

        // Detail results go to handleResetResult, list results to handleLoanInfo and stock results
        // to handleVerifyResult.
        viewModel.getDetailLiveData().observe(this, this::handleResetResult);
        viewModel.getListLiveData().observe(this, this::handleLoanInfo);
        viewModel.getStockLiveData().observe(this, this::handleVerifyResult);
    }

    private void handleResetResult(PaymentCode result) {
        hideLoading();
        if (result == null) return;

        if (!result.isSuccess()) {
            ToastUtils.showShortToast(result.getMessage());
            return;
        }

        ToastUtils.postToast(ResourceUtils.getStringById(R.string.cec_payment_password_set_success), 2, 0);
        // Queues a tagged marker with a null payload in the object cache before leaving the
        // screen.
        ObjectCacheUtil.enqueueTaggedMap(new TaggedMap("RESET_CASSPAY_PASSWORD_SUCCESS", null));
        navigateBack();
    }

    private void handleLoanInfo(CreditInfo info) {
        hideLoading();
        // The form is revealed and the keyboard hidden even when info is null; only the loan
        // settings depend on the data.
        confirmButton.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.VISIBLE);
        keyboardView.setVisibility(View.GONE);
        currentPasswordEdit.setSelected(false);

        if (info == null) return;

        // A non-empty credit id enables the loan option and checks it. Otherwise the tip is shown
        // and the loan option is disabled and unchecked.
        if (!TextUtils.isEmpty(info.getCreditId())) {
            tipText.setVisibility(View.GONE);
            loanCheckBox.setEnabled(true);
            // setChecked fires onLoanChecked when the state changes; if that leaves point
            // unchecked and loan unchecked or disabled, the loan dialog opens.
            loanCheckBox.setChecked(true); // 默认勾选
            agreementText.setEnabled(true);
        } else {
            tipText.setVisibility(View.VISIBLE);
            loanCheckBox.setEnabled(false);
            loanCheckBox.setChecked(false); // 默认不勾选
            agreementText.setEnabled(false);
        }
    }

    private void handleVerifyResult(PaymentCodeResult result) {
        hideLoading();
        if (result == null) return;

        if (result.isSuccess()) {
            // Success shows the message only for type "SIMPLE". A failure of type "SAME" clears
            // the new password and refocuses it, and other failures are ignored.
            if (TextUtils.equals("SIMPLE", result.getType())) {
                ToastUtils.showShortToast(result.getMessage());
            }
            return;
        }

        if (TextUtils.equals("SAME", result.getType())) {
            ToastUtils.postToast(result.getMessage(), 1, 0);
            setActiveEdit(newPasswordEdit);
            newPasswordEdit.clearInput();
        }
    }

    /**
     * Deselects the old field before selecting the new one, so at most one field shows as
     * selected.
     */
    public final void setActiveEdit(CECPaymentPasswordEditView editView) {
        if (currentPasswordEdit != null) {
            currentPasswordEdit.setSelected(false);
        }
        currentPasswordEdit = editView;
        currentPasswordEdit.setSelected(true);
    }

    public final void navigateBack() {
        if (TextUtils.isEmpty(fromScreen)) {
            finish();
            return;
        }

        int index;
        if (fromScreen.startsWith("hqdprice")) {
            index = ActivityStack.indexOfProtocolUri(fromScreen);
        } else {
            index = ActivityStack.indexOfProtocolUri("hqdprice://route/rn/" + fromScreen);
        }

        if (index == -1) {
            finish();
        } else {
            // Number of stack entries above the matched screen; for example, size 5 and index 2
            // give 2.
            int target = ActivityStack.size() - index - 1;
            ActivityStack.finishRecent(target, false);
        }
    }

    private void onLoanChecked(CompoundButton buttonView, boolean isChecked) {
        handleCheckedChange(buttonView);
    }

    private void onPointChecked(CompoundButton buttonView, boolean isChecked) {
        handleCheckedChange(buttonView);
    }

    public final void handleCheckedChange(CompoundButton view) {
        if (shouldShowLoanDialog()) {
            showLoanDialog(view);
        }
    }

    public final boolean shouldShowLoanDialog() {
        // True when neither option is in effect. For example, point unchecked with loan checked
        // but disabled still opens the dialog.
        return !pointCheckBox.isChecked()
                && (!loanCheckBox.isChecked() || !loanCheckBox.isEnabled());
    }

    public final void showLoanDialog(CompoundButton view) {
        new DialogBuilder(this)
                .setTitle(R.string.cec_payment_password_confirm_loan)
                .setCancelable(false)
                .setNegativeButtonBackground(R.drawable.cec_selector_btn_dialog_line30)
                .setNegativeButtonColor(R.color.cec_common_gray1)
                .setNegativeButton(R.string.cec_confirm, (dialog, which) -> checkButtonAfterDialog(view, dialog, which))
                .setPositiveButtonBackground(R.drawable.cec_selector_btn_dialog_orange30)
                .setPositiveButtonColor(R.color.cec_common_redColor)
                .setPositiveButton(R.string.cec_cancel, (dialog, which) -> dismissAndExit(dialog, which))
                .create()
                .show();
    }

    public static void checkButtonAfterDialog(CompoundButton view, DialogInterface dialog, int which) {
        dialog.dismiss();
        // The view is null when the dialog comes from onBackPressed, so this button then only
        // closes the dialog.
        if (view != null) {
            view.setChecked(true);
        }
    }

    private void dismissAndExit(DialogInterface dialog, int which) {
        dialog.dismiss();
        navigateBack();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the keyboard is visible, only the vertical position is compared, using window
        // coordinates. Presses on either password field or at or below the keyboard's top pass
        // through.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (keyboardView.getVisibility() == View.VISIBLE) {
                int[] newPwdPos = new int[2], confirmPwdPos = new int[2], keyboardPos = new int[2];
                newPasswordEdit.getLocationInWindow(newPwdPos);
                confirmPasswordEdit.getLocationInWindow(confirmPwdPos);

                float y = ev.getY();
                if (y > newPwdPos[1] && y < newPwdPos[1] + newPasswordEdit.getHeight()) {
                    return super.dispatchTouchEvent(ev);
                }
                if (y > confirmPwdPos[1] && y < confirmPwdPos[1] + confirmPasswordEdit.getHeight()) {
                    return super.dispatchTouchEvent(ev);
                }

                keyboardView.getLocationInWindow(keyboardPos);
                if (ev.getY() > keyboardPos[1]) {
                    return super.dispatchTouchEvent(ev);
                } else {
                    // Any other press hides the keyboard and deselects the field. Returning false
                    // without calling super means the press never reaches the views.
                    keyboardView.setVisibility(View.GONE);
                    currentPasswordEdit.setSelected(false);
                    return false;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // Back never finishes directly: it opens the dialog with no view, so leaving needs the
        // dialog's positive button.
        showLoanDialog(null);
    }
}
