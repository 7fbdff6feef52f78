/*
 * Drives the login activity through its SMS-code and password forms against a local backend that
 * holds one seeded account. The backend counts the sign-ins and records the SMS codes it issues.
 * InfraWait.until polls for the asynchronous results, such as the code field appearing or the
 * activity finishing. Each test ends its controllers through pause, stop and destroy, and the
 * teardown clears the static OAuth session before closing the backend.
 */
package com.velrovex.userlogin;

import static com.velrovex.user.UserGarageTestSupport.signIns;
import static com.velrovex.user.UserGarageTestSupport.account;
import static com.velrovex.user.UserGarageTestSupport.lastCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.apptype.AppApplication;
import app.bootstrap.AppBootstrap;
import app.config.EnvConfig;
import backend.Backend;
import loginres.IdRes;
import app.network.InfraWait;

/** The login page: by SMS code (its first form) or, after the switch, by phone and password; consent is needed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class UserGarageUserLoginTest {

    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = new Backend();
        EnvConfig.setServer(backend.start());
        AppBootstrap.initialize(RuntimeEnvironment.getApplication(), false);
        // Seeds the single account whose phone number and password are typed below.
        account(backend, "u1", "13900001111", "Wang", "Pass-word1");
    }

    @After
    public void stop() {
        // The signed-in token would stay in the static session for the tests that follow.
        app.apptype.OauthSession.clearOauth();
        backend.close();
    }

    private static ActivityController<UserLoginActivity> open() {
        return Robolectric.buildActivity(UserLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserLoginActivity.class)).setup();
    }

    @Test
    public void smsCodeLoginThenPasswordLogin() {
        ActivityController<UserLoginActivity> first = open();
        UserLoginActivity activity = first.get();
        View login = activity.findViewById(IdRes.loginButton);
        ((EditText) activity.findViewById(IdRes.phoneNumberInput)).setText("13900001111");
        // With only a phone number entered the button is already on, since its first press asks
        // for a code.
        assertTrue(login.isEnabled());
        login.performClick();
        InfraWait.until(() -> activity.findViewById(IdRes.verifyCodeInput).getVisibility() == View.VISIBLE);
        ((EditText) activity.findViewById(IdRes.verifyCodeInput)).setText(lastCode(backend, "13900001111"));
        // A code without ticked consent keeps the button off.
        assertFalse(login.isEnabled());
        ((CheckBox) activity.findViewById(IdRes.agreementCheckBox)).setChecked(true);
        assertTrue(login.isEnabled());
        login.performClick();
        InfraWait.until(activity::isFinishing);
        // signIns is counted by the backend and is 1 after the first login.
        assertEquals(1, signIns(backend));
        // Runs the rest of the lifecycle so the finished screen is torn down before the next one
        // is built.
        first.pause().stop().destroy();

        ActivityController<UserLoginActivity> second = open();
        UserLoginActivity again = second.get();
        View login2 = again.findViewById(IdRes.loginButton);
        // Clicking this view makes the password form visible.
        again.findViewById(IdRes.verifyCodeSwitch).performClick();
        assertEquals(View.VISIBLE, again.findViewById(IdRes.passwordContainer).getVisibility());
        ((EditText) again.findViewById(IdRes.phoneNumberInput)).setText("13900001111");
        ((EditText) again.findViewById(IdRes.passwordInput)).setText("Pass-word1");
        assertFalse(login2.isEnabled());
        ((CheckBox) again.findViewById(IdRes.agreementCheckBox)).setChecked(true);
        assertTrue(login2.isEnabled());
        login2.performClick();
        InfraWait.until(again::isFinishing);
        // The count is 2 because the same backend served both logins.
        assertEquals(2, signIns(backend));
        second.pause().stop().destroy();
    }

    /** A new code asked for while the countdown runs empties the old one: login waits for it, and one countdown runs. */
    @Test
    public void newCodeReplacesTheCompletedOne() {
        ActivityController<UserLoginActivity> controller = open();
        UserLoginActivity activity = controller.get();
        View login = activity.findViewById(IdRes.loginButton);
        ((EditText) activity.findViewById(IdRes.phoneNumberInput)).setText("13900001111");
        ((CheckBox) activity.findViewById(IdRes.agreementCheckBox)).setChecked(true);
        login.performClick();
        InfraWait.until(() -> activity.findViewById(IdRes.verifyCodeInput).getVisibility() == View.VISIBLE);
        ((EditText) activity.findViewById(IdRes.verifyCodeInput)).setText(lastCode(backend, "13900001111"));
        assertTrue(login.isEnabled());
        // Back to the send-code form; its button asks for a new code.
        activity.findViewById(IdRes.passwordSwitch).performClick();
        login.performClick();
        InfraWait.until(() -> activity.findViewById(IdRes.verifyCodeInput).getVisibility() == View.VISIBLE);
        // Two codes are recorded, one for each request.
        assertEquals(2, backend.collection("smsCodes").size());
        // The new request empties the typed code, so the button stays off until the new code is
        // entered.
        assertFalse(login.isEnabled());
        // After one second of main-looper time the countdown text must read 59S.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59S", ((TextView) activity.findViewById(IdRes.countdownText)).getText().toString());
        controller.pause().stop().destroy();
    }

    /** The contact link shows the service number; confirming dials that number. */
    @Test
    public void contactDialogDialsTheServiceNumber() {
        JsonObject value = new JsonObject();
        value.addProperty("contactNumber", "4008001234");
        JsonObject config = new JsonObject();
        config.addProperty("name", "contact_number");
        config.add("value", value);
        // The contact number comes from a config entry named contact_number whose value object
        // holds contactNumber.
        backend.collection("config").add(config);
        ActivityController<UserLoginActivity> controller = open();
        UserLoginActivity activity = controller.get();
        View contact = activity.findViewById(IdRes.userAgreementLink);
        // Until the number has come, the link shows nothing.
        InfraWait.until(() -> {
            // The link is clicked again on each poll, because the dialog opens only once the
            // number has arrived.
            contact.performClick();
            return ShadowDialog.getLatestDialog() != null;
        });
        // The neutral button starts a dial intent with a tel: URI built from the configured
        // number.
        ShadowDialog.getLatestDialog().findViewById(com.zalrivik.price.R.id.dialog_neutral).performClick();
        assertEquals("tel:4008001234", shadowOf(activity).getNextStartedActivity().getData().toString());
        controller.pause().stop().destroy();
    }

    /** Deleting the whole password empties the field and turns the login button off again. */
    @Test
    public void passwordFieldCanBeCleared() {
        ActivityController<UserLoginActivity> controller = open();
        UserLoginActivity activity = controller.get();
        View login = activity.findViewById(IdRes.loginButton);
        // Switches to the password form before anything is typed.
        activity.findViewById(IdRes.verifyCodeSwitch).performClick();
        ((EditText) activity.findViewById(IdRes.phoneNumberInput)).setText("13900001111");
        ((CheckBox) activity.findViewById(IdRes.agreementCheckBox)).setChecked(true);
        EditText password = activity.findViewById(IdRes.passwordInput);
        password.setText("Pass-word1");
        // Phone, consent and a password together turn the button on.
        assertTrue(login.isEnabled());
        // Setting empty text stands for deleting every character.
        password.setText("");
        assertEquals("", password.getText().toString());
        assertFalse(login.isEnabled());
        controller.pause().stop().destroy();
    }
}
