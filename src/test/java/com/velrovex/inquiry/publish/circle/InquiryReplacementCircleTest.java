package com.velrovex.inquiry.publish.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import app.apptype.AppApplication;
import app.image.JvmImagePipeline;
import app.inquiry5.InquiryServiceDelegate;
import app.network.InfraWait;
import app.quotation4.PlatformUikitRecentQuoteTest;
import app.resources.ViewIds;
import app.route.RouteNavigator;
import backend.Backend;
import com.velrovex.inquiry.publish.bean.CECInquiryParamsBean;
import com.velrovex.inquiry.publish.bean.CECInquiryVINCarBrandBean;
import com.zalrivik.price.R;

/**
 * Circling parts on the car's pictures, opened by its route from the part page: the body picture
 * of the car's VIN is shown, the chassis tab shows the chassis picture, and a circle that covers
 * no part area only gives a hint.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class InquiryReplacementCircleTest {

    private static final String VIN = "LSVAB1234567890";
    private final Backend backend = new Backend();

    @Before
    public void start() throws Exception {
        PlatformUikitRecentQuoteTest.pointTheAppAt(backend);
        // The app starts its image loader at launch.
        JvmImagePipeline.start(RuntimeEnvironment.getApplication());
        String body = png("body.png");
        String chassis = png("chassis.png");
        backend.collection("modelImages").add(JsonParser.parseString("{vin:'" + VIN + "', vehicleModel:'M1',"
                + "bodyImage:{imageId:11, imageUrl:'" + body + "', partsImages:[{areaId:3, areaName:'前保险杠', posLeft:20, posTop:20, posRight:80, posBottom:60}]},"
                + "chassisImage:{imageId:12, imageUrl:'" + chassis + "', partsImages:[]}}").getAsJsonObject());
        // The part page has put the car in the shared inquiry params.
        CECInquiryVINCarBrandBean brand = new CECInquiryVINCarBrandBean();
        brand.setCarBrandCode("VW");
        brand.setSaleModelName("朗逸 2019");
        brand.setVinCode(VIN);
        CECInquiryParamsBean params = new CECInquiryParamsBean();
        params.setVin(VIN);
        params.setCarBrandList(new ArrayList<>(Collections.singletonList(brand)));
        params.setSelect(0);
        InquiryServiceDelegate.getInstance().getParamsLive().setValue(params);
        InquiryServiceDelegate.getInstance().getSelectedParts().setValue(new ArrayList<>());
    }

    @After
    public void stop() {
        backend.close();
    }

    @Test
    public void picturesOfTheCarAndACircleWithoutParts() throws Exception {
        JsonObject query = new JsonObject();
        query.addProperty("pageType", 1);
        query.addProperty("from", "inquiryHome");
        query.addProperty("brandId", "VW");
        query.addProperty("inquiryId", "");
        query.addProperty("epcEnable", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CECCircleActivity.class)
                .putExtra("protocolUri", RouteNavigator.buildNativeUri("/inquiry/circle", query.toString()));
        CECCircleActivity activity = Robolectric.buildActivity(CECCircleActivity.class, intent).setup().visible().get();
        // The loading state holds the page's views until the car's pictures arrive; the picture is
        // placed 100 ms after that, so each look lets the looper's clock move on 50 ms.
        InfraWait.until(() -> clockOn() && activity.findViewById(ViewIds.imageView) != null
                && ((ImageView) activity.findViewById(ViewIds.imageView)).getDrawable() != null);
        ImageView picture = activity.findViewById(ViewIds.imageView);
        assertNotNull("the body picture is shown", picture.getDrawable());
        assertTrue(backend.requests.stream().anyMatch(r -> ("/inquiries/model_image/" + VIN).equals(r.path)));

        // A circle where the picture has no part area gives the hint and routes nowhere.
        View circle = activity.findViewById(ViewIds.circleView);
        drawCircle(circle, 5, 5, 12, 12);
        assertEquals("没有圈中可选区域，请重新圈选", ShadowToast.getTextOfLatestToast());

        // The chassis tab shows the chassis picture in place of the body's.
        Bitmap bodyPicture = bitmapOf(picture);
        activity.findViewById(R.id.ec_inquiry_parts_select_tab_second).performClick();
        assertTrue(activity.findViewById(R.id.ec_inquiry_parts_select_tab_second).isSelected());
        assertTrue(!activity.findViewById(R.id.ec_inquiry_parts_select_tab_first).isSelected());
        InfraWait.until(() -> clockOn() && bitmapOf(picture) != bodyPicture);
        assertTrue(bitmapOf(picture) != bodyPicture);
    }

    /** Moves the main looper's clock on 50 ms (running what falls due); always true. */
    private static boolean clockOn() {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        return true;
    }

    private static Bitmap bitmapOf(ImageView view) {
        return ((android.graphics.drawable.BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static void drawCircle(View view, float left, float top, float right, float bottom) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, left, top, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, right, top, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, right, bottom, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_MOVE, left, bottom, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, left, top, 0));
        InfraWait.until(() -> true);
    }

    /** A picture file the image pipeline loads, as the server's picture URL. */
    private static String png(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(name.startsWith("body") ? 100 : 150, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return android.net.Uri.fromFile(file).toString();
    }
}
