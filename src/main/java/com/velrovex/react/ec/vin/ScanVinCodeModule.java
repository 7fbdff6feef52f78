package com.velrovex.react.ec.vin;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

import app.permission.PermissionCallback;
import app.permission.PermissionUtils;

import app.bootstrap.ModuleRegistry;

import app.log.Logger;

/**
 * 扫码拍照
 */

public class ScanVinCodeModule extends ReactContextBaseJavaModule implements ActivityEventListener {

    /**
     * Request code for the "/core/vinScan" route; only results under this code settle the promise
     * with scan data.
     */
    private static final int IMAGE_PICKER_REQUEST = 7081;
    private static final String E_ACTIVITY_DOES_NOT_EXIST = "E_ACTIVITY_DOES_NOT_EXIST";
    private static final String INVALID_ACTIVITY_MESSAGE = "Activity doesn't exist";
    /**
     * Values callers pass as scanType to startScanVinCode; this module forwards them unchanged as
     * the "scanType" extra.
     */
    public static final int SCAN_TYPE_ALL = 0;
    public static final int SCAN_TYPE_VIN = 1;
    public static final int SCAN_TYPE_QR = 2;
    /**
     * Request code for the system gallery picker, kept apart from IMAGE_PICKER_REQUEST so
     * onActivityResult can tell the two results apart.
     */
    private static final int IMAGE = 1;
    /**
     * Promise of the most recent React call; each call overwrites it, so onActivityResult settles
     * only the latest one.
     */
    private Promise promise;

    public ScanVinCodeModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Registration is needed for onActivityResult to receive the picker and scan-screen
        // results for this module.
        reactContext.addActivityEventListener(this);
    }

    @Override
    public String getName() {
        return "ECVinScanModule";
    }

    /**
     * Called after storage permission is granted; the picked image comes back to onActivityResult
     * under request code IMAGE.
     */
    private void pickPhoto() {
        Activity currentActivity = getCurrentActivity();
        if (currentActivity == null) {
            promise.reject(E_ACTIVITY_DOES_NOT_EXIST, INVALID_ACTIVITY_MESSAGE);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        currentActivity.startActivityForResult(intent, IMAGE);
    }

    /**
     * Hands an already known image path to the scan route as "imageFilePath"; the reply arrives
     * under IMAGE_PICKER_REQUEST.
     */
    private void startDisActivity(String path) {
        Activity currentActivity = getCurrentActivity();
        if (currentActivity == null) {
            promise.reject(E_ACTIVITY_DOES_NOT_EXIST, INVALID_ACTIVITY_MESSAGE);
            return;
        }
        ModuleRegistry.getInstance().getModule("/core/vinScan").withString("imageFilePath", path).navigateForResult(currentActivity, IMAGE_PICKER_REQUEST);
    }

    private void startScanActivity(int scanType) {
        Activity currentActivity = getCurrentActivity();
        if (currentActivity == null) {
            promise.reject(E_ACTIVITY_DOES_NOT_EXIST, INVALID_ACTIVITY_MESSAGE);
            return;
        }
        ModuleRegistry.getInstance().getModule("/core/vinScan").withInt("scanType", scanType).navigateForResult(currentActivity, IMAGE_PICKER_REQUEST);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

        // Gallery result: find the image's file path, then reopen the scan route; execution then
        // reaches the code check below, which returns because IMAGE differs from
        // IMAGE_PICKER_REQUEST.
        if (requestCode == IMAGE) {
            // A cancelled pick or a missing intent resolves with an empty string instead of
            // rejecting.
            if (resultCode != Activity.RESULT_OK || data == null) {
                if (promise != null) {
                    promise.resolve("");
                }
                return;
            }
            Uri uri = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = null;
            String imagePath;
            try {
                // Reads the MediaStore DATA column for the picked URI; a null cursor or a missing
                // column throws, and the catch rejects the promise.
                cursor = activity.getContentResolver().query(uri, filePathColumn, null, null, null);
                cursor.moveToFirst();
                imagePath = cursor.getString(cursor.getColumnIndexOrThrow(filePathColumn[0]));
            } catch (Exception e) {
                Logger.error(e.getMessage());
                if (promise != null) {
                    promise.reject(e);
                }
                return;
            } finally {
                // Runs on success and failure alike, so the cursor is released before navigation
                // or return.
                if (cursor != null) {
                    cursor.close();
                }
            }
            ModuleRegistry.getInstance().getModule("/core/vinScan").withString("imageFilePath", imagePath).navigateForResult(activity, IMAGE_PICKER_REQUEST);
        }
        if (requestCode != IMAGE_PICKER_REQUEST) {
            return;
        }

        try {
            if (promise == null) return;
            // A scan screen that returns no intent resolves with an empty string.
            if (data == null) {
                promise.resolve("");
                return;
            }
            String vin = data.getStringExtra("vinCode");
            WritableMap map = Arguments.createMap();
            map.putString("vinCode", vin);
            map.putString("imagePath", "file://" + data.getStringExtra("imagePath"));
            if (promise != null) {
                promise.resolve(map);
            }
        } catch (Exception e) {
            Logger.error(e.getMessage());
            if (promise != null) {
                promise.reject(e);
            }
        }
    }

    /**
     * Required by ActivityEventListener; new intents play no part in the scan flow.
     */
    @Override
    public void onNewIntent(Intent intent) {

    }

    /**
     * Scans an image already on disk at imagePath; needs storage permission, and a refusal or
     * failed request resolves with the empty Uri's string form instead of rejecting.
     */
    @ReactMethod
    public void startScanVinByPhoto(final String  imagePath, final Promise promise) {
        this.promise = promise;
        PermissionUtils.requestStorage(new PermissionCallback() {
            @Override
            public void onGranted() {
                startDisActivity(imagePath);
            }

            @Override
            public void onDenied(String deniedMsg) {
                promise.resolve(Uri.EMPTY.toString());
            }

            @Override
            public void onRequestFailed(String failedMsg) {
                promise.resolve(Uri.EMPTY.toString());
            }
        });
    }

    /**
     * Lets the user pick an image from the gallery and then scans it; onActivityResult handles the
     * two-step result.
     */
    @ReactMethod
    public void startScanVinByPhotoImage(final Promise promise) {
        this.promise = promise;
        PermissionUtils.requestStorage(new PermissionCallback() {
            @Override
            public void onDenied(String deniedMsg) {
                promise.resolve(Uri.EMPTY.toString());
            }

            @Override
            public void onGranted() {
                pickPhoto();
            }

            @Override
            public void onRequestFailed(String failedMsg) {
                promise.resolve(Uri.EMPTY.toString());
            }
        });
    }

    /**
     * Opens the live scanner under camera permission with the given scanType; refusal resolves the
     * same way as the photo methods.
     */
    @ReactMethod
    public void startScanVinCode(final int scanType, final Promise promise) {
        this.promise = promise;
        PermissionUtils.requestCamera(new PermissionCallback() {
            @Override
            public void onGranted() {
                startScanActivity(scanType);
            }

            @Override
            public void onDenied(String deniedMsg) {
                promise.resolve(Uri.EMPTY.toString());
            }

            @Override
            public void onRequestFailed(String failedMsg) {
                promise.resolve(Uri.EMPTY.toString());
            }
        });

    }

}
