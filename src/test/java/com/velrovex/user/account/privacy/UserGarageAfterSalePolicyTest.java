/*
 * Opens the after-sale policy modal through a "protocolUri" extra whose query says it was not
 * opened from login. The test waits for the "afterSalePolicy" dialog fragment, taps its agree
 * button, and requires the activity to finish. The first "user_preferences" record on the backend
 * must then hold the consent key with value "1".
 */
package com.velrovex.user.account.privacy;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.DialogFragment;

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

/** The after-sale policy modal: agreeing saves the consent on the server and closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class UserGarageAfterSalePolicyTest {

    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = new Backend();
        EnvConfig.setServer(backend.start());
        AppBootstrap.initialize(RuntimeEnvironment.getApplication(), false);
    }

    @After
    public void stop() {
        // No sign-in happens in this test, so there is no session to clear here.
        backend.close();
    }

    @Test
    public void agreeingSavesTheConsent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CECAfterSalePolicyActivity.class)
                .putExtra("protocolUri", "hqdprice://native/user/privateAfterSalePolicyModal?query="
                        + Uri.encode("{\"isFromLogin\":false}"));
        CECAfterSalePolicyActivity activity = Robolectric.buildActivity(CECAfterSalePolicyActivity.class, intent).setup().get();
        // The dialog is shown as a fragment that may be added after setup, so the test waits for
        // its tag before reading it.
        InfraWait.until(() -> activity.getSupportFragmentManager().findFragmentByTag("afterSalePolicy") != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("afterSalePolicy");
        dialog.getDialog().findViewById(IdRes.agreeButton).performClick();
        InfraWait.until(activity::isFinishing);
        // Only one preference is expected to be written, so the first record is the consent.
        JsonObject saved = backend.collection("user_preferences").get(0);
        assertEquals("NEW_PRIVACY_AGREEMENT", saved.get("preferenceKey").getAsString());
        assertEquals("1", saved.get("preferenceValue").getAsString());
    }
}
