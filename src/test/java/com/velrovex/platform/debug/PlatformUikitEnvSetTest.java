package com.velrovex.platform.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.routes.ARouter$$Group$$platform;
import com.velrovex.uikit.recyclerView.CECRecyclerView;

import java.util.HashMap;
import java.util.Map;

import app.config.EnvConfig;
import platform.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlatformUikitEnvSetTest {

    static Class<?> routeTarget(String path) {
        Map<String, RouteMeta> atlas = new HashMap<>();
        new ARouter$$Group$$platform().loadInto(atlas);
        return atlas.get(path).getDestination();
    }

    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getLeft() + view.getWidth() / 2f;
        float y = view.getTop() + view.getHeight() / 2f;
        View parent = (View) view.getParent();
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickingAnEnvironmentAndSavingStoresItAndSchedulesARestart() {
        EnvConfig.envKey = "";
        EnvConfig.saasEnvIndex = 0;
        Context app = RuntimeEnvironment.getApplication();
        Class<?> target = routeTarget("/platform/envSet");
        CECEnvSetActivity activity = (CECEnvSetActivity) Robolectric
                .buildActivity(target, new Intent(app, target)).setup().get();

        assertEquals("production", ((TextView) activity.findViewById(R.id.tvCurrentEnv)).getText().toString());
        CheckBox saas0 = activity.findViewById(R.id.cbSaasEnv0);
        CheckBox saas1 = activity.findViewById(R.id.cbSaasEnv1);
        assertTrue(saas0.isChecked());
        saas1.performClick();
        assertFalse(saas0.isChecked());

        CECRecyclerView list = activity.findViewById(R.id.rvEnvList);
        assertEquals(5, list.getAdapter().getItemCount());
        tap(list.getChildAt(2));
        View gamma = list.getChildAt(2);
        assertEquals("gamma", ((TextView) gamma.findViewById(R.id.tvEnvName)).getText().toString());
        assertEquals(View.VISIBLE, gamma.findViewById(R.id.viewSelected).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.viewSelected).getVisibility());

        activity.findViewById(R.id.tvSave).performClick();
        assertEquals("gamma", EnvConfig.envKey);
        assertEquals(1, EnvConfig.saasEnvIndex);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
    }
}
