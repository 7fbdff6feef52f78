/*
 * Asks the ECMapUtil module to navigate to one place twice. The first time no activity can open a
 * geo link, and a toast is expected. The second time an activity has been registered in the shadow
 * package manager, and the started intent is checked. The place is passed as latitude and
 * longitude strings plus a label.
 */
package com.velrovex.react.module.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.activity.ActivityStack;
import app.apptype.AppApplication;

/** JS's ECMapUtil hands a place to the phone's map app for navigation. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class ReactNativeMapModuleTest {

    @Test
    public void thePlaceOpensInTheMapApp() {
        ActivityStack.activities = AppApplication.getActivities();
        AppCompatActivity page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CECMapModule module = new CECMapModule(new ReactApplicationContext(page.getApplication()));
        assertEquals("ECMapUtil", module.getName());

        // No map app on the phone: the user is told so.
        module.startMapNavigation("30.25", "120.16", "West Lake Garage");
        assertEquals("未安装地图应用", ShadowToast.getTextOfLatestToast());

        // Registers an activity that accepts ACTION_VIEW with the default category and the geo
        // scheme, so a geo intent now resolves to it.
        ComponentName maps = new ComponentName("com.example.maps", "com.example.maps.Navigate");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("geo");
        shadowOf(page.getPackageManager()).addActivityIfNotPresent(maps);
        shadowOf(page.getPackageManager()).addIntentFilterForActivity(maps, filter);

        module.startMapNavigation("30.25", "120.16", "West Lake Garage");
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The label is folded into the query with Uri.encode, which turns the comma into %2C and
        // the spaces into %20 but leaves the parentheses. The result is
        // geo:30.25,120.16?q=30.25%2C120.16(West%20Lake%20Garage).
        assertEquals("geo:30.25,120.16?q=" + Uri.encode("30.25,120.16(West Lake Garage)"), started.getDataString());
    }
}
