/*
 * Checks that opening the one-tap login page ends an existing session and shows a mask dialog for
 * as long as the page lives. An account is seeded on the fake server and signed in through the
 * normal password login, so a real authorization header exists first. Building the page must clear
 * that header and show a dialog containing the mask image. Destroying the page must dismiss the
 * dialog.
 */
package com.velrovex.user.account.login;

import static com.velrovex.user.UserGarageTestSupport.account;
import static com.velrovex.user.UserGarageTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.zalrivik.price.R;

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

import app.apptype.AppApplication;
import app.apptype.OauthSession;
import app.bootstrap.AppBootstrap;
import app.config.EnvConfig;
import backend.Backend;

/** One-tap login: the page ends the old session and covers the screen with its mask until it closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class UserGarageOneTapLoginTest {

    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = new Backend();
        // The app must point at the fake server before it is initialised.
        EnvConfig.setServer(backend.start());
        AppBootstrap.initialize(RuntimeEnvironment.getApplication(), false);
    }

    @After
    public void stop() {
        // The signed-in token would stay in the static session for the tests that follow.
        app.apptype.OauthSession.clearOauth();
        backend.close();
    }

    @Test
    public void theOldSessionEndsAndTheMaskShowsUntilThePageCloses() {
        account(backend, "u1", "13900001111", "Wang", "Pass-word1");
        // The call blocks until the server answers, and fails the test if the sign-in is refused.
        signIn("Wang", "Pass-word1");
        // A non-empty header before the page opens proves the clearing afterwards comes from the
        // page.
        assertFalse(OauthSession.getAuthorizationHeader().isEmpty());
        ActivityController<CECJPushAuthActivity> controller = Robolectric.buildActivity(CECJPushAuthActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CECJPushAuthActivity.class)).setup();
        // Once setup has run, the header is the empty string, not null.
        assertEquals("", OauthSession.getAuthorizationHeader());
        // The mask is taken to be the most recent dialog shown during setup.
        Dialog mask = ShadowDialog.getLatestDialog();
        assertNotNull(mask);
        assertTrue(mask.isShowing());
        // The dialog carries the mask image view, which separates it from any other dialog.
        assertNotNull(mask.findViewById(R.id.dialog_jpush_img));
        controller.pause().stop().destroy();
        // After the page is destroyed the mask is no longer showing, so the page dismisses it on
        // the way out.
        assertFalse(mask.isShowing());
    }
}
