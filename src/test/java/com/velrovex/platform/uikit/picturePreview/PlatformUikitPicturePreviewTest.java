/*
 * Opens the picture preview activity under Robolectric with PNG files written to the cache
 * directory and a 50 by 50, quality 0.9, png output setting, and then presses confirm. Without a
 * module name the compressed files come back as file URLs in the result intent. With a module name
 * the test registers itself on the default EventBus, collects TaggedMap events through onTaggedMap
 * into posted, and expects one event carrying the module name and the URLs, and no result intent.
 * Teardown unregisters the test so that no subscriber stays on the shared bus.
 */
package com.velrovex.platform.uikit.picturePreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.apptype.AppApplication;
import app.cache.TaggedMap;
import app.resources.ViewIds;
import app.network.InfraWait;

/**
 * The picture preview (/uiKit/picturePreview), opened as the image picker's preview button opens
 * it: "confirm" compresses the pictures and hands them back, to the caller's result or, for a
 * React Native module, on the app's event bus.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class PlatformUikitPicturePreviewTest {

    /**
     * Filled by onTaggedMap only while this test object is registered on the default bus, which
     * happens only in the module test.
     */
    public final List<TaggedMap> posted = new ArrayList<>();

    /**
     * EventBus finds this method through the Subscribe annotation and hands it each TaggedMap
     * posted while the test is registered.
     */
    @Subscribe
    public void onTaggedMap(TaggedMap map) {
        posted.add(map);
    }

    @After
    public void stop() {
        // The registration check lets the same teardown run after the test that never registers
        // and keeps the default bus free of this object for later tests.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    private static String picture(Application app, String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /**
     * A null moduleName makes the caller an ordinary one that gets its result intent; a non-null
     * name is the React Native case.
     */
    private static CECPicturePreviewActivity open(ArrayList<String> pictures, String moduleName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CECPicturePreviewActivity.class)
                .putExtra("image_index", 0)
                .putExtra("maxWidth", 50)
                .putExtra("maxHeight", 50)
                .putExtra("quality", 0.9f)
                .putExtra("imageFileType", "png")
                .putExtra("moduleName", moduleName)
                .putStringArrayListExtra("image_list", pictures);
        return Robolectric.buildActivity(CECPicturePreviewActivity.class, intent).setup().get();
    }

    @Test
    public void confirmReturnsTheCompressedPictures() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<String> pictures = new ArrayList<>();
        pictures.add(picture(app, "one.png"));
        pictures.add(picture(app, "two.png"));
        CECPicturePreviewActivity preview = open(pictures, null);
        // With image_index 0 and two pictures the indicator reads "1/2".
        assertEquals("1/2", ((TextView) preview.findViewById(ViewIds.tvPageIndicator)).getText().toString());
        TextView confirm = preview.findViewById(ViewIds.tvConfirm);
        // The confirm label carries the picture count in parentheses, here 2.
        assertEquals("确定(2)", confirm.getText().toString());

        confirm.performClick();
        // Finishing comes after the pictures are compressed, so the test waits for it instead of
        // asserting straight after the click.
        InfraWait.until(preview::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        ArrayList<String> urls = shadowOf(preview).getResultIntent().getStringArrayListExtra("fetchImageUrls");
        assertEquals(2, urls.size());
        for (String url : urls) {
            File written = new File(Uri.parse(url).getPath());
            assertTrue(url, written.exists());
            // The compressed copies are written to a folder named imagePicker, the same folder
            // name the camera picker test checks.
            assertEquals("imagePicker", written.getParentFile().getName());
        }
    }

    /** With a module name (a React Native caller) the pictures go out on the event bus and the result carries none. */
    @Test
    public void aModuleCallerGetsThePicturesOnTheEventBus() throws Exception {
        EventBus.getDefault().register(this);
        ArrayList<String> pictures = new ArrayList<>();
        pictures.add(picture(RuntimeEnvironment.getApplication(), "three.png"));
        CECPicturePreviewActivity preview = open(pictures, "inquiryPublish");
        preview.findViewById(ViewIds.tvConfirm).performClick();
        InfraWait.until(preview::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        // The activity finishes with RESULT_OK but no data, since the URLs went out on the bus
        // instead.
        assertNull(shadowOf(preview).getResultIntent());
        assertEquals(1, posted.size());
        assertEquals("fetchImageUrls", posted.get(0).getTag());
        assertEquals("inquiryPublish", posted.get(0).getParams().get("moduleName"));
        // One picture was given, so the event's imageUrls list holds one entry.
        assertEquals(1, ((List<?>) posted.get(0).getParams().get("imageUrls")).size());
    }
}
