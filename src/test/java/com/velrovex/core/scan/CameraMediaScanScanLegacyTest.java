package com.velrovex.core.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Environment;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.CheckBox;

import com.velrovex.storage.CTStorageProvider;
import com.zalrivik.price.R;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

import app.apptype.AppApplication;

/**
 * The legacy VIN scan (/core/vinScanLegacy) as the inquiry home opens it (inputPage 0, request
 * 4097). The VIN engine's licence is refused here, so "photo entry" is the way on: the next camera
 * frame is saved as a picture, the manual entry opens with it, and the VIN typed there goes back
 * to the caller with the picture.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class CameraMediaScanScanLegacyTest {

    /** Opens the scan screen with its camera's preview surface created, as the window system does. */
    private static CECScanLegacyActivity openScan() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        // The device's shared storage is there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent intent = new Intent(app, CECScanLegacyActivity.class).putExtra("inputPage", 0);
        CECScanLegacyActivity scan = Robolectric.buildActivity(CECScanLegacyActivity.class, intent).setup().get();
        // The window system creates the preview surface: the camera opens on it.
        SurfaceView surface = scan.findViewById(R.id.etop_sv);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(surface)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        return scan;
    }

    @Test
    public void aPhotoEntryCapturesTheFrameAndReturnsTheTypedVin() {
        CECScanLegacyActivity scan = openScan();
        Camera camera = scan.getCameraHelper().getCamera();
        Camera.Size size = camera.getParameters().getPreviewSize();

        scan.findViewById(R.id.btn_manual_input).performClick();
        // The camera delivers the next preview frame (NV21).
        ((ShadowCamera) Shadow.extract(camera)).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        ShadowLooper.idleMainLooper();

        ShadowActivity.IntentForResult manual = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(CECVINScanFailActivity.class.getName(), manual.intent.getComponent().getClassName());
        assertEquals(7088, manual.requestCode);
        assertEquals(0, manual.intent.getIntExtra("inputPage", -1));
        String picture = manual.intent.getStringExtra("imagePath");
        assertTrue(new File(picture).exists());

        shadowOf(scan).receiveResult(manual.intent, Activity.RESULT_OK,
                new Intent().putExtra("vinCode", "LSVAM4187C2184847").putExtra("imagePath", picture));
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        Intent result = shadowOf(scan).getResultIntent();
        assertEquals("LSVAM4187C2184847", result.getStringExtra("vinCode"));
        assertEquals(picture, result.getStringExtra("imagePath"));
        assertEquals(0, result.getIntExtra("fromType", -1));
    }

    @Test
    public void aLockSavedInLandscapeIsUnlockedByTheNextTapAfterReopening() {
        // Android creates the app's storage provider as the process starts.
        Robolectric.setupContentProvider(CTStorageProvider.class);
        // The phone is held in landscape: the lock is saved at display orientation 0.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        openScan().findViewById(R.id.btn_lock).performClick();

        CECScanLegacyActivity scan = openScan();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, scan.getRequestedOrientation());
        scan.findViewById(R.id.btn_lock).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR, scan.getRequestedOrientation());
        assertFalse(((CheckBox) scan.findViewById(R.id.btn_lock_img)).isChecked());
    }

    /** The JPEG encoder is native and does not run here: this stand-in keeps the frame it is given. */
    @Implements(YuvImage.class)
    public static class EncodedFrames {
        static YuvImage last;
        @RealObject YuvImage real;

        @Implementation
        protected boolean compressToJpeg(Rect rectangle, int quality, OutputStream stream) {
            last = real;
            return true;
        }
    }

    @Test
    @Config(shadows = EncodedFrames.class)
    public void aPhotoEntryInReverseLandscapeSavesTheFrameUpright() {
        // The phone is held in reverse landscape: the preview is shown turned by 180 degrees.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_270);
        CECScanLegacyActivity scan = openScan();
        Camera camera = scan.getCameraHelper().getCamera();
        Camera.Size size = camera.getParameters().getPreviewSize();

        scan.findViewById(R.id.btn_manual_input).performClick();
        // The camera's frame: its upper half white, its lower half black (NV21, grey colour).
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, 0, size.width * size.height / 2, (byte) 255);
        Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
        ((ShadowCamera) Shadow.extract(camera)).invokePreviewCallback(frame);
        ShadowLooper.idleMainLooper();

        // The picture is the frame turned half round, as the user saw it: black above, white below.
        YuvImage saved = EncodedFrames.last;
        assertEquals(size.width, saved.getWidth());
        assertEquals(size.height, saved.getHeight());
        byte[] luma = saved.getYuvData();
        assertEquals(0, luma[size.width * (size.height / 4) + size.width / 2]);
        assertEquals((byte) 255, luma[size.width * (size.height * 3 / 4) + size.width / 2]);
    }
}
