/*
 * Manages a native brand view for React under the name ECTrademarksView. The trademarks prop
 * arrives as a JSON string, which Gson turns into a TrademarksResponseBean; its brand and supplier
 * count list is passed to the view. When the view's more-suppliers element is clicked, a
 * clickMoreLl event with no payload is sent for that view. The exported bubbling constants map
 * that event to the onMorePress prop in JavaScript.
 */
package com.velrovex.react.ui.widget;

import android.text.TextUtils;
import android.view.View;

import com.velrovex.react.bean.TrademarksResponseBean;
import com.velrovex.react.ui.widget.trademark.CECTrademarksView;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.Map;

import com.google.gson.Gson;

import listener.ViewClickListener;

/**
 *
 * 查看品牌页面管理器
 */

public class CECReactTrademarkViewManager extends SimpleViewManager<CECTrademarksView> {

    /**
     * The JavaScript prop that receives the bubbled click.
     */
    private static final String JS_CLICK_EVENT_NAME = "onMorePress";
    /**
     * The native name sent through RCTEventEmitter. It must match the key registered in
     * getExportedCustomBubblingEventTypeConstants, or the click never reaches onMorePress.
     */
    private static final String NATIVE_CLICK_EVENT_NAME = "clickMoreLl";


    /**
     * A single Gson instance, reused for every prop update on all views this manager creates.
     */
    private Gson mGson;

    public CECReactTrademarkViewManager() {
        this.mGson = new Gson();
    }

    @Override
    public String getName() {
        return "ECTrademarksView";
    }

    @Override
    public CECTrademarksView createViewInstance(ThemedReactContext reactContext) {
        return new CECTrademarksView(reactContext);
    }

    @Override
    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        return MapBuilder.<String, Object>builder().put(
                NATIVE_CLICK_EVENT_NAME,
                MapBuilder.of(
                        "phasedRegistrationNames",
                        MapBuilder.of("bubbled", JS_CLICK_EVENT_NAME)
                )
        ).build();
    }

    @ReactProp(name = "trademarks")
    public void setTrademarks(CECTrademarksView view, String trademarksString) {
        // A null or empty string returns early, leaving the marks already on the view unchanged.
        if (TextUtils.isEmpty(trademarksString)) {
            return;
        }
        TrademarksResponseBean tmResponseBean = mGson.fromJson(trademarksString, TrademarksResponseBean.class);
        // Gson returns null for the JSON literal null, and in that case the view is not updated.
        if (tmResponseBean != null) {
            view.setMarksOnView(tmResponseBean.getBrandsSuppliersCountList());
        }
    }

    @Override
    public void addEventEmitters(ThemedReactContext reactContext, CECTrademarksView view) {
        super.addEventEmitters(reactContext, view);
        view.getMoreSuppliersView().setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // The view id sends the event to the matching JS component, and null means the
                // handler gets no event data.
                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(view.getId(),NATIVE_CLICK_EVENT_NAME,null);
            }
        });
    }
}
