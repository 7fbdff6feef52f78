/*
 * Covers the payment-password screens for a signed-in account. Before each test, an account is
 * seeded on a fresh backend and signed in. The press helper taps keypad keys by their digit text,
 * and keypad finds the keypad inside the dialog fragment of the pay-password activity. The tests
 * check the seeded account's "paymentCode" and "payFailTimes" fields, the latest toast, and
 * whether each activity finishes. Two tests pass a "protocolUri" extra whose encoded JSON query
 * sets how the page opens.
 */
package com.velrovex.user.account.paymentpassword;

import static com.velrovex.user.UserGarageTestSupport.account;
import static com.velrovex.user.UserGarageTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.velrovex.user.account.paymentpassword.setup.CECSetupPaymentPasswordActivity;
import com.velrovex.user.account.paymentpassword.update.CECUpdatePayPwdActivity;
import com.velrovex.user.account.paymentpassword.widget.CECPaymentPasswordEditView;
import com.velrovex.user.password.CECPayPasswordActivity;
import com.zalrivik.price.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.apptype.AppApplication;
import app.bootstrap.AppBootstrap;
import app.config.EnvConfig;
import backend.Backend;
import app.network.InfraWait;

/** The payment password: set it up, check it before a change, and the keypad that hands it to a payment. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class UserGaragePaymentPasswordTest {

    private Backend backend;
    /**
     * The seeded account record. The tests write the current payment code into it and read the
     * server's changes back from it.
     */
    private JsonObject me;

    @Before
    public void start() throws Exception {
        backend = new Backend();
        EnvConfig.setServer(backend.start());
        AppBootstrap.initialize(RuntimeEnvironment.getApplication(), false);
        me = account(backend, "u1", "13900001111", "Wang", "Pass-word1");
        // Every test here runs signed in, because the payment password belongs to an account.
        signIn("Wang", "Pass-word1");
    }

    @After
    public void stop() {
        // The signed-in token would stay in the static session for the tests that follow.
        app.apptype.OauthSession.clearOauth();
        backend.close();
    }

    /**
     * For each digit in order, press scans every child of the keyboard view and clicks each one
     * whose text equals that digit. A digit with no matching key is skipped silently, a digit
     * shown on two keys clicks both, and any child that is not a TextView throws
     * ClassCastException.
     */
    static void press(View keyboard, String digits) {
        ViewGroup keys = (ViewGroup) keyboard;
        for (char digit : digits.toCharArray()) {
            for (int i = 0; i < keys.getChildCount(); i++) {
                TextView key = (TextView) keys.getChildAt(i);
                if (key.getText().toString().equals(String.valueOf(digit))) key.performClick();
            }
        }
        InfraWait.until(() -> true);
    }

    /** Set up: the password twice (a second entry that differs is cleared), then confirm; the server keeps it. */
    @Test
    public void setupKeepsThePasswordTypedTwice() {
        CECSetupPaymentPasswordActivity activity = Robolectric.buildActivity(CECSetupPaymentPasswordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CECSetupPaymentPasswordActivity.class)).setup().get();
        View keyboard = activity.findViewById(R.id.cec_account_setup_password_keyboard_view);
        CECPaymentPasswordEditView confirm = activity.findViewById(R.id.cec_account_confirm_payment_Password);
        press(keyboard, "358024");
        // A selected confirm view means the first six digits were accepted and input moved to the
        // confirmation entry.
        InfraWait.until(() -> confirm.isSelected());
        // This entry differs only in its last digit, and the page must empty the confirm field
        // instead of going on.
        press(keyboard, "358025");
        InfraWait.until(() -> confirm.getInputText().isEmpty());
        press(keyboard, "358024");
        // The view under the agree-checkbox id is the button that submits the setup. It appears
        // only after the two entries match.
        View submit = activity.findViewById(R.id.cec_account_setup_password_cb_agree);
        InfraWait.until(() -> submit.getVisibility() == View.VISIBLE);
        assertTrue(submit.isEnabled());
        submit.performClick();
        InfraWait.until(activity::isFinishing);
        assertEquals("358024", me.get("paymentCode").getAsString());
    }

    /** Before a change the current password is checked; a wrong one counts down the tries. */
    @Test
    public void updateChecksTheCurrentPassword() {
        // The current payment code is written straight into the record, so no setup flow is needed
        // first.
        me.addProperty("paymentCode", "358024");
        CECUpdatePayPwdActivity activity = Robolectric.buildActivity(CECUpdatePayPwdActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CECUpdatePayPwdActivity.class)).setup().get();
        View keyboard = activity.findViewById(R.id.password_keyboard_view);
        View next = activity.findViewById(R.id.user_activity_pay_next);
        press(keyboard, "111111");
        // Next becomes enabled once six digits are in.
        assertTrue(next.isEnabled());
        next.performClick();
        // A wrong code brings a toast that names five tries left, and next is disabled again.
        InfraWait.until(() -> "密码错误，还有5次机会".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(next.isEnabled());
        press(keyboard, "358024");
        next.performClick();
        // With the right code the server's fail count is back at zero.
        InfraWait.until(() -> me.get("payFailTimes").getAsInt() == 0);
    }

    /** A route whose query names no source screen opens the change page too. */
    @Test
    public void updateOpensWithoutASourceScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CECUpdatePayPwdActivity.class)
                .putExtra("protocolUri", "hqdprice://native/user/modifyPaymentPassword?query=" + Uri.encode("{}"));
        CECUpdatePayPwdActivity activity = Robolectric.buildActivity(CECUpdatePayPwdActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.password_keyboard_view).getVisibility());
    }

    /** The keypad page closes itself once six digits are in; kept open, it clears them for another try. */
    @Test
    public void keypadClosesAfterSixDigitsOrClearsThem() {
        CECPayPasswordActivity activity = Robolectric.buildActivity(CECPayPasswordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CECPayPasswordActivity.class)).setup().get();
        // With no protocolUri extra, the page closes itself once six digits are entered.
        press(keypad(activity), "358024");
        InfraWait.until(activity::isFinishing);

        Intent keepOpen = new Intent(RuntimeEnvironment.getApplication(), CECPayPasswordActivity.class)
                .putExtra("protocolUri", "hqdprice://native/user/inputPaymentPassword?query="
                        + Uri.encode("{\"isAutoClose\":false}"));
        CECPayPasswordActivity second = Robolectric.buildActivity(CECPayPasswordActivity.class, keepOpen).setup().get();
        View keypad = keypad(second);
        press(keypad, "358024");
        // The input view sits in the dialog's window and not in the activity's layout, so it is
        // reached from the keypad's root view.
        CECPaymentPasswordEditView input = ((View) keypad.getParent()).getRootView().findViewById(R.id.paymentPasswordInputView);
        assertEquals("", input.getInputText());
        assertFalse(second.isFinishing());
    }

    /**
     * Waits until a fragment is attached and takes the first one as the keypad dialog. A different
     * fragment in first place would break the cast or the lookup.
     */
    static View keypad(CECPayPasswordActivity activity) {
        InfraWait.until(() -> !activity.getSupportFragmentManager().getFragments().isEmpty());
        Fragment f = activity.getSupportFragmentManager().getFragments().get(0);
        return ((DialogFragment) f).getDialog().findViewById(R.id.payPasswordKeyboardView);
    }
}
