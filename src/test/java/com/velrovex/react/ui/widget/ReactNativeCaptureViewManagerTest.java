package com.velrovex.react.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.CaptureView;
import com.velrovex.react.JsSideContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

import app.apptype.AppApplication;

/**
 * The CaptureView JS scans codes with: built on the current page, and each code read reaches the
 * view's onBarCodeRead as {data: {code, type}}. (The camera that reads codes is a device; the
 * event is dispatched as the view's listener does.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class ReactNativeCaptureViewManagerTest {

    @Test
    public void aReadCodeReachesOnBarCodeRead() {
        AppCompatActivity page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        JsSideContext context = new JsSideContext(page.getApplication());
        context.onHostResume(page);
        RCTCaptureViewManager manager = new RCTCaptureViewManager();
        assertEquals("CaptureView", manager.getName());
        CaptureView view = manager.createViewInstance(new ThemedReactContext(context, page));
        assertSame(page, view.getContext());
        assertSame(view, manager.getCaptureView());

        Map<String, Object> events = manager.getExportedCustomDirectEventTypeConstants();
        assertEquals("onBarCodeRead", ((Map<?, ?>) events.get("QRCodeResult")).get("registrationName"));

        new RCTCaptureViewManager.ScanResultEvent(33, 0L, "https://127.0.0.1/p/42", BarcodeFormat.QR_CODE)
                .dispatch(context.getJSModule(RCTEventEmitter.class));
        List<List<Object>> read = context.named("receiveEvent", 33);
        assertEquals("QRCodeResult", read.get(0).get(2));
        ReadableMap data = ((ReadableMap) read.get(0).get(3)).getMap("data");
        assertEquals("https://127.0.0.1/p/42", data.getString("code"));
        assertEquals("QR_CODE", data.getString("type"));
    }
}
