/*
 * Drives the camera picker activity under Robolectric, with every activity built by open() from
 * the same intent extras: a title, a 40 by 40 size limit, the jpg type and an image count of 3.
 * setUp grants the camera and storage permissions before any activity exists. The first test feeds
 * JPEG bytes straight into the activity's picture callback and checks the result the activity
 * finishes with. The second presses the album view, catches the image picker it starts for a
 * result, and replays a pick into it to check that the picked URLs are passed back unchanged.
 */
package com.velrovex.platform.uikit.imagePicker.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.velrovex.platform.uikit.imagePicker.CECImagePickerActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import app.apptype.AppApplication;
import app.bootstrap.AppBootstrap;
import app.resources.ViewIds;
import app.network.InfraWait;

/**
 * The camera picker (/uiKit/cameraPicker): a shot is saved within the size asked for and handed
 * back; the album button hands over to the image picker and passes its pick on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class PlatformUikitCameraPickerTest {

    /**
     * The Robolectric application, fetched again in setUp for each test; it is the context for the
     * intents and the target of the permission grants.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted before open() builds the activity, so any permission check made during setup
        // finds these already granted.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Both tests share these extras; the album test later checks that maxWidth, imageCount and
     * imageFileType reach the image picker unchanged.
     */
    private CECCameraPickerActivity open() {
        Intent intent = new Intent(app, CECCameraPickerActivity.class)
                .putExtra("title", "拍摄铭牌")
                .putExtra("maxWidth", 40)
                .putExtra("maxHeight", 40)
                .putExtra("imageFileType", "jpg")
                .putExtra("imageCount", 3);
        // setup() takes the activity through create, start and resume, so its views can be looked
        // up as soon as this returns.
        return Robolectric.buildActivity(CECCameraPickerActivity.class, intent).setup().get();
    }

    @Test
    public void aShotIsSavedAndHandedBack() {
        CECCameraPickerActivity camera = open();
        assertEquals("拍摄铭牌", ((TextView) camera.findViewById(ViewIds.viewIdLowerE)).getText().toString());
        assertEquals(View.VISIBLE, camera.findViewById(ViewIds.viewIdLowerD).getVisibility());

        // The camera delivers the shot as JPEG bytes.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // The 120 by 90 bitmap is larger than the 40 by 40 limit set in open(), though the test
        // only checks that a .jpg file is written.
        Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // The callback field is called directly, so no camera hardware is involved; the second
        // argument is passed as null.
        camera.pictureCallback.onPictureTaken(jpeg.toByteArray(), null);

        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        Intent result = shadowOf(camera).getResultIntent();
        // A shot comes back with type 0, whereas the pick replayed in the album test carries type
        // 1.
        assertEquals(0, result.getIntExtra("type", -1));
        ArrayList<String> urls = result.getStringArrayListExtra("fetchImageUrls");
        assertEquals(1, urls.size());
        // Each URL is parsed as a Uri and its path is opened as a local file, so it must be a URI
        // with a file path.
        File saved = new File(Uri.parse(urls.get(0)).getPath());
        assertTrue(saved.exists() && saved.getName().endsWith(".jpg"));
        assertEquals("imagePicker", saved.getParentFile().getName());
    }

    @Test
    public void theAlbumButtonHandsOverToTheImagePickerAndPassesItsPickOn() {
        // Only this test initializes AppBootstrap, and it does so before the activity is built.
        AppBootstrap.initialize(app, false);
        CECCameraPickerActivity camera = open();
        camera.findViewById(ViewIds.viewIdLowerB).performClick();
        // The test waits for a recorded for-result start instead of assuming that the click starts
        // the picker before performClick returns.
        InfraWait.until(() -> shadowOf(camera).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult album = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(CECImagePickerActivity.class.getName(), album.intent.getComponent().getClassName());
        // receiveResult below finds the request code by matching this intent, so the code asserted
        // here is the one the result is delivered under.
        assertEquals(4097, album.requestCode);
        assertEquals(40, album.intent.getIntExtra("maxWidth", 0));
        assertEquals(3, album.intent.getIntExtra("imageCount", 0));
        assertEquals("jpg", album.intent.getStringExtra("imageFileType"));

        ArrayList<String> picked = new ArrayList<>();
        picked.add("file:///sdcard/imagePicker/a.jpg");
        Intent pick = new Intent().putExtra("type", 1).putStringArrayListExtra("fetchImageUrls", picked);
        // Robolectric matches the album intent to its recorded request and calls the activity's
        // onActivityResult with RESULT_OK and the pick.
        shadowOf(camera).receiveResult(album.intent, Activity.RESULT_OK, pick);
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        // The URL list in the result has to equal the picked list element by element.
        assertEquals(picked, shadowOf(camera).getResultIntent().getStringArrayListExtra("fetchImageUrls"));
    }
}
