/*
 * Points the app at a Backend holding one geo address record, grants location permissions, readies
 * the location helper, and then asks the ECLocation module for the phone's place. The test plays
 * the location SDK's part: it takes the single callback the request registered in the helper's
 * clientMap and hands it a fix. The module answers through the promise asynchronously, so the test
 * polls until that answer arrives. It then checks the geo ids and coordinates, the county sent to
 * the server, and that the callback has left clientMap.
 */
package com.velrovex.react.module.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;

import com.amap.api.location.AMapLocation;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.activity.ActivityStack;
import app.apptype.AppApplication;
import app.location.LocationCallback;
import app.location.LocationHelper;
import app.quotation4.PlatformUikitRecentQuoteTest;
import backend.Backend;

/**
 * JS's ECLocation locates the phone and answers with the place's region names and geo ids (from
 * the server) and its coordinates.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class ReactNativeLocationModuleTest {

    private final Backend backend = new Backend();

    @After
    public void stop() {
        // The Backend is closed after each test.
        backend.close();
    }

    @Test
    public void theFixIsAnsweredWithItsRegionsGeoIds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PlatformUikitRecentQuoteTest.pointTheAppAt(backend);
        // One geoAddresses record holds province, city and county names and their geo ids. The
        // answer's geo ids are expected to be this record's.
        JsonObject xihu = new JsonObject();
        xihu.addProperty("provinceGeoName", "浙江省");
        xihu.addProperty("provinceGeoId", "330000");
        xihu.addProperty("cityGeoName", "杭州市");
        xihu.addProperty("cityGeoId", "330100");
        xihu.addProperty("countyGeoName", "西湖区");
        xihu.addProperty("countyGeoId", "330106");
        backend.collection("geoAddresses").add(xihu);
        // The app's activity list is handed to ActivityStack before the module is built.
        ActivityStack.activities = AppApplication.getActivities();
        // Both location permissions are granted and location is switched on, so neither a missing
        // permission nor disabled location stands in the way of the request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        // The app's start sets up the location helper.
        LocationHelper.getInstance().init(app);

        CECLocationModule module = new CECLocationModule(new ReactApplicationContext(app));
        assertEquals("ECLocation", module.getName());
        List<Object> answers = new ArrayList<>();
        // A resolve adds the resolved value. A reject adds the string "rejected", which would then
        // fail the cast to ReadableMap below.
        module.requestMapLocation(new PromiseImpl(args -> answers.add(args[0]), args -> answers.add("rejected")));

        // The location SDK reports the fix to the request's callback.
        LocationCallback request = LocationHelper.getInstance().clientMap.keySet().iterator().next();
        // The fix carries error code 0, the coordinates checked later, and province, city and
        // district strings equal to the seeded record's names.
        AMapLocation fix = new AMapLocation("gps");
        fix.setErrorCode(0);
        fix.setLatitude(30.25);
        fix.setLongitude(120.13);
        fix.setProvince("浙江省");
        fix.setCity("杭州市");
        fix.setDistrict("西湖区");
        fix.setStreet("北山街道");
        request.onLocationChanged(fix);

        // Polls for up to 200 rounds of 25 ms, about five seconds in all. Each round idles the
        // main looper, and the loop stops as soon as an answer is recorded.
        for (int i = 0; i < 200 && answers.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        ReadableMap place = (ReadableMap) answers.get(0);
        assertEquals("330106", place.getString("countyGeoId"));
        assertEquals("杭州市", place.getString("cityGeoName"));
        assertEquals(30.25, place.getDouble("latitude"), 1e-9);
        assertEquals(120.13, place.getDouble("longitude"), 1e-9);
        // The last request the server recorded carried the fix's district in its county field.
        assertEquals("西湖区", backend.requests.get(backend.requests.size() - 1).json().get("county").getAsString());
        // One fix, one answer: the request is done.
        assertEquals(0, LocationHelper.getInstance().clientMap.size());
    }
}
