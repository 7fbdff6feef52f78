/*
 * Drives the VIN scan module through a real React context resumed with a plain host page, with
 * camera and storage permissions granted up front. Each test starts one of the module's entry
 * points and waits for the start-for-result it causes. It then feeds a result back through
 * context.onActivityResult using the captured request code and checks what JS was answered. A
 * result for another request code is ignored, and a cancel resolves with an empty string.
 */
package com.velrovex.react.ec.vin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.velrovex.core.scan.camera.CECScanActivity2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import app.activity.ActivityStack;
import app.apptype.AppApplication;
import app.bootstrap.AppBootstrap;
import app.network.InfraWait;

/**
 * JS's ECVinScanModule opens the VIN scan screen (by camera, or on a picture's path) and answers
 * with the VIN and picture the screen returns.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class ReactNativeScanVinCodeModuleTest {

    /**
     * Resolved values in arrival order; a rejection adds the marker string rejected, so the two
     * can be told apart by content.
     */
    private final List<Object> answers = new ArrayList<>();
    private AppCompatActivity page;
    private ReactApplicationContext context;
    private ScanVinCodeModule module;

    @Before
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        // The stack reads this application's list of live activities.
        ActivityStack.activities = AppApplication.getActivities();
        AppBootstrap.initialize(app, false);
        // Granted before any call, so any permission check the module makes passes without a
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        context = new ReactApplicationContext(app);
        // Makes page the current activity, from which the scan is started for result.
        context.onHostResume(page);
        module = new ScanVinCodeModule(context);
    }

    private PromiseImpl promise() {
        // A fresh promise for each call; both callbacks feed the same list.
        return new PromiseImpl(args -> answers.add(args[0]), args -> answers.add("rejected"));
    }

    @Test
    public void aCameraScanAnswersWithTheVinAndPicture() {
        assertEquals("ECVinScanModule", module.getName());
        module.startScanVinCode(ScanVinCodeModule.SCAN_TYPE_VIN, promise());
        // The scan may be started after the call returns, so the start is polled for.
        InfraWait.until(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult scan = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(CECScanActivity2.class.getName(), scan.intent.getComponent().getClassName());
        // The scan type travels in the scanType extra; -1 would show only if the extra were
        // missing.
        assertEquals(ScanVinCodeModule.SCAN_TYPE_VIN, scan.intent.getIntExtra("scanType", -1));
        // JS is not answered until the scan screen returns.
        assertEquals(0, answers.size());

        Intent result = new Intent().putExtra("vinCode", "LSVAA4182E2123456").putExtra("imagePath", "/sdcard/vin.jpg");
        // Replayed with the request code the module used, which is how the module matches the
        // result to this call.
        context.onActivityResult(page, scan.requestCode, Activity.RESULT_OK, result);
        ReadableMap answer = (ReadableMap) answers.get(0);
        assertEquals("LSVAA4182E2123456", answer.getString("vinCode"));
        assertEquals("file:///sdcard/vin.jpg", answer.getString("imagePath"));
    }

    @Test
    public void aPicturePathIsScannedAndAClosedScreenAnswersEmpty() {
        module.startScanVinByPhoto("/sdcard/DCIM/car.jpg", promise());
        InfraWait.until(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult scan = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(CECScanActivity2.class.getName(), scan.intent.getComponent().getClassName());
        // The picture path travels in the imageFilePath extra.
        assertEquals("/sdcard/DCIM/car.jpg", scan.intent.getStringExtra("imageFilePath"));

        // Another screen's result is not the scan's.
        context.onActivityResult(page, 42, Activity.RESULT_OK, new Intent());
        // 42 is not the captured request code, so nothing is resolved.
        assertEquals(0, answers.size());
        context.onActivityResult(page, scan.requestCode, Activity.RESULT_CANCELED, null);
        // A cancel with no data resolves with an empty string instead of rejecting.
        assertEquals("", answers.get(0));
    }

    @Test
    public void aGalleryLeftWithoutAPictureAnswersEmpty() {
        module.startScanVinByPhotoImage(promise());
        InfraWait.until(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult gallery = shadowOf(page).getNextStartedActivityForResult();
        // This entry point first opens a pick intent for a picture, not the scan screen.
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());

        // The user backs out of the gallery: JS is answered, not left waiting.
        context.onActivityResult(page, gallery.requestCode, Activity.RESULT_CANCELED, null);
        // Answered with the same empty string as a cancelled scan.
        assertEquals("", answers.get(0));
    }
}
