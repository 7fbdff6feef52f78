/*
 * Drives the garage login page against a local fake server, through both ways of signing in.
 * Before each test, the server is started with one account, the app is pointed at it and
 * initialised. After each test, the static session is cleared and the server closed. The SMS path
 * asks for a code, finds it in the server's record, and checks that the login button enables only
 * once the full code is typed. A successful login makes the page finish. A second page then
 * switches to the account form and signs in with a password. The sign-in count must rise from 1 to
 * 2.
 */
package com.velrovex.user.account.login;

import static com.velrovex.user.UserGarageTestSupport.signIns;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

import app.apptype.AppApplication;
import app.bootstrap.AppBootstrap;
import app.config.EnvConfig;
import backend.Backend;
import loginres.IdRes;
import app.network.InfraWait;

/** The garage-role login page: sign in by account and password, or by phone and SMS code. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class UserGarageLoginTest {

    private Backend backend;

    @Before
    public void start() throws Exception {
        // The fake server records requests and keeps data in named collections. Both the seeding
        // and the assertions use those collections.
        backend = new Backend();
        // The app must point at the server before it is initialised.
        EnvConfig.setServer(backend.start());
        AppBootstrap.initialize(RuntimeEnvironment.getApplication(), false);
        // The seeded account is used by both the phone login and the password login.
        backend.collection("accounts").add(JsonParser.parseString(
                "{userId:'u1',cellphone:'13900001111',username:'Wang',password:'Pass-word1'}").getAsJsonObject());
    }

    @After
    public void stop() {
        // The signed-in token would stay in the static session for the tests that follow.
        app.apptype.OauthSession.clearOauth();
        // The server is closed after the session is cleared.
        backend.close();
    }

    @Test
    public void smsCodeLoginThenPasswordLoginSignIn() {
        Application app = RuntimeEnvironment.getApplication();
        // SMS code login, the form the page opens on: ask for a code, type the code that was sent.
        ActivityController<CECLoginActivity> first = Robolectric.buildActivity(CECLoginActivity.class,
                new Intent(app, CECLoginActivity.class)).setup();
        CECLoginActivity activity = first.get();
        // The page opens on the phone form.
        assertEquals(View.VISIBLE, activity.findViewById(IdRes.PHONE_LOGIN_VIEW).getVisibility());
        // Each control of the form says what it is for.
        assertEquals("请输入手机号", ((EditText) activity.findViewById(IdRes.PHONE_NUMBER_EDIT)).getHint().toString());
        assertEquals("请输入验证码", ((EditText) activity.findViewById(IdRes.VERIFY_CODE_EDIT)).getHint().toString());
        assertEquals("登录", ((TextView) activity.findViewById(IdRes.LOGIN_BUTTON)).getText().toString());
        ((EditText) activity.findViewById(IdRes.PHONE_NUMBER_EDIT)).setText("13900001111");
        View getCode = activity.findViewById(IdRes.GET_CODE_BUTTON);
        assertTrue(getCode.isEnabled());
        // Tapping the button enables it only after a phone number is typed. The code request then
        // goes over the network.
        getCode.performClick();
        List<JsonObject> codes = backend.collection("smsCodes");
        // Waits until the server has stored exactly one code, because the request finishes
        // asynchronously.
        InfraWait.until(() -> codes.size() == 1);
        assertEquals("13900001111", codes.get(0).get("cellphone").getAsString());
        // The code is requested for the LOGIN channel.
        assertEquals("LOGIN", codes.get(0).get("channel").getAsString());
        View phoneLogin = activity.findViewById(IdRes.LOGIN_BUTTON);
        EditText code = activity.findViewById(IdRes.VERIFY_CODE_EDIT);
        // A five-character prefix of the code keeps the login button disabled. Only the full code
        // enables it.
        code.setText(codes.get(0).get("code").getAsString().substring(0, 5));
        assertFalse(phoneLogin.isEnabled());
        code.setText(codes.get(0).get("code").getAsString());
        assertTrue(phoneLogin.isEnabled());
        phoneLogin.performClick();
        // The page finishes itself after a successful sign-in, which is the signal the request has
        // completed.
        InfraWait.until(activity::isFinishing);
        assertEquals(1, signIns(backend));
        // The server's code list is empty after the login, so the code was used up by this
        // sign-in.
        assertTrue(codes.isEmpty());
        // The first page is torn down fully before the second one is built.
        first.pause().stop().destroy();

        // Password login: switch to the account form.
        ActivityController<CECLoginActivity> second = Robolectric.buildActivity(CECLoginActivity.class,
                new Intent(app, CECLoginActivity.class)).setup();
        CECLoginActivity again = second.get();
        // The second page may open on either form, so it switches only when the phone form is
        // active.
        if (again.isPhoneLoginMode) {
            again.findViewById(IdRes.SWITCH_LOGIN_BUTTON).performClick();
        }
        assertEquals(View.VISIBLE, again.findViewById(IdRes.ACCOUNT_LOGIN_VIEW).getVisibility());
        View login = again.findViewById(IdRes.btn_login);
        ((EditText) again.findViewById(IdRes.et_acount)).setText("Wang");
        ((EditText) again.findViewById(IdRes.et_password)).setText("Pass-");
        assertFalse(login.isEnabled());
        ((EditText) again.findViewById(IdRes.et_password)).setText("Pass-word1");
        assertTrue(login.isEnabled());
        login.performClick();
        InfraWait.until(again::isFinishing);
        // The count is cumulative for this test: the SMS sign-in plus this password sign-in.
        assertEquals(2, signIns(backend));
        second.pause().stop().destroy();
    }
}
