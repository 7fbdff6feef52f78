/*
 * Runs the login screen, which holds a password form and a phone verification-code form and shows
 * one at a time. onCreate calls CECUserService.logout and resolves the account provider. If the
 * top activity is an instance of the class that provider returns, the screen finishes at once;
 * otherwise onCreate sets the layout, binds views, wires listeners and registers on the default
 * EventBus, and onDestroy unregisters. isPhoneLoginMode is shared by the switch button, the start
 * state read from preferences and showPhoneNumberLogin, and it must match whichever form is
 * visible.
 */
package com.velrovex.user.account.login;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velrovex.base.ui.CECBaseActivity;
import com.velrovex.base.util.AnalyticsUtils;
import com.velrovex.route.face.ICTProvider;
import com.velrovex.user.account.register.CECPhoneNumberRegisterActivity;
import com.velrovex.user.export.CECUserService;

import app.activity.ActivityStack;
import app.bootstrap.ModuleRegistry;
import app.cache.TaggedMap;
import app.route.RouteNavigator;
import app.storage.PrefsHelper;

import listener.ViewClickListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import loginres.IdRes;
import loginres.LayoutRes;
import loginres.StringRes;

@Route(path = "/user/account/garageLogin")
public class CECLoginActivity extends CECBaseActivity {
    public CECAccountLoginView accountLoginView;
    public CECPhoneNumberLoginView phoneNumberLoginView;
    public ImageView logoImage;
    public ScrollView scrollView;
    public AppCompatTextView backButton;
    public TextView registerButton;
    public TextView switchLoginButton;

    /**
     * True while the verification-code form is visible. Every branch that swaps the two forms also
     * sets this flag, because the switch listener decides which way to toggle from it alone.
     */
    public boolean isPhoneLoginMode;
    public ICTProvider accountProvider;
    /**
     * Visible window height from the previous layout pass. It starts at 0, so the first pass never
     * scrolls.
     */
    public int lastWindowHeight;

    public long[] clickTimestamps = new long[5];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Logout runs before super.onCreate, so any earlier session is cleared even when this
        // screen finishes straight away below.
        CECUserService.logout();
        super.onCreate(savedInstanceState);
        trackPage("user/account/login");

        if (accountProvider == null) {
            accountProvider = (ICTProvider) ModuleRegistry.getInstance()
                    .getModule("/user/provider/account")
                    .navigate();
        }

        Class<?> expireClass = (Class<?>) accountProvider.call("getExpireActivityClass");
        // When the top activity is of the provider's class, the screen closes before any layout is
        // set. The return stops the binding code below, which would fail on views that don't
        // exist.
        if (expireClass.isInstance(ActivityStack.getTopActivity())) {
            finish();
            return;
        }

