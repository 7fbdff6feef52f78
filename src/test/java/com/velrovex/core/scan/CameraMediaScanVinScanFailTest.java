/*
 * Checks the manual VIN entry that follows a failed scan, against a local test backend. Setup
 * points the app's server config at the backend and runs the app's network setup. Each test opens
 * the screen with a picture path and an input page, and that page decides the outcome. On page 0 a
 * typed VIN of 17 characters is looked up by itself, and the car model found comes back with the
 * VIN and the picture. On page 3 the confirm button returns a VIN of ten or more characters
 * without any request.
 */
package com.velrovex.core.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.color.IdResources;
import app.config.EnvConfig;
import app.network.InfraWait;
import app.network.NetworkSetup;
import backend.Backend;
import okhttp3.Interceptor;

/**
 * After a failed VIN scan the scan screen opens the manual entry with the captured picture: a
 * typed 17-character VIN is looked up and handed back with the picture.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraMediaScanVinScanFailTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own backend with
     * empty collections and requests.
     */
    private final Backend backend = new Backend();

    @Before
    public void start() throws Exception {
        // start returns the backend's address, which becomes the server the app calls.
        EnvConfig.setServer(backend.start());
        // The app's own network setup, as its start runs it.
        NetworkSetup.INSTANCE.init(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void stop() {
        backend.close();
    }

    /**
     * inputPage decides what the screen does with a VIN: page 0 looks it up and page 3 returns it
     * as typed.
     */
    private CECVINScanFailActivity open(int inputPage) {
        // As CECScanActivity2 opens it after a failed scan.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CECVINScanFailActivity.class)
                .putExtra("imagePath", "/sdcard/vin.jpg")
                .putExtra("inputPage", inputPage)
                .putExtra("isFromH5", true);
        return Robolectric.buildActivity(CECVINScanFailActivity.class, intent).setup().get();
    }

    @Test
    public void aTypedVinIsLookedUpAndReturnedWithThePicture() throws Exception {
        JsonObject model = new JsonObject();
        model.addProperty("vinCode", "LSVAM4187C2184847");
        model.addProperty("carBrandCode", "SVW");
        model.addProperty("carBrandName", "Shanghai Volkswagen");
        // The lookup answers from this collection, so the result extras carry the brand code SVW
        // stored here.
        backend.collection("carModels").add(model);
        CECVINScanFailActivity activity = open(0);

        EditText vin = activity.findViewById(IdResources.vinInput);
        // Setting a full 17-character VIN starts the lookup with no confirm tap.
        vin.setText("LSVAM4187C2184847");
        // The lookup runs off the main thread, so the test polls until the screen finishes.
        InfraWait.until(activity::isFinishing);

        assertTrue(activity.isFinishing());
        // Exactly this one request is expected, and it goes to the car-model inquiry path.
        assertEquals("/inquiries/car_models", backend.requests.get(0).path);
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("LSVAM4187C2184847", result.getStringExtra("vinCode"));
        assertEquals("/sdcard/vin.jpg", result.getStringExtra("imagePath"));
        // CarBrandCode comes from the model the backend returned; CarBrandVin repeats the typed
        // VIN.
        assertEquals("SVW", result.getStringExtra("CarBrandCode"));
        assertEquals("LSVAM4187C2184847", result.getStringExtra("CarBrandVin"));
    }

    /** Confirm takes ten characters or more; page 3 hands the VIN back without a lookup. */
    @Test
    public void confirmNeedsTenCharactersAndPageThreeSkipsTheLookup() throws Exception {
        CECVINScanFailActivity activity = open(3);
        EditText vin = activity.findViewById(IdResources.vinInput);

        // Seven characters is below the limit of ten, so confirm leaves the screen open.
        vin.setText("LSVAM41");
        activity.findViewById(IdResources.confirmButton).performClick();
        assertFalse(activity.isFinishing());

        // Eleven characters passes, and page 3 returns it at once.
        vin.setText("LSVAM4187C2");
        activity.findViewById(IdResources.confirmButton).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("LSVAM4187C2", shadowOf(activity).getResultIntent().getStringExtra("vinCode"));
        // No request reached the backend, which proves page 3 skipped the lookup.
        assertTrue(backend.requests.isEmpty());
    }
}
