/*
 * One Robolectric test drives the camera screen the launcher opens for CameraOptions. JpegCamera
 * replaces Camera.takePicture so a shot arrives at once as a 160x120 JPEG, and a back camera with
 * orientation 90 is registered. The test grants permissions, initialises the launcher through
 * MediaManagerUtil, launches, and builds the camera activity from the captured intent. It then
 * fires the preview surface's creation callbacks itself, takes a shot, waits for the result
 * layout, and sends. Finally it checks the saved file's folder and that its size was rotated to
 * 120x160.
 */
package com.daltenex.media.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.daltenex.media.base.CassBaseActivity;
import app.galtevik.MediaManagerUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import app.apptype.AppApplication;
import app.media3.CameraOptions;
import app.media3.GalteVikInfo;
import app.media3.GalteVikLauncher;
import app.network.InfraWait;
import clickguard.ClickGuard;

/**
 * The photo screen the launcher opens for a camera strategy: a shot is shown, "send" saves it
 * under the app's imagePicker folder and hands it to the launcher's callback as a file URI.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class, shadows = CameraMediaScanCameraTest.JpegCamera.class)
public class CameraMediaScanCameraTest {

    /** The camera device: a shot is delivered as a 160x120 JPEG. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), null);
        }
    }

    @Test
    public void aShotIsSavedAndHandedToTheCaller() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        // Camera id 0 is registered as the back camera.
        ShadowCamera.addCameraInfo(0, back);
        AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Granting these up front keeps the activity from stopping to request permissions.
        shadowOf(caller.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The app's start sets up the media launcher.
        MediaManagerUtil.INSTANCE.initGalteVik();
        List<GalteVikInfo> picked = new ArrayList<>();
        // picked::addAll is the launcher's result callback.
        GalteVikLauncher.Companion.getInstance().launch(new CameraOptions(false, 1, 1, null), caller, picked::addAll);
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(CassCameraActivity.class.getName(), started.getComponent().getClassName());

        CassCameraActivity camera = Robolectric.buildActivity(CassCameraActivity.class, started).setup().get();
        // The window system creates the preview surface: the camera opens on it.
        ShadowSurfaceView.FakeSurfaceHolder holder =
                ((ShadowSurfaceView) org.robolectric.shadow.api.Shadow.extract(camera.getBinding().cameraSurface)).getFakeSurfaceHolder();
        // Iterates over a copy, so a callback that adds or removes holder callbacks does not
        // disturb the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }

        // ClickGuard is reset before each click so the tap is not dropped as a repeat.
        ClickGuard.INSTANCE.setCanClick(true);
        camera.getBinding().takePhoto.performClick();
        // The shot is processed off the click, so the test polls until the result layout is shown.
        InfraWait.until(() -> camera.getBinding().photoResultLayout.getVisibility() == View.VISIBLE);
        // While the result is shown, the shooting controls are hidden.
        assertEquals(View.GONE, camera.getBinding().shootLayout.getVisibility());

        // CassBaseActivity ignores a tap too soon after the previous one. Resetting its last click
        // time lets send follow the shot at once.
        CassBaseActivity.Companion.setLastClickTime(0L);
        ClickGuard.INSTANCE.setCanClick(true);
        camera.getBinding().sendPhoto.performClick();
        InfraWait.until(() -> !picked.isEmpty());

        assertEquals(1, picked.size());
        assertFalse(picked.get(0).isVideo());
        File saved = new File(Uri.parse(picked.get(0).getUri()).getPath());
        assertTrue(saved.exists());
        assertEquals("imagePicker", saved.getParentFile().getName());
        // The shot is turned upright by the camera's orientation (90 degrees): 120x160.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.getPath(), bounds);
        assertEquals(120, bounds.outWidth);
        assertEquals(160, bounds.outHeight);
        // The screen finishes after handing the photo to the callback.
        assertTrue(camera.isFinishing());
    }
}
