/*
 * Exposes a barcode-scanning CaptureView to React under the name CaptureView. Each created view
 * gets a scan listener that wraps the decoded text and its BarcodeFormat in a ScanResultEvent. The
 * listener sends that event through the UIManagerModule event dispatcher. The direct-event
 * constants map the native name QRCodeResult to the onBarCodeRead prop. The event is serialized as
 * a map whose data entry holds code and type strings.
 */
package com.velrovex.react.ui.widget;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.common.SystemClock;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.CaptureView;

import java.util.Map;

public class RCTCaptureViewManager extends SimpleViewManager<CaptureView> {

    /**
     * Reassigned on every createViewInstance call, so it holds the most recently created view, or
     * null before the first one.
     */
    private CaptureView mCaptureView;

    @Override
    public String getName() {
        return "CaptureView";
    }

    @Override
    public CaptureView createViewInstance(ThemedReactContext reactContext) {
        // The view is built from the current activity rather than the themed context.
        mCaptureView = new CaptureView(reactContext.getCurrentActivity());
        return mCaptureView;
    }


    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // A direct event goes only to the component of the view that raised it, without bubbling,
        // and its JS handler prop is onBarCodeRead.
        return MapBuilder.<String, Object>builder()
                .put(
                        ScanResultEvent.EVENT,
                        MapBuilder.of("registrationName", "onBarCodeRead")
                )
                .build();
    }

    @Override
    public void addEventEmitters(final ThemedReactContext reactContext, final CaptureView view) {
        super.addEventEmitters(reactContext, view);

        // Registered once per view, so each scan from that view is dispatched under that view's
        // own id.
        view.setOnScanResultListener(new CaptureView.OnScanResultListener() {
            @Override
            public void scanResult(String result, BarcodeFormat format) {
                // 通过 UIManagerModule 拿到事件分发对象，分发 Native 事件
                reactContext.getNativeModule(UIManagerModule.class)
                        .getEventDispatcher()
                        .dispatchEvent(
                                new ScanResultEvent(
                                        view.getId(),
                                        SystemClock.nanoTime(),
                                        result,
                                        format
                                )
                        );
            }
        });
    }

    public CaptureView getCaptureView() {
        return mCaptureView;
    }


    /**
     * The event type the dispatcher delivers. Its name and serialized map decide what
     * onBarCodeRead receives.
     */
    public static class ScanResultEvent extends Event<ScanResultEvent> {

        public String code;
        public BarcodeFormat format;

        /**
         * Must equal the key in getExportedCustomDirectEventTypeConstants for the prop mapping to
         * apply.
         */
        public final static String EVENT = "QRCodeResult";


        public ScanResultEvent(int viewTag, long timestampMs, String code, BarcodeFormat type) {
            // The base Event keeps the view tag, which later routes the dispatch.
            super(viewTag);
            this.code = code;
            this.format = type;
        }

        public String getCode() {
            return code;
        }

        @Override
        public String getEventName() {
            return EVENT;
        }

        @Override
        public void dispatch(RCTEventEmitter rctEventEmitter) {
            // Sends the event under the view tag, so the JS listener of that view receives it.
            rctEventEmitter.receiveEvent(getViewTag(), getEventName(), serializeEventData());
        }

        /**
         * For example, a result ABC in QR_CODE format yields a data entry with code "ABC" and type
         * "QR_CODE". The format must be non-null, because toString is called on it.
         */
        public final WritableMap serializeEventData() {
            WritableMap event = Arguments.createMap();
            WritableMap data = Arguments.createMap();
            data.putString("code", getCode());
            data.putString("type", this.format.toString());
            event.putMap("data", data);
            return event;
        }

    }
}
