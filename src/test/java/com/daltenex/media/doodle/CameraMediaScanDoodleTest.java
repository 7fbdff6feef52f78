/*
 * Drives the doodle screen through one real touch stroke and its "complete" button, then checks
 * what it returns. A blank 200x100 PNG in the cache directory is wrapped in a CecItem and sent
 * with position 2. After setup and an idle main looper, three touch events on the graffiti view
 * form one stroke. The result intent must carry the same position and a new path to a PNG in an
 * "imagePicker" folder whose pixel size equals the canvas size on screen.
 */
package com.daltenex.media.doodle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.daltenex.media.widget.CassGraffitiView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.apptype.AppApplication;
import app.galtevik.MediaManagerUtil;
import app.media.CecItem;
import app.network.InfraWait;
import clickguard.ClickGuard;

/**
 * The doodle screen, opened by the picker's preview for one picture: strokes drawn on it are
 * saved with the picture as a new PNG, and the edited item comes back with its position.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class CameraMediaScanDoodleTest {

    /**
     * Builds a single-pointer event whose down time and event time are both now, and sends it
     * through dispatchTouchEvent so the view's own touch handling runs; x and y are in the view's
     * pixels. The event is recycled only after dispatch returns.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void drawnStrokesAreSavedAndTheEditedPictureReturned() throws Exception {
        MediaManagerUtil.INSTANCE.initGalteVik();
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "damage.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CecItem item = new CecItem();
        item.setPath(picture.getAbsolutePath());
        // As the picker's preview opens it (request 259) for the third picture.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CassDoodleActivity.class)
                .putExtra("data", item).putExtra("position", 2);
        // setup() takes the activity through create, start and resume; idling the main looper then
        // runs posted work such as layout, which the width check below depends on.
        CassDoodleActivity doodle = Robolectric.buildActivity(CassDoodleActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        CassGraffitiView canvas = doodle.getBinding().ivDoodleContent;
        // A zero width would mean the canvas was never laid out, so the touches would land nowhere
        // and the final size comparison would prove nothing.
        assertTrue(canvas.getWidth() > 0);
        // Down at (10,10), move to (40,20), up at (60,30) make one continuous gesture, so the path
        // list must hold exactly one path.
        touch(canvas, MotionEvent.ACTION_DOWN, 10, 10);
        touch(canvas, MotionEvent.ACTION_MOVE, 40, 20);
        touch(canvas, MotionEvent.ACTION_UP, 60, 30);
        assertEquals(1, canvas.getPathList().size());
        // The undo control is shown only once a stroke exists.
        assertEquals(View.VISIBLE, doodle.getBinding().ivDoodleUndo.getVisibility());

        // The click guard is app-wide state that can be left closed by earlier clicks; opening it
        // here keeps the complete click from being dropped.
        ClickGuard.INSTANCE.setCanClick(true);
        doodle.getBinding().tvDoodleComplete.performClick();
        // Saving need not finish on this thread, so the result is read only after the activity
        // reports it is finishing.
        InfraWait.until(doodle::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(doodle).getResultCode());
        Intent result = shadowOf(doodle).getResultIntent();
        assertEquals(2, result.getIntExtra("position", -1));
        CecItem edited = (CecItem) result.getSerializableExtra("data");
        // The edit is written to a new file rather than over the source, so the returned path must
        // differ.
        assertNotEquals(picture.getAbsolutePath(), edited.getPath());
        File saved = new File(edited.getPath());
        assertTrue(saved.exists());
        assertEquals("imagePicker", saved.getParentFile().getName());
        // The saved picture is the canvas as shown (fitted to the picture's 2:1 shape).
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // With inJustDecodeBounds, decodeFile reads only the header and fills outWidth and
        // outHeight without building a bitmap.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.getPath(), bounds);
        assertTrue(saved.getName().endsWith(".png"));
        assertEquals(canvas.getWidth(), bounds.outWidth);
        assertEquals(canvas.getHeight(), bounds.outHeight);
    }
}
