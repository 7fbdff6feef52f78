/*
 * Checks that the photo-view bridge module turns a JS list of picture URLs into an intent for the
 * photo viewer, started from the page the context was resumed with. Each started intent is popped
 * with getNextStartedActivity, so every check sees only the start made by the call just before it.
 * The final null then proves that an empty list starts nothing.
 */
package com.velrovex.react.module.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.ReactApplicationContext;
import com.velrovex.platform.uikit.photoView.CECPhotosActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import app.apptype.AppApplication;

/** JS's ECImageBrowser opens the photo viewer on the given pictures, at the given one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class ReactNativePhotoViewModuleTest {

    @Test
    public void picturesOpenInThePhotoViewer() {
        AppCompatActivity page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(page.getApplication());
        // Resuming the context with the page makes it the current activity, and the viewer's
        // intent is then found on that page.
        context.onHostResume(page);
        CECPhotoViewModule module = new CECPhotoViewModule(context);
        assertEquals("ECImageBrowser", module.getName());

        // The null entry is dropped, so a, null, b arrives as a two-item list. Index 1 is passed
        // on unchanged and now points at b.
        module.showImages(JavaOnlyArray.of("http://127.0.0.1/a.jpg", null, "http://127.0.0.1/b.jpg"), 1);
        Intent viewer = shadowOf(page).getNextStartedActivity();
        assertEquals(CECPhotosActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(Arrays.asList("http://127.0.0.1/a.jpg", "http://127.0.0.1/b.jpg"),
                viewer.getStringArrayListExtra("imageList"));
        assertEquals(1, viewer.getIntExtra("imageIndex", -1));

        // The Android variant also carries its third argument as the source extra, next to the
        // usual list.
        module.showImagesAndroid(JavaOnlyArray.of("http://127.0.0.1/c.jpg"), 0, "http://127.0.0.1/me.jpg");
        viewer = shadowOf(page).getNextStartedActivity();
        assertEquals("http://127.0.0.1/me.jpg", viewer.getStringExtra("source"));
        assertEquals(Arrays.asList("http://127.0.0.1/c.jpg"), viewer.getStringArrayListExtra("imageList"));

        // No pictures: nothing opens.
        module.showImages(new JavaOnlyArray(), 0);
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
