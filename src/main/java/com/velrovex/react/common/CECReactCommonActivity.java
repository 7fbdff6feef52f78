/*
 * Serves as the routed general-purpose React screen. It locks the screen to portrait, tracks the
 * page by module name, and loads the app from the protocol URI once the base class has created the
 * delegate. Permission results are turned into follow-up actions: picking a gallery image,
 * capturing a photo to a file, or opening the scan module. Each result is then passed on to an
 * optional external listener. A recent-quote popup, if one is set, is dismissed when the activity
 * pauses.
 */
package com.velrovex.react.common;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velrovex.base.util.NotificationHelper;
import com.facebook.react.modules.core.PermissionListener;

import app.inquiry.popup.RecentQuotePopup;

import app.reactnative.QuotationHistoryViewModel;

import app.bootstrap.ModuleRegistry;

import java.io.File;

@Route(path = "/rn/common")
public class CECReactCommonActivity extends CECReactBaseActivity {

    public RecentQuotePopup popup;

    public void dismissPopup() {
        if (popup == null) {
            return;
        }
        // Dismisses the popup only while it is still showing and the activity is not finishing.
        if (popup.isShowing()&&! isFinishing()) {
            popup.dismiss();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any non-portrait change, such as a rotation to landscape, is reset by requesting
        // portrait. newConfig is altered only after super has already received it.
        if (newConfig.orientation != Configuration.ORIENTATION_PORTRAIT) {
            newConfig.orientation = Configuration.ORIENTATION_PORTRAIT;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs after the base onCreate, so the delegate exists and cached navigation is applied
        // before page tracking and openProtocolUri.
        super.onCreate(savedInstanceState);
        final String moduleName = getModuleName();
        if(!TextUtils.isEmpty(moduleName)){
            trackPage(moduleName);
        }
        openProtocolUri();
    }

    @Override
    public void onPause() {
        dismissPopup();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // super first forwards the result to the delegate. Request code 3 chooses a handler by the
        // first permission name: [ACCESS_FINE_LOCATION] goes to the location handler, and anything
        // else, including an empty array, goes to the camera handler.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 3) { //相机权限
            if (permissions.length > 0 && Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[0])) {
                handleLocationPermission(grantResults);
            } else {
                handleCameraPermission(grantResults);
            }
        } else if (requestCode == 5) {
            //读取相册
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 权限已经获取
                pickImageFromGallery();
            } else {
                Toast.makeText(this, QuotationHistoryViewModel.promptMessage, Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 4) {//扫一扫权限
            handleScanPermission(grantResults);
        }

        // Called for every request code, including those handled above, whenever a listener has
        // been set.
        if (permissionListener != null) {
            permissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public final void pickImageFromGallery() {
        // Create an Intent with action as ACTION_PICK
        try {
            Intent intent = new Intent(Intent.ACTION_PICK);
            // Sets the type as image/*. This ensures only components of type image are selected
            intent.setType("image/*");
            // Nothing happens if no app can handle the pick. A picked image comes back with
            // request code 1.
            if (intent.resolveActivity(getPackageManager()) != null) {
                // Bring up gallery to select a photo
                startActivityForResult(intent, 1);
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public final void handleLocationPermission(int[] grantResults) {
        // Because this starts as true, an empty grantResults array counts as granted and no toast
        // is shown. The camera and scan handlers start from the array length instead and treat an
        // empty array as denied.
        boolean isGranted = true;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                isGranted = false;
                break;
            }
        }
        //定位权限关闭
        if (!isGranted) {
            Toast.makeText(this, QuotationHistoryViewModel.promptMessage, Toast.LENGTH_SHORT).show();
        }
    }

    public final void handleCameraPermission(int[] grantResults) {
        // For example, grantResults [GRANTED, DENIED] yields false and shows the prompt, while
        // [GRANTED] opens the camera.
        boolean isGranted = grantResults.length > 0;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                isGranted = false;
                break;
            }
        }

        //相机权限打开， 打开相机
        if (isGranted) {
            captureImageToFile();
        } else {
            Toast.makeText(this, QuotationHistoryViewModel.promptMessage, Toast.LENGTH_SHORT).show();
        }
    }

    public final void handleScanPermission(int[] grantResults) {
        boolean isGranted = grantResults.length > 0;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                isGranted = false;
                break;
            }
        }

        //扫一扫权限打开， 打开相机
        if (isGranted) {
            // Opens the /core/vinScan module from the registry only when every result is granted.
            ModuleRegistry.getInstance().getModule("/core/vinScan").navigate(this);
        } else {
            Toast.makeText(this, QuotationHistoryViewModel.promptMessage, Toast.LENGTH_SHORT).show();
        }
    }

    public final void captureImageToFile() {
        try {
            String state = Environment.getExternalStorageState();
            // The photo goes into a fixed directory on external storage, which is created if
            // absent. When storage is not mounted, only a toast is shown.
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                File outF = new File(Environment.getExternalStorageDirectory() + "/alpha/Image/");
                if (!outF.exists()) {
                    outF.mkdirs();
                }
                File file = new File(Environment.getExternalStorageDirectory() + "/alpha/Image/",
                        "16842755.jpg");
                // The file URI is passed as EXTRA_OUTPUT so the camera writes the photo there. The
                // result returns with request code 2.
                Uri uri = NotificationHelper.getFileUri(this, intent, file);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intent, 2);//采用ForResult打开
            } else {
                Toast.makeText(this, "sdcard不可用", Toast.LENGTH_SHORT).show();
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Set from outside this class. onRequestPermissionsResult calls it after its own handling.
     */
    public PermissionListener permissionListener;
}
