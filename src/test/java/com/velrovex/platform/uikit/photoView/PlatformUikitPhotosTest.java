/*
 * Opens the full-screen photo viewer under Robolectric with three PNG files written to the cache
 * directory and a start index of 2. The test checks the pager position and the page label, moves
 * one page past the last photo and idles the main looper so the label can update, then clicks the
 * first pager child and expects the activity to finish.
 */
package com.velrovex.platform.uikit.photoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.apptype.AppApplication;
import app.resources.ViewIds;

/**
 * The full-screen photo viewer (/uiKit/viewPhoto), opened as the image upload view opens it
 * (imageIndex, imageList): it starts on the tapped photo, counts pages while swiping around the
 * loop, and a tap on the photo closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class PlatformUikitPhotosTest {

    private static String photo(Application app, String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return "file://" + file.getAbsolutePath();
    }

    @Test
    public void opensOnTheTappedPhotoCountsPagesAndClosesOnTap() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<String> photos = new ArrayList<>();
        photos.add(photo(app, "p1.png"));
        photos.add(photo(app, "p2.png"));
        photos.add(photo(app, "p3.png"));
        Intent intent = new Intent(app, CECPhotosActivity.class)
                .putExtra("imageIndex", 2)
                .putStringArrayListExtra("imageList", photos);
        // setup() runs the lifecycle up to resume, so the pager and its label are filled in before
        // the assertions.
        CECPhotosActivity viewer = Robolectric.buildActivity(CECPhotosActivity.class, intent).setup().get();
        TextView index = viewer.findViewById(ViewIds.indexText);
        ViewPager pager = viewer.findViewById(ViewIds.viewPager);
        // The pager's position is compared modulo the photo count, so it can be offset for the
        // loop; index 2 means the third photo, shown as "3/3".
        assertEquals(2, pager.getCurrentItem() % 3);
        assertEquals("3/3", index.getText().toString());

        // Swiping on past the last photo comes round to the first.
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        // Idling the main looper lets queued page-change work update the label before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // A position of 2 modulo 3, plus one, is 0 modulo 3, so the label wraps round to "1/3".
        assertEquals("1/3", index.getText().toString());

        // The first child of the pager is clicked as the visible photo, and that click is expected
        // to finish the activity.
        pager.getChildAt(0).performClick();
        assertTrue(viewer.isFinishing());
    }
}
