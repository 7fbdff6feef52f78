/*
 * Drives the CaptureView scanner end to end without a camera or JS. A shadowed camera records
 * which instance received a preview callback. The test fires the surface-created callbacks so the
 * view opens that camera, then hands it a synthetic NV21 frame containing a drawn QR code. A
 * listener on the UI manager's event dispatcher catches the resulting event, so its view tag, name
 * and serialized payload can be checked directly. The steps depend on order: the host must be
 * resumed and the choreographer initialised before the UI manager is built, and the surface must
 * exist before a frame is delivered.
 */
package com.velrovex.react.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.ReactChoreographer;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.events.Event;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.CaptureView;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.velrovex.react.ReactNativeJsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.apptype.AppApplication;

/**
 * The CaptureView JS scans codes with: built on the current page, it opens the camera with its
 * preview, and a code read in a preview frame reaches the view's onBarCodeRead as
 * {data: {code, type}}.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class, shadows = ReactNativeCaptureViewManagerTest.FrameCamera.class)
public class ReactNativeCaptureViewManagerTest {

    /** The camera device; the last one given a preview callback is the one that delivers frames. */
    @Implements(Camera.class)
    public static class FrameCamera extends ShadowCamera {
        /**
         * Static so the test body can reach the camera instance that the view created internally.
         * Each call to setPreviewCallback overwrites it, so it holds the last camera given a
         * callback.
         */
        static FrameCamera previewing;

        @Implementation
        @Override
        protected void setPreviewCallback(Camera.PreviewCallback callback) {
            // The superclass stores the callback, and invokePreviewCallback later delivers frames
            // through it.
            super.setPreviewCallback(callback);
            previewing = this;
        }

        /**
         * Reads the preview size from the camera's parameters, which is what the view configured.
         * The frame buffer is sized from it.
         */
        Camera.Size previewSize() {
            return getParameters().getPreviewSize();
        }
    }

    @Test
    public void aCodeInAPreviewFrameReachesOnBarCodeRead() throws Exception {
        AppCompatActivity page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The context is attached to the test JS bridge before anything uses it.
        ReactApplicationContext context = new ReactNativeJsBridge().attach(new ReactApplicationContext(page.getApplication()));
        // Resuming the host gives the context a current activity. The later assertSame shows the
        // view is built on that page and not on the themed context.
        context.onHostResume(page);
        // The UI manager's event dispatcher schedules work through ReactChoreographer, which must
        // be initialised before the UIManagerModule is constructed.
        ReactChoreographer.initialize();
        RCTCaptureViewManager manager = new RCTCaptureViewManager();
        // The UI manager is registered with this one view manager. Its dispatcher is where the
        // view's events end up.
        UIManagerModule uiManager = new UIManagerModule(context, Collections.singletonList(manager), 0);
        List<Event> dispatched = new ArrayList<>();
        // Recording every dispatched event lets the test read the scan result without a JS
        // runtime.
        uiManager.getEventDispatcher().addListener(dispatched::add);
        assertEquals("CaptureView", manager.getName());
        Map<String, Object> events = manager.getExportedCustomDirectEventTypeConstants();
        // The native event name QRCodeResult is exported under the JS prop name onBarCodeRead.
        // This is the mapping JS relies on.
        assertEquals("onBarCodeRead", ((Map<?, ?>) events.get("QRCodeResult")).get("registrationName"));

        // Any native-module lookup through this context returns the UI manager. A request for any
        // other module type would fail in type.cast.
        ThemedReactContext themed = new ThemedReactContext(context, page) {
            @Override
            public <T extends NativeModule> T getNativeModule(Class<T> type) {
                return type.cast(uiManager);
            }
        };
        CaptureView view = manager.createViewInstance(themed);
        assertSame(page, view.getContext());
        assertSame(view, manager.getCaptureView());
        // This id becomes the event's view tag, which is checked at the end.
        view.setId(33);
        manager.addEventEmitters(themed, view);
        // The window system creates the preview surface: the camera opens on it.
        ShadowSurfaceView.FakeSurfaceHolder holder =
                ((ShadowSurfaceView) Shadow.extract((SurfaceView) view.getChildAt(0))).getFakeSurfaceHolder();
        // The callback list is copied first, so a callback that registers or removes callbacks
        // during surfaceCreated cannot disturb the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }

        // The camera delivers a preview frame (NV21) that shows a QR code.
        Camera.Size size = FrameCamera.previewing.previewSize();
        // NV21 holds a full luma plane of width×height bytes, followed by interleaved chroma at
        // half that size. A 640×480 preview, for example, needs 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Every byte starts at 128. This leaves the chroma plane neutral, and the loop below
        // overwrites the luma plane.
        Arrays.fill(frame, (byte) 128);
        // The QR matrix is square, with the side equal to the preview height, so it fits in the
        // frame's left height×height block.
        BitMatrix code = new QRCodeWriter().encode("https://127.0.0.1/p/42", BarcodeFormat.QR_CODE, size.height, size.height);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Dark modules become luma 0 and everything else becomes 255. Columns at x ≥
                // height lie outside the square and stay white.
                frame[y * size.width + x] = x < size.height && code.get(x, y) ? 0 : (byte) 255;
            }
        }
        // The frame goes through the callback the view registered. The event already sits in the
        // list when the next line reads it.
        FrameCamera.previewing.invokePreviewCallback(frame);

        // The UI manager's event dispatcher takes the view's event to JS.
        RCTCaptureViewManager.ScanResultEvent read = (RCTCaptureViewManager.ScanResultEvent) dispatched.get(0);
        assertEquals(33, read.getViewTag());
        assertEquals("QRCodeResult", read.getEventName());
        // The payload nests the code and its format under a data key.
        ReadableMap data = read.serializeEventData().getMap("data");
        assertEquals("https://127.0.0.1/p/42", data.getString("code"));
        assertEquals("QR_CODE", data.getString("type"));
    }
}
