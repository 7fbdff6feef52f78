/*
 * A bridge module, registered as "ECToast", lets JavaScript show info, fail and success toasts.
 * Each passes the message to ToastUtils with type code 0, 1 or 2 and a length flag taken from the
 * duration.
 */
package com.velrovex.react.module.toast;

import com.velrovex.base.util.ToastUtils;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * @Description: *基于RN给安卓增加的Toast模块
 */

public class CECToastModule extends ReactContextBaseJavaModule {

    private final static String MODULE_NAME = "ECToast";

    public CECToastModule(ReactApplicationContext reactContext){
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    /**
     * 下面使用@ReactMethod标识注解的方法均可以暴露给RN端
     */
    @ReactMethod
    public void info(String msg,Float duration){
        // A duration above 1.5 selects flag 1 and any other value selects 0. For example, 2 gives
        // 1, and 1.5 gives 0.
        boolean isLongToast = duration > 1.5;
        ToastUtils.postToast(msg,0,isLongToast ? 1 : 0);
    }

    @ReactMethod
    public void fail(String msg,Float duration){
        boolean isLongToast = duration > 1.5;
        // This uses the same duration threshold as info; only the type code 1 differs.
        ToastUtils.postToast(msg,1,isLongToast ? 1 : 0);
    }

    @ReactMethod
    public void success(String msg,Float duration){
        boolean isLongToast = duration > 1.5;
        // This uses the same duration threshold, with type code 2.
        ToastUtils.postToast(msg,2,isLongToast ? 1 : 0);
    }

}
