/*
 * Covers binding a phone to a signed-in account that has none, and changing an account's existing
 * phone. Each test seeds accounts on a fresh backend, signs in through the static session, opens
 * the activity and drives its phone field, code button and submit button. The backend's "smsCodes"
 * collection shows which codes were requested, and lastCode reads back the one to type. The tests
 * check the seeded account record to see whether the phone was saved. The change test also moves
 * the main looper past the code button's countdown so that it can request a second code.
 */
package com.velrovex.user.account.modify;

import static com.velrovex.user.UserGarageTestSupport.account;
import static com.velrovex.user.UserGarageTestSupport.lastCode;
import static com.velrovex.user.UserGarageTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.zalrivik.price.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import app.apptype.AppApplication;
import app.bootstrap.AppBootstrap;
import app.config.EnvConfig;
import backend.Backend;
import res.IdRes;
import app.network.InfraWait;

/** Binding a phone to the signed-in account and changing it: both send a code to the new number and save it on the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class UserGaragePhoneTest {

    /**
     * A fresh backend for each test; it holds the seeded accounts and every SMS code requested.
     */
    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = new Backend();
        EnvConfig.setServer(backend.start());
        // The app is initialised only after EnvConfig holds the address of this test's backend.
        AppBootstrap.initialize(RuntimeEnvironment.getApplication(), false);
    }

    @After
    public void stop() {
        // The signed-in token would stay in the static session for the tests that follow.
        app.apptype.OauthSession.clearOauth();
        backend.close();
    }

    /** An account without a phone binds one with the code sent to it. */
    @Test
    public void bindPhoneSavesTheNumberWithItsCode() {
        // An empty phone string seeds an account with no phone bound, which is the case the bind
        // page handles.
        JsonObject me = account(backend, "u1", "", "Wang", "Pass-word1");
        // Signing in first gives the session a token, so the requests the page makes run as this
        // account.
        signIn("Wang", "Pass-word1");
        // As the settings page opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CECBindPhoneActivity.class)
                .putExtra("fromTag", 50).putExtra("fromActivity", "SETTINGS");
        CECBindPhoneActivity activity = Robolectric.buildActivity(CECBindPhoneActivity.class, intent).setup().get();
        // The code button starts disabled and becomes enabled once a number is typed.
        assertFalse(activity.findViewById(IdRes.tv_get_code).isEnabled());
        ((EditText) activity.findViewById(IdRes.et_phone)).setText("13900004444");
        assertTrue(activity.findViewById(IdRes.tv_get_code).isEnabled());
        activity.findViewById(IdRes.tv_get_code).performClick();
        // The code request is asynchronous, so the test waits until the backend has recorded it.
        InfraWait.until(() -> !backend.collection("smsCodes").isEmpty());
        // Binding asks for its code on the "USER_UPDATE" channel.
        assertEquals("USER_UPDATE", backend.collection("smsCodes").get(0).get("channel").getAsString());
        ((EditText) activity.findViewById(IdRes.et_code)).setText(lastCode(backend, "13900004444"));
        activity.findViewById(IdRes.btn_submit).performClick();
        InfraWait.until(activity::isFinishing);
        // The seeded record now carries the bound number, which shows the server saved it.
        assertEquals("13900004444", me.get("cellphone").getAsString());
    }

    /** Two quick taps on the code button ask for one code. */
    @Test
    public void bindPhoneDoubleTapSendsOneCode() {
        account(backend, "u1", "", "Wang", "Pass-word1");
        signIn("Wang", "Pass-word1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CECBindPhoneActivity.class)
                .putExtra("fromTag", 50).putExtra("fromActivity", "SETTINGS");
        CECBindPhoneActivity activity = Robolectric.buildActivity(CECBindPhoneActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(IdRes.et_phone)).setText("13900004444");
        activity.findViewById(IdRes.tv_get_code).performClick();
        // The second tap comes straight after the first, with no wait, so it lands while the first
        // request may still be in flight.
        activity.findViewById(IdRes.tv_get_code).performClick();
        long until = System.currentTimeMillis() + 1000;
        InfraWait.until(() -> System.currentTimeMillis() > until);
        // After a one-second wait the backend holds exactly one code, so the second tap sent
        // nothing.
        assertEquals(1, backend.collection("smsCodes").size());
    }

    /** Change the phone; a number another account holds is refused and the page stays, a free one is saved. */
    @Test
    public void modifyPhoneRefusesATakenNumberAndSavesAFreeOne() {
        JsonObject me = account(backend, "u1", "13900005555", "Wang", "Pass-word1");
        // A second account holds 13900006666, which makes that number taken for the signed-in
        // account.
        account(backend, "u2", "13900006666", "Zhou", "Pass-word2");
        signIn("Wang", "Pass-word1");
        CECModifyTelActivity activity = Robolectric.buildActivity(CECModifyTelActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CECModifyTelActivity.class)).setup().get();
        EditText phone = activity.findViewById(R.id.cec_modifytel_activity_phoneedittext);
        EditText code = activity.findViewById(R.id.cec_modifytel_activity_codeedittext);

        phone.setText("13900006666");
        activity.findViewById(R.id.cec_register_get_identifying_code_tv).performClick();
        InfraWait.until(() -> !backend.collection("smsCodes").isEmpty());
        code.setText(lastCode(backend, "13900006666"));
        activity.findViewById(R.id.cec_modifytel_btn).performClick();
        long until = System.currentTimeMillis() + 1000;
        InfraWait.until(() -> System.currentTimeMillis() > until);
        // One second after submitting a taken number, the page is still open and the account keeps
        // its old number.
        assertFalse(activity.isFinishing());
        assertEquals("13900005555", me.get("cellphone").getAsString());

        // The code button comes back after its one-minute countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        phone.setText("13900007777");
        activity.findViewById(R.id.cec_register_get_identifying_code_tv).performClick();
        // The earlier code for the taken number is still stored, so an "is not empty" wait would
        // pass at once. Instead the test waits for an entry for the new number.
        InfraWait.until(() -> backend.collection("smsCodes").stream().anyMatch(c -> "13900007777".equals(c.get("cellphone").getAsString())));
        code.setText(lastCode(backend, "13900007777"));
        activity.findViewById(R.id.cec_modifytel_btn).performClick();
        InfraWait.until(activity::isFinishing);
        assertEquals("13900007777", me.get("cellphone").getAsString());
    }
}
