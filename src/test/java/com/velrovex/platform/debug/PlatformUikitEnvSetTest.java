package com.velrovex.platform.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowProcess;

import app.apptype.AppApplication;
import app.bootstrap.AppBootstrap;
import app.config.EnvConfig;
import app.network.ApiClient;
import backend.Backend;
import platform.R;
import user.api.UserApi;

/**
 * The debug page's environment switch: another environment takes the app off the backend
 * stand-in, the "local" row brings it back, and each save restarts the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class PlatformUikitEnvSetTest {

    private final Backend backend = new Backend();
    private String standIn;

    @Before
    public void start() throws Exception {
        standIn = backend.start();
        EnvConfig.setServer(standIn);
        AppBootstrap.initialize(RuntimeEnvironment.getApplication(), false);
    }

    @After
    public void stop() {
        EnvConfig.envKey = "";
        EnvConfig.saasEnvIndex = 0;
        EnvConfig.setServer(standIn);
        backend.close();
    }

    private static CECEnvSetActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CECEnvSetActivity.class);
        return Robolectric.buildActivity(CECEnvSetActivity.class, intent).setup().get();
    }

    private static void tap(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        View child = list.getLayoutManager().findViewByPosition(position);
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anotherEnvironmentThenTheLocalRowPointsTheAppBackAtTheStandIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CECEnvSetActivity page = open();
        assertEquals("production", ((TextView) page.findViewById(R.id.tvCurrentEnv)).getText().toString());
        RecyclerView list = page.findViewById(R.id.rvEnvList);
        TextView first = list.getLayoutManager().findViewByPosition(0).findViewById(R.id.tvEnvName);
        assertEquals("local", first.getText().toString());

        tap(list, 1);
        page.findViewById(R.id.tvSave).performClick();
        assertEquals("alpha", EnvConfig.envKey);
        assertEquals("https://ec-alpha.app.example/", EnvConfig.server);
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        assertNotNull(alarms.getNextScheduledAlarm());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        CECEnvSetActivity again = open();
        assertEquals("alpha", ((TextView) again.findViewById(R.id.tvCurrentEnv)).getText().toString());
        tap(again.findViewById(R.id.rvEnvList), 0);
        again.findViewById(R.id.tvSave).performClick();
        assertEquals("local", EnvConfig.envKey);
        assertEquals(standIn.endsWith("/") ? standIn : standIn + "/", EnvConfig.server);

        // The app's own API calls reach the stand-in again.
        ApiClient.Companion.getInstance().create(UserApi.class).checkToken().blockingFirst();
        assertEquals("/users/check_token", backend.requests.get(backend.requests.size() - 1).path);

        // The choice is kept for the next start.
        EnvConfig.setServer("http://127.0.0.1:9/");
        EnvConfig.restoreEnvironment(app);
        assertEquals("local", EnvConfig.envKey);
        assertEquals(standIn.endsWith("/") ? standIn : standIn + "/", EnvConfig.server);
    }
}
