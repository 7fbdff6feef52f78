package com.velrovex.inquiry.hq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.apptype.AppApplication;
import app.image.JvmImagePipeline;
import app.network.InfraWait;
import app.parts.PartItem;
import app.route.RouteNavigator;

/**
 * The hq part image, opened by its own route with one part ("item") as the RN pages open it: a
 * read-only view of that part (no picture here), whose row shows the part and its remark, and
 * which returns no selection.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class InquiryReplacementHqPartImageTest {

    @Test
    public void aRoutedPartIsShownReadOnly() throws Exception {
        // The app starts its image loader at launch.
        JvmImagePipeline.start(RuntimeEnvironment.getApplication());
        JsonObject item = new JsonObject();
        item.addProperty("label", "3");
        item.addProperty("oeCode", "5G0807221");
        item.addProperty("stdName", "前保险杠");
        item.addProperty("oeName", "前保险杠皮");
        item.addProperty("price4s", "1280");
        item.addProperty("imageName", "");
        item.addProperty("info", "");
        item.addProperty("left", "10");
        item.addProperty("top", "10");
        item.addProperty("right", "60");
        item.addProperty("bottom", "60");
        JsonObject query = new JsonObject();
        query.add("item", item);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HqCECEpcImageActivity.class)
                .putExtra("protocolUri", RouteNavigator.buildNativeUri("/hqinquiry/epcImage", query.toString()));
        HqCECEpcImageActivity activity = Robolectric.buildActivity(HqCECEpcImageActivity.class, intent).setup().visible().get();

        // Without a picture the placeholder shows and the routed part is listed.
        InfraWait.until(() -> activity.placeholderView.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.placeholderView.getVisibility());
        assertEquals(View.VISIBLE, activity.searchPanel.getVisibility());
        assertEquals(1, activity.itemAdapter.getItemCount());
        PartItem shown = activity.mainData.getPartList().get(0);
        assertEquals("5G0807221", shown.getPartsNo());
        assertEquals("3", activity.mainData.getPartCoordinates().get(0).getLabel());
        assertEquals(60, activity.mainData.getPartCoordinates().get(0).getRight());
        // An empty remark is shown as "--"; the part can't be checked in this mode.
        assertEquals("--", shown.getExtra().get(0).getValue());
        InfraWait.until(() -> activity.thumbRecycler.getChildCount() == 1);
        assertTrue(texts(activity.thumbRecycler.getChildAt(0)).contains("前保险杠"));
        assertTrue(!activity.imageCheckable);

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertNull(activity.selectedList);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) sb.append(((TextView) view).getText()).append('|');
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) sb.append(texts(group.getChildAt(i)));
        }
        return sb.toString();
    }
}
