/*
 * Opens the login-expired prompt with a message extra while a signed-in session holds a token. The
 * message must be shown as given, and back must not close the prompt. Only the "log in again"
 * button finishes the activity, and it leaves the session's authorization header empty.
 */
package com.velrovex.user.account.status;

import static com.velrovex.user.UserGarageTestSupport.account;
import static com.velrovex.user.UserGarageTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.zalrivik.price.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.apptype.AppApplication;
import app.apptype.OauthSession;
import app.bootstrap.AppBootstrap;
import app.config.EnvConfig;
import backend.Backend;

/** The "login expired" prompt: shows the server's message; "log in again" ends the session and closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class UserGarageLoginExpireTest {

    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = new Backend();
        EnvConfig.setServer(backend.start());
        // The app is initialised after EnvConfig holds this backend's address.
        AppBootstrap.initialize(RuntimeEnvironment.getApplication(), false);
    }

    @After
    public void stop() {
        // The signed-in token would stay in the static session for the tests that follow.
        app.apptype.OauthSession.clearOauth();
        backend.close();
    }

    @Test
    public void loginAgainEndsTheSession() {
        account(backend, "u1", "13900001111", "Wang", "Pass-word1");
        signIn("Wang", "Pass-word1");
        // After signIn the session has a non-empty authorization header, which the test later
        // requires to be empty.
        assertFalse(OauthSession.getAuthorizationHeader().isEmpty());
        // As RouteNavigator.showLoginExpired opens it, with the server's message.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CECLoginExpireActivity.class)
                .putExtra("message", "您的账号已在其他设备登录");
        CECLoginExpireActivity activity = Robolectric.buildActivity(CECLoginExpireActivity.class, intent).setup().get();
        assertEquals("您的账号已在其他设备登录",
                ((TextView) activity.findViewById(R.id.login_expire_message)).getText().toString());
        activity.onBackPressed();
        // Back does not dismiss the prompt, so the user has to use its button.
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.login_expire_again).performClick();
        assertTrue(activity.isFinishing());
        // The button finishes the activity right away and clears the header to an empty string.
        assertEquals("", OauthSession.getAuthorizationHeader());
    }
}
