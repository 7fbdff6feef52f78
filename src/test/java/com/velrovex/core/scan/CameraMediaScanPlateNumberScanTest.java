/*
 * Opens the plate scan screen the way the router does: the route's query is packed into a protocol
 * URI and passed as an extra. It waits for the engine's failure to surface, then follows the
 * manual-entry button to the page the screen opens next. Setup grants the camera and storage
 * permissions and initialises the app's page stack and router first, because the screen both reads
 * its route and starts a new route. The assertions check that the fields of reactParam arrive
 * flattened into the car list's query, next to the manual-entry flag.
 */
package com.velrovex.core.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velrovex.react.common.CECReactCommonActivity;
import com.zalrivik.price.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.activity.ActivityStack;
import app.apptype.AppApplication;
import app.bootstrap.AppBootstrap;
import app.route.RouteNavigator;
import json.RequestParams;
import app.network.InfraWait;

/**
 * The plate scan (/car/plateNumberScan), opened from RN with its route query. The plate engine's
 * licence is refused here (no plate is read), so the manual entry is the way on: it opens the
 * car list with the manual-entry flag and the caller's own route parameters.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class CameraMediaScanPlateNumberScanTest {

    @Before
    public void start() {
        // Granting the permissions up front keeps the screen from stopping to ask for them.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityStack.activities = AppApplication.getActivities();
        // Sets up the router that builds the car-list URI later; it runs after the page stack is
        // assigned.
        AppBootstrap.initialize(app, false);
    }

    @Test
    public void manualEntryOpensTheCarListWithTheCallersParameters() {
        RequestParams query = new RequestParams();
        query.put("eventName", "car/scan");
        JsonObject reactParam = new JsonObject();
        reactParam.addProperty("customerId", "C-88");
        // reactParam is nested here, yet customerId is read at the top level of the car-list
        // query, so the screen lifts these fields out of it.
        query.putElement("reactParam", reactParam);
        // As the router opens a native route: the page's protocol URI carries the query.
        String uri = RouteNavigator.buildNativeUri("/car/plateNumberScan", query.toString());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CECPlateNumberScanActivity.class)
                .putExtra("protocolUri", uri);
        CECPlateNumberScanActivity screen = Robolectric.buildActivity(CECPlateNumberScanActivity.class, intent).setup().get();
        // Runs the work the screen posted while starting, which includes the engine's activation
        // attempt and its toast.
        ShadowLooper.idleMainLooper();

        // The expected toast text ends with the return code -1.
        assertEquals("激活失败:返回码->-1", ShadowToast.getTextOfLatestToast());
        View manual = screen.findViewById(R.id.tv_hand);
        assertEquals(View.VISIBLE, manual.getVisibility());
        manual.performClick();
        ShadowLooper.idleMainLooper();

        // Polls until the screen starts something; peek leaves the intent queued, so
        // getNextStartedActivity below still returns it.
        InfraWait.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // The scan screen closes itself as it hands over to the car list.
        assertTrue(screen.isFinishing());
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(CECReactCommonActivity.class.getName(), started.getComponent().getClassName());
        Uri page = Uri.parse(started.getStringExtra("protocolUri"));
        assertEquals("/rn/car/carList", page.getPath());
        // The car list's parameters are a JSON object kept in the URI's query parameter.
        JsonObject params = JsonParser.parseString(page.getQueryParameter("query")).getAsJsonObject();
        assertEquals("1", params.get("ReceiveCarManual").getAsString());
        assertEquals("C-88", params.get("customerId").getAsString());
    }
}
