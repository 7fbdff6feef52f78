/*
 * Drives the ECPermission module's check and request methods with promises that record each
 * answer. A check answers from the permissions the shadow application holds. A camera request with
 * the permission already held answers true at once. A location request starts the
 * PermissionActivity, whose result decides the answer. Over an open page a rationale dialog comes
 * first, and cancelling it answers false without starting that screen.
 */
package com.velrovex.react.module.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.velrovex.base.util.permission.PermissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.activity.ActivityStack;
import app.apptype.AppApplication;

/**
 * JS's ECPermission answers whether the app holds a permission, and asks for one: true when the
 * user grants it, false when it is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class ReactNativePermissionModuleTest {

    /**
     * Collects values from every promise in a test, in arrival order. A rejection shows up as the
     * string rejected.
     */
    private final List<Object> answers = new ArrayList<>();
    private Application app;
    private CECPermissionModule module;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        // The app's activity list is handed to ActivityStack before the module is built.
        ActivityStack.activities = AppApplication.getActivities();
        module = new CECPermissionModule(new ReactApplicationContext(app));
    }

    private PromiseImpl promise() {
        return new PromiseImpl(args -> answers.add(args[0]), args -> answers.add("rejected"));
    }

    @Test
    public void heldPermissionsAreReportedAndGrantedOnesAnswerTrue() {
        assertEquals("ECPermission", module.getName());
        // No permissions have been granted yet, so the microphone check answers false.
        module.hasMicrophonePermissions(promise());
        assertEquals(false, answers.get(0));

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        module.hasMicrophonePermissions(promise());
        assertEquals(true, answers.get(1));
        // Camera is already held, so the request answers true right away without waiting for a
        // result from a permission screen.
        module.requestForCamera(promise());
        assertEquals(true, answers.get(2));
    }

    @Test
    public void aRefusedRequestAnswersFalse() {
        // Unlike the cancelled-rationale test, no page is built before this request.
        module.requestForLocation(promise());
        // The system prompt is hosted by the permission screen.
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), request.getComponent().getClassName());
        // The screen learns which permissions to ask for from the permissions extra, and the
        // location request lists fine location first.
        String[] asked = request.getStringArrayExtra("permissions");
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked[0]);
        // Nothing is answered until the screen reports a result.
        assertEquals(0, answers.size());

        // The screen is built from the started intent. Its result handler is then called as the
        // system would call it after the prompt, with request code 100 and both results denied.
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class, request).setup().get();
        screen.onRequestPermissionsResult(100, asked,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(false, answers.get(0));
    }

    @Test
    public void aCancelledRationaleAnswersFalse() {
        // Over an open page the reason is shown first; the user cancels it.
        Robolectric.buildActivity(AppCompatActivity.class).setup();
        module.requestForCamera(promise());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling lets the work that follows the cancellation run before the answer is read.
        ShadowLooper.idleMainLooper();
        assertEquals(false, answers.get(0));
        // After the cancel, no permission screen was started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