        setContentView(LayoutRes.ACTIVITY_LOGIN);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // Order matters: setupListeners uses the views that bindViews looks up, and the bus is
        // registered last so a delivered event finds both forms bound.
        bindViews();
        setupListeners();
        registerEventBus();
        AnalyticsUtils.onEvent("ACCESS_LOGIN_PAGE");
    }

    public final void bindViews() {
        scrollView = findViewById(IdRes.SCROLL_VIEW);
        switchLoginButton = findViewById(IdRes.SWITCH_LOGIN_BUTTON);
        registerButton = findViewById(IdRes.REGISTER_BUTTON);
        phoneNumberLoginView = findViewById(IdRes.PHONE_LOGIN_VIEW);
        accountLoginView = findViewById(IdRes.ACCOUNT_LOGIN_VIEW);
        logoImage = findViewById(IdRes.LOGO_IMAGE);
        backButton = findViewById(IdRes.BACK_BUTTON);

        backButton.setOnClickListener(v -> onBackClicked(v));
    }

    private void onBackClicked(View v) {
        RouteNavigator.openSelectType();
        finish();
    }

    public final void setupListeners() {
        // The global layout listener fires on every layout pass of the content view, including the
        // resize when the soft keyboard opens or closes.
        final View rootView = this.getWindow().getDecorView().findViewById(android.R.id.content);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> onKeyboardVisibilityChanged(rootView));

        // Hides the current form and shows the other one, then flips isPhoneLoginMode last, so
        // each branch tests the mode being left.
        switchLoginButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                if (isPhoneLoginMode) {
                    AnalyticsUtils.onEvent("CLICK_SWITCH_TO_PASSWORD_LOGIN_BUTTON");
                    phoneNumberLoginView.setVisibility(View.INVISIBLE);
                    accountLoginView.setVisibility(View.VISIBLE);
                    switchLoginButton.setText(StringRes.SWITCH_TO_PASSWORD_LOGIN);
                    switchLoginButton.setContentDescription(switchLoginButton.getContext().getString(StringRes.SWITCH_TO_PASSWORD_LOGIN_DESC));
                } else {
                    AnalyticsUtils.onEvent("CLICK_SWITCH_TO_VERIFYCODE_LOGIN_BUTTON");
                    accountLoginView.setVisibility(View.INVISIBLE);
                    phoneNumberLoginView.setVisibility(View.VISIBLE);
                    switchLoginButton.setText(StringRes.SWITCH_TO_VERIFY_CODE_LOGIN);
                    switchLoginButton.setContentDescription(switchLoginButton.getContext().getString(StringRes.SWITCH_TO_VERIFY_CODE_LOGIN_DESC));
                }
                isPhoneLoginMode = !isPhoneLoginMode;
            }
        });

        registerButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                AnalyticsUtils.onEvent("CLICK_REGISTER_BUTTON");
                // The number is always read from the phone form, even while the password form is
                // showing. It reaches the register page only if that form reports it valid.
                String phone = phoneNumberLoginView.getPhoneNumberEditText()
                        .getValidPhoneNumber()
                        .toString();
                openRegisterPage(phoneNumberLoginView.isPhoneNumberValid(), phone);
            }
        });

        PrefsHelper prefs = PrefsHelper.INSTANCE;
        // The start form follows the stored flag. True opens the password form prefilled with the
        // saved account. False or absent opens the phone form prefilled with the saved number, and
        // a phone-code login stores false.
        if (prefs.getBoolean("ec_pre_data", "password_login_success_tag", false)) {
            isPhoneLoginMode = false;
            accountLoginView.setVisibility(View.VISIBLE);
            phoneNumberLoginView.setVisibility(View.INVISIBLE);

            EditText editText = accountLoginView.getAccountEditText();
            editText.setText(prefs.getString("ec_pre_data", "账号", ""));
            editText.setSelection(editText.getText()
                    .toString()
                    .length());

            switchLoginButton.setText(StringRes.SWITCH_TO_PASSWORD_LOGIN);
            switchLoginButton.setContentDescription(switchLoginButton.getContext().getString(StringRes.SWITCH_TO_PASSWORD_LOGIN_DESC));
        } else {
            isPhoneLoginMode = true;
            accountLoginView.setVisibility(View.INVISIBLE);
            phoneNumberLoginView.setVisibility(View.VISIBLE);

            EditText editText = phoneNumberLoginView.getPhoneNumberEditText();
            editText.setText(prefs.getString("ec_pre_data", "手机号", ""));
            editText.setSelection(editText.getText()
                    .toString()
                    .length());

            switchLoginButton.setText(StringRes.SWITCH_TO_VERIFY_CODE_LOGIN);
            switchLoginButton.setContentDescription(switchLoginButton.getContext().getString(StringRes.SWITCH_TO_VERIFY_CODE_LOGIN_DESC));
        }
    }

    public final void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    /**
     * Always switches to the phone form and sets phone mode. show only decides whether the number
     * is written into the field, and the cursor moves to the end only for non-empty text.
     */
    public void showPhoneNumberLogin(boolean show, String phone) {
        accountLoginView.setVisibility(View.INVISIBLE);
        phoneNumberLoginView.setVisibility(View.VISIBLE);
        switchLoginButton.setText(StringRes.SWITCH_TO_VERIFY_CODE_LOGIN);
        switchLoginButton.setContentDescription(switchLoginButton.getContext().getString(StringRes.SWITCH_TO_VERIFY_CODE_LOGIN_DESC));
        isPhoneLoginMode = true;

        if (!show) {
            return;
        }

        EditText editText = phoneNumberLoginView.getPhoneNumberEditText();
        editText.setText(phone);
        if (!TextUtils.isEmpty(phone)) {
            editText.setSelection(editText.getText()
                    .toString()
                    .length());
        }
    }

    /**
     * The phone form calls this after login fails with error 702, so registration opens with both
     * the number and the code already filled.
     */
    public void openRegisterWithAuthCode(String phoneNumber, String authCode) {
        Intent intent = new Intent(this, CECPhoneNumberRegisterActivity.class);
        intent.putExtra("registerPhoneNumber", phoneNumber);
        intent.putExtra("authCode", authCode);
        startActivity(intent);
    }

    /**
     * The phone extra is added only when hasPhone is true, so the register screen gets no number
     * for an invalid entry.
     */
    public final void openRegisterPage(boolean hasPhone, String phone) {
        Intent intent = new Intent(this, CECPhoneNumberRegisterActivity.class);
        if (hasPhone) {
            intent.putExtra("registerPhoneNumber", phone);
        }
        startActivity(intent);
    }

    /**
     * Compares the visible frame height between layout passes. A drop of more than 200 px, e.g.
     * 1800 to 1100, scrolls the form to the bottom; a rise or a smaller change only records the
     * new height.
     */
    private void onKeyboardVisibilityChanged(View rootView) {
        Rect rect = new Rect();
        rootView.getWindowVisibleDisplayFrame(rect);
        int windowHeight = rect.bottom - rect.top;

        // Visible height shrank noticeably: the soft keyboard opened, so scroll to the bottom
        if (lastWindowHeight - windowHeight > 200) {
            scrollView.smoothScrollTo(0, scrollView.getHeight());
        }

        lastWindowHeight = windowHeight;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivePhoneNumberLoginEvent(TaggedMap event) {
        // Ignores events with any other tag or with no params. Every matching event switches to
        // the phone form and fills it with the phoneNumber param.
        if (event == null || !"loinWithPHoneNumber".equals(event.getTag()) || event.getParams() == null) {
            return;
        }

        String phone = (String) event.getParams().get("phoneNumber");
        showPhoneNumberLogin(true, phone);
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy so the bus stops delivering to this activity once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
