/*
 * Runs the forgotten-password flow of the change-password activity against a local backend that is
 * started fresh for each test. The account stage sends a code to the phone stored for the typed
 * username. A code that cannot match the one sent must leave the phone stage on screen, and the
 * real code then opens the password stage. There, the submit button follows the typed text.
 * Submitting must change the stored password and produce exactly one sign-in on the backend.
 */
package com.velrovex.user.account.modify;

import static com.velrovex.user.UserGarageTestSupport.signIns;
import static com.velrovex.user.UserGarageTestSupport.account;
import static com.velrovex.user.UserGarageTestSupport.lastCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.apptype.AppApplication;
import app.bootstrap.AppBootstrap;
import app.config.EnvConfig;
import backend.Backend;
import res.IdRes;
import app.network.InfraWait;

/** Forgotten password: confirm the account, the code sent to its phone, then a new password that signs in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class UserGarageChangePasswordTest {

    /**
     * A new backend is made for each test in start and closed in stop, so no record carries over
     * between tests.
     */
    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = new Backend();
        // backend.start() returns the address the app must call, and it is handed to EnvConfig
        // before the app is initialised against it.
        EnvConfig.setServer(backend.start());
        AppBootstrap.initialize(RuntimeEnvironment.getApplication(), false);
    }

    @After
    public void stop() {
        // The signed-in token would stay in the static session for the tests that follow.
        app.apptype.OauthSession.clearOauth();
        // The session is cleared before the backend closes, so nothing left in the static session
        // points at a server that is gone.
        backend.close();
    }

    @Test
    public void forgottenPasswordIsResetWithTheCodeSentToTheAccountsPhone() {
        // The account is created with phone 13900008888 and an old password. The test reads the
        // returned object after the flow, so it expects it to be the stored record that the server
        // updates.
        JsonObject me = account(backend, "u1", "13900008888", "Wang", "Old-pass1");
        // As the login page's "forgot password" opens it: flag 11 and the account typed there.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CECChangePwdActivity.class)
                .putExtra("flag", 11).putExtra("username", "Wang");
        CECChangePwdActivity activity = Robolectric.buildActivity(CECChangePwdActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(IdRes.verfify_account_layout).getVisibility());
        activity.findViewById(IdRes.change_pwd_account_next_button).performClick();
        InfraWait.until(() -> activity.findViewById(IdRes.verfify_phone_layout).getVisibility() == View.VISIBLE);
        // The first SMS record carries the account's stored number, although the activity was
        // given only the username.
        assertEquals("13900008888", backend.collection("smsCodes").get(0).get("cellphone").getAsString());

        EditText code = activity.findViewById(IdRes.verify_code_edit);
        String sent = lastCode(backend, "13900008888");
        // The wrong code always differs from the one sent: "111111" if the server sent "000000",
        // otherwise "000000".
        code.setText(sent.equals("000000") ? "111111" : "000000");
        activity.findViewById(IdRes.change_pwd_verify_next_button).performClick();
        long until = System.currentTimeMillis() + 1000;
        // A wrong code gives no change to wait for, so the test waits one second of wall time
        // while InfraWait runs, letting any reply arrive before the check.
        InfraWait.until(() -> System.currentTimeMillis() > until);
        assertEquals(View.VISIBLE, activity.findViewById(IdRes.verfify_phone_layout).getVisibility());

        code.setText(sent);
        activity.findViewById(IdRes.change_pwd_verify_next_button).performClick();
        InfraWait.until(() -> activity.findViewById(IdRes.verfify_code_layout).getVisibility() == View.VISIBLE);
        EditText password = activity.findViewById(IdRes.password_edit);
        password.setText("short");
        // With "short" typed the submit button stays disabled, and "New-pass2" enables it.
        assertFalse(activity.findViewById(IdRes.submit_button).isEnabled());
        password.setText("New-pass2");
        assertTrue(activity.findViewById(IdRes.submit_button).isEnabled());
        activity.findViewById(IdRes.submit_button).performClick();
        InfraWait.until(activity::isFinishing);
        assertEquals("New-pass2", me.get("password").getAsString());
        // The account was seeded without signing in, so the single sign-in counted here is the one
        // made after the reset.
        assertEquals(1, signIns(backend));
    }
}
