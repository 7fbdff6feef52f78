/*
 * A React Native bridge module, registered as "ECPermission", lets JavaScript check and request
 * Android runtime permissions and always answers with a boolean in a Promise. The microphone check
 * asks PermissionUtils at once and settles the promise before it returns. Each request method
 * hands PermissionUtils an anonymous PermissionCallback, and the promise settles only when one of
 * the three callbacks fires. A grant resolves true; a denial and a failed request both resolve
 * false, so JavaScript cannot tell those two apart. None of the methods reject.
 */
package com.velrovex.react.module.permission;

import android.Manifest;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import app.permission.PermissionCallback;
import app.permission.PermissionUtils;

/**
 * @Description: *基于RN和安卓已有的权限申请框架，
 * 使用ECPermission对安卓端系统权限进行专门的处理申请。
 */

public class CECPermissionModule extends ReactContextBaseJavaModule {

    /**
     * JavaScript finds the module under this name, so changing it breaks every caller on the
     * JavaScript side.
     */
    private final static String MODULE_NAME = "ECPermission";

    public CECPermissionModule(ReactApplicationContext reactContext){
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }


    /**
     * 检查是否有录音权限
     *
     * 1. 有，true
     * 2. 没有，false
     */
    @ReactMethod
    public void hasMicrophonePermissions(@NonNull Promise promise){
        // The check covers only RECORD_AUDIO and shows no dialog; it reads the current grant
        // state.
        if(PermissionUtils.hasPermissions(Manifest.permission.RECORD_AUDIO)){
            promise.resolve(true);
        }else{
            promise.resolve(false);
        }
    }

    /**
     * 申请录音权限
     *
     * 1. 同意授权，返回true;
     * 2. 拒绝权限，返回false;
     * 3. 申请框架失败，返回false;
     */
    @ReactMethod
    public void requestForMicrophone(@NonNull final Promise promise){
        // The promise stays pending after this method returns, and whichever callback
        // PermissionUtils invokes settles it.
        PermissionUtils.requestMicrophone(new PermissionCallback() {
            @Override
            public void onDenied(String permission) {
                // The denied permission's name is dropped; JavaScript only receives false.
                promise.resolve(false);
            }

            @Override
            public void onGranted() {
                promise.resolve(true);
            }

            @Override
            public void onRequestFailed(String permission) {
                // A failure inside the request framework is reported exactly like a user denial.
                promise.resolve(false);
            }
        });
    }

    /**
     * 申请定位权限
     *
     * 1. 同意授权，返回true;
     * 2. 拒绝权限，返回false;
     * 3. 申请框架失败，返回false;
     */
    @ReactMethod
    public void requestForLocation(@NonNull final Promise promise){
        // PermissionUtils decides which location permissions make up this request; the module only
        // maps the outcome to a boolean.
        PermissionUtils.requestLocation(new PermissionCallback() {
            @Override
            public void onDenied(String permission) {
                promise.resolve(false);
            }

            @Override
            public void onGranted() {
                promise.resolve(true);
            }

            @Override
            public void onRequestFailed(String permission) {
                promise.resolve(false);
            }
        });
    }

    /**
     * 申请拍照权限
     *
     * 1. 同意授权，返回true;
     * 2. 拒绝权限，返回false;
     * 3. 申请框架失败，返回false;
     */
    @ReactMethod
    public void requestForCamera(@NonNull final Promise promise){
        // The camera request follows the same true/false mapping as the microphone request.
        PermissionUtils.requestCamera(new PermissionCallback() {
            @Override
            public void onDenied(String permission) {
                promise.resolve(false);
            }

            @Override
            public void onGranted() {
                promise.resolve(true);
            }

            @Override
            public void onRequestFailed(String permission) {
                promise.resolve(false);
            }
        });
    }

    /**
     * 申请存储权限
     *
     * 1. 同意授权，返回true;
     * 2. 拒绝权限，返回false;
     * 3. 申请框架失败，返回false;
     */
    @ReactMethod
    public void requestForStorage(@NonNull final Promise promise){
        // PermissionUtils decides which storage permissions are requested; a grant resolves true
        // and anything else resolves false.
        PermissionUtils.requestStorage(new PermissionCallback() {
            @Override
            public void onDenied(String permission) {
                promise.resolve(false);
            }

            @Override
            public void onGranted() {
                promise.resolve(true);
            }

            @Override
            public void onRequestFailed(String permission) {
                promise.resolve(false);
            }
        });
    }

    /**
     * 申请读取通讯录权限
     *
     * 1. 同意授权，返回true;
     * 2. 拒绝权限，返回false;
     * 3. 申请框架失败，返回false;
     */
    @ReactMethod
    public void requestReadContacts(@NonNull final Promise promise){
        // The JavaScript method name refers to reading contacts, but the set of permissions
        // requested is decided by PermissionUtils.requestContacts.
        PermissionUtils.requestContacts(new PermissionCallback() {
            @Override
            public void onDenied(String permission) {
                promise.resolve(false);
            }

            @Override
            public void onGranted() {
                promise.resolve(true);
            }

            @Override
            public void onRequestFailed(String permission) {
                promise.resolve(false);
            }
        });
        
    }



}
