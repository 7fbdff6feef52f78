package com.velrovex.inquiry.hq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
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
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import app.apptype.AppApplication;
import app.image.JvmImagePipeline;
import app.inquiry5.InquiryServiceDelegate;
import app.network.InfraWait;
import app.resources.ViewIds;
import app.quotation4.PlatformUikitRecentQuoteTest;
import app.route.RouteNavigator;
import backend.Backend;
import com.velrovex.inquiry.publish.bean.CECInquiryParamsBean;
import com.velrovex.inquiry.publish.bean.CECInquiryVINCarBrandBean;
import com.velrovex.platform.uikit.circle.CECCircleImage;
import com.zalrivik.price.R;

/**
 * The hq circle, opened by its route as the hq parts page opens it: the body picture of the car's
 * VIN is shown, and a circle that covers no part area only gives a hint.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class InquiryReplacementHqCircleTest {

    private static final String VIN = "LSVAB1234567890";
    private final Backend backend = new Backend();

    @Before
    public void start() throws Exception {
        PlatformUikitRecentQuoteTest.pointTheAppAt(backend);
        // The app starts its image loader at launch.
        JvmImagePipeline.start(RuntimeEnvironment.getApplication());
        backend.collection("modelImages").add(JsonParser.parseString("{vin:'" + VIN + "', vehicleModel:'M1',"
                + "bodyImage:{imageId:11, imageUrl:'" + png("hq_body.png") + "', partsImages:[{areaId:3, areaName:'前保险杠', posLeft:20, posTop:20, posRight:80, posBottom:60}]},"
                + "chassisImage:{imageId:12, imageUrl:'" + png("hq_chassis.png") + "', partsImages:[]}}").getAsJsonObject());
        // The hq parts page keeps the car in the shared inquiry params.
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
    public void theCarsPictureAndACircleWithoutParts() throws Exception {
        // As HqCECReplacementRequireActivity's circle entry routes here.
        JsonObject query = new JsonObject();
        query.addProperty("pageType", 1);
        query.addProperty("from", "");
        query.addProperty("inquiryId", "");
        query.addProperty("brandId", "VW");
        query.addProperty("epcEnable", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HqCECCircleActivity.class)
                .putExtra("protocolUri", RouteNavigator.buildNativeUri("/hqinquiry/circle", query.toString()));
        HqCECCircleActivity activity = Robolectric.buildActivity(HqCECCircleActivity.class, intent).setup().visible().get();
        // The loading state holds the page's views until the car's pictures arrive; the picture is
        // placed 100 ms after that.
        // The screen's circle image (a CECCircleImage) shows the picture in its inner ImageView and
        // takes the circle on its circle view.
        InfraWait.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            CECCircleImage circleImage = activity.findViewById(R.id.hqinquiry_circle_image);
            if (circleImage == null) return false;
            ImageView view = circleImage.findViewById(ViewIds.imageView);
            return view != null && view.getDrawable() != null;
        });
        CECCircleImage circleImage = activity.findViewById(R.id.hqinquiry_circle_image);
        ImageView picture = circleImage.findViewById(ViewIds.imageView);
        assertNotNull("the body picture is shown", picture.getDrawable());
        assertTrue(backend.requests.stream().anyMatch(r -> ("/inquiries/model_image/" + VIN).equals(r.path)));

        // A circle where the picture has no part area gives the hint.
        drawCircle(circleImage.findViewById(ViewIds.circleView), 1, 1, 5, 5);
        assertEquals("没有圈中可选区域，请重新圈选", ShadowToast.getTextOfLatestToast());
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
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return android.net.Uri.fromFile(file).toString();
    }
}
