/*
 * Checks that each button on the user-type screen stores its type number in AppTypeStore and
 * closes the screen. A fresh local backend and an app bootstrap are set up before the test, and
 * the backend is closed after it.
 */
package com.velrovex.user.select;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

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
import app.apptype.AppTypeStore;
import app.bootstrap.AppBootstrap;
import app.config.EnvConfig;
import backend.Backend;

/** Choosing the user type: garage staff or parts buyer; the choice is kept for the login that follows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class UserGarageSelectTypeTest {

    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = new Backend();
        EnvConfig.setServer(backend.start());
        AppBootstrap.initialize(RuntimeEnvironment.getApplication(), false);
    }

    @After
    public void stop() {
        backend.close();
    }

    @Test
    public void theChosenTypeIsKept() {
        SelectTypeActivity garage = Robolectric.buildActivity(SelectTypeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectTypeActivity.class)).setup().get();
        garage.findViewById(R.id.garage_personnel_type).performClick();
        // The garage staff button stores type 2.
        assertEquals(2, AppTypeStore.INSTANCE.getAppType());
        assertTrue(garage.isFinishing());

        // A second screen is built because the first has finished. The buyer button then
        // overwrites the stored type with 1.
        SelectTypeActivity buyer = Robolectric.buildActivity(SelectTypeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectTypeActivity.class)).setup().get();
        buyer.findViewById(R.id.login_personnel_type).performClick();
        assertEquals(1, AppTypeStore.INSTANCE.getAppType());
        assertTrue(buyer.isFinishing());
    }
}
