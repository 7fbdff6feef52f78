/*
 * Checks the EPC large-image activity with no backend. The test writes a plain white 200 by 200
 * PNG to the cache dir and builds an ImagePartsInfo pointing at it, with two parts and three
 * hot-spot rectangles. It launches the activity with one preselected part. Taps are given in image
 * pixels and converted to view coordinates through the image matrix, so they land on the
 * rectangles however the view scales the picture. After each tap the test reads which parts the
 * result list shows, and back must return the preselected list of one part.
 */
package com.velrovex.inquiry.epc.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.apptype.AppApplication;
import app.image.JvmImagePipeline;
import app.network.InfraWait;
import app.parts.ImagePartsInfo;
import app.parts.PartItem;

/**
 * The EPC large image: tapping a hot spot of the exploded view lists the parts of that label;
 * back returns the caller's selection.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class InquiryEpcPartsImageTest {

    @Test
    public void tappingAHotSpotListsItsParts() throws Exception {
        // The app starts its image loader at launch.
        JvmImagePipeline.start(RuntimeEnvironment.getApplication());
        // A local file lets the image loader decode the picture without a network.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "exploded.png");
        // Every rectangle fits inside 200 by 200; the largest right or bottom edge is 180.
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        ImagePartsInfo data = new ImagePartsInfo();
        data.setImageUri(android.net.Uri.fromFile(png).toString());
        data.setPartList(Arrays.asList(part("1", "前保险杠", "OE-100"), part("2", "左前大灯", "OE-200")));
        // Areas 1 and 2 match the two parts' labels; area 9 has no part with that label.
        data.setPartCoordinates(Arrays.asList(area("1", 10, 10, 60, 60), area("2", 120, 120, 180, 180), area("9", 70, 10, 110, 50)));
        data.setIndex(-1);
        ArrayList<PartItem> selected = new ArrayList<>();
        // A separate PartItem with the same fields as the first part, expected back in the result.
        selected.add(part("1", "前保险杠", "OE-100"));

        // As the EPC detail page opens it (openPhotoViewer).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CECEpcImageActivity.class)
                .putExtra("maindata", data)
                .putExtra("selectedList", selected)
                .putExtra("carLogo", "logo.png")
                .putExtra("brandId", "VW");
        CECEpcImageActivity activity = Robolectric.buildActivity(CECEpcImageActivity.class, intent).setup().visible().get();
        // Waits until the picture is set, since converting tap points needs the image matrix of
        // the shown picture.
        InfraWait.until(() -> activity.imageView.getDrawable() != null);
        assertNotNull("the exploded view is shown", activity.imageView.getDrawable());
        // Before any tap the result list is empty.
        assertEquals(0, activity.partListAdapter.getItemCount());

        // Area 9 has no part: the tap selects nothing.
        tapImageAt(activity, 90, 30);
        assertEquals(0, activity.partListAdapter.getItemCount());
        assertEquals(0, activity.imageView.checkAreas.size());

        // Pixel (150, 150) lies inside area 2, which spans 120 to 180, so one part is listed and
        // one area is checked, its left edge at 120.
        tapImageAt(activity, 150, 150);
        assertEquals(View.VISIBLE, activity.resultContainer.getVisibility());
        assertEquals(1, activity.partListAdapter.getItemCount());
        assertEquals(1, activity.imageView.checkAreas.size());
        assertEquals(120f, activity.imageView.checkAreas.get(0).left, 0.01f);
        InfraWait.until(() -> activity.recyclerView.getChildCount() > 0);
        assertTrue(texts(activity.recyclerView.getChildAt(0)).contains("左前大灯"));

        // Pixel (30, 30) lies inside area 1, which spans 10 to 60, so the first row now shows area
        // 1's part.
        tapImageAt(activity, 30, 30);
        assertTrue(texts(activity.recyclerView.getChildAt(0)).contains("前保险杠"));

        // Back finishes with RESULT_OK and returns the selection under selectedList, still the one
        // preselected part OE-100.
        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        @SuppressWarnings("unchecked")
        List<PartItem> back = (List<PartItem>) shadowOf(activity).getResultIntent().getSerializableExtra("selectedList");
        assertEquals(1, back.size());
        assertEquals("OE-100", back.get(0).getPartsNo());
        assertTrue(activity.isFinishing());
    }

    /** Taps the image where the image's own pixel (x, y) is drawn. */
    private static void tapImageAt(CECEpcImageActivity activity, float x, float y) throws InterruptedException {
        float[] point = {x, y};
        // mapPoints turns image pixels into view content coordinates through the current image
        // matrix; adding the padding gives a point in the view's own space. With an identity
        // matrix and no padding, (150, 150) stays (150, 150).
        activity.imageView.getImageMatrix().mapPoints(point);
        float vx = point[0] + activity.imageView.getPaddingLeft();
        float vy = point[1] + activity.imageView.getPaddingTop();
        long t = SystemClock.uptimeMillis();
        // A down and then an up 50 ms later at the same point form a tap; both events share the
        // down time t.
        activity.imageView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, vx, vy, 0));
        activity.imageView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, vx, vy, 0));
        InfraWait.until(() -> true);
    }

    /**
     * Collects the text of every TextView under a view, depth first, each followed by a bar, so a
     * contains check can search a whole row.
     */
    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) sb.append(((TextView) view).getText()).append('|');
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) sb.append(texts(group.getChildAt(i)));
        }
        return sb.toString();
    }

    /**
     * The same name fills both stdName and partsName.
     */
    private static PartItem part(String label, String name, String oe) {
        PartItem item = new PartItem();
        item.setImageLabel(label);
        item.setStdName(name);
        item.setPartsName(name);
        item.setPartsNo(oe);
        return item;
    }

    /**
     * A hot-spot rectangle in image pixels for one label.
     */
    private static ImagePartsInfo.PartCoordinate area(String label, int left, int top, int right, int bottom) {
        ImagePartsInfo.PartCoordinate c = new ImagePartsInfo.PartCoordinate();
        c.setLabel(label);
        c.setLeft(left);
        c.setTop(top);
        c.setRight(right);
        c.setBottom(bottom);
        return c;
    }
}
