/*
 * Checks whether runtime permissions are held and, when they are not, shows a rationale dialog
 * before asking for them. Each preset requester passes a fixed permission set, a string resource
 * as request code and a message to requestWithRationale. That method calls onGranted at once if
 * every permission is held; otherwise it shows the dialog, whose confirm runs requestPermissions
 * and whose cancel reports a denial. The InActivity variant passes an Activity to the dialog and
 * confirms through requestPermissionsFallback. Below Android M, requesting reports onRequestFailed
 * and asks PermissionActivity for a dialog instead.
 */
package app.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.apptype.AppApplication;

import com.velrovex.base.util.permission.PermissionActivity;

import app.base.StringResources;

import kotlin.Unit;

import java.util.Arrays;

import androidx.core.content.PermissionChecker;

/**
 * 权限工具类
 */
public class PermissionUtils {

  /**
   * 检测权限是否授予
   */
  public static boolean hasPermissions(String... permissions) {
    // The application context is used, so no Activity is needed; with an empty array the loop
    // never runs and the result is true.
    Context context = AppApplication.getAppContext();
    for (String permission : permissions) {
      if (!isPermissionGranted(context, permission)) {
        return false;
      }
    }
    return true;
  }

  /**
   * 申请权限
   */
  public static Unit requestPermissions(String[] permissions, PermissionCallback callback, int requestCode) {
    // Below M, permissions are granted at install time, so no runtime request is made; the
    // callback receives the permissions as one string, e.g. "[android.permission.CAMERA]".
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      if (callback != null) {
        callback.onRequestFailed(Arrays.toString(permissions));
      }
      PermissionActivity.showPermissionDialog(requestCode);
    } else {
      PermissionActivity.requestPermissions(permissions, callback, requestCode);
    }
    return null;
  }

  /**
   * 申请权限，供带 Activity 的确认流程使用
   */
  public static Unit requestPermissionsFallback(String[] permissions, PermissionCallback callback, int requestCode) {
    // Same branches as requestPermissions; this entry point is the one the activity-aware
    // rationale confirms through.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      if (callback != null) {
        callback.onRequestFailed(Arrays.toString(permissions));
      }
      PermissionActivity.showPermissionDialog(requestCode);
    } else {
      PermissionActivity.requestPermissions(permissions, callback, requestCode);
    }
    return null;
  }

  public static void requestWithRationale(@NonNull String[] permissions, int requestCode,
                                          PermissionCallback callback, String content) {
    // When everything is already granted, the dialog and the system prompt are both skipped.
    if (hasPermissions(permissions)) {
      if (callback != null) {
        callback.onGranted();
      }
    } else {
      // The confirm lambda captures permissions, callback and requestCode, so the request starts
      // only after the user accepts; the null third argument is where the InActivity variant
      // passes its Activity.
      PermissionRationaleDialog.INSTANCE.show(
              content,
              () -> requestPermissions(permissions, callback, requestCode), null, () -> deny(callback, permissions));
    }
  }


  public static void requestWithRationaleInActivity(@NonNull String[] permissions, int requestCode,
                                                    PermissionCallback callback, String content, Activity activity) {
    // A null Activity falls back to the plain flow, which confirms through requestPermissions
    // rather than requestPermissionsFallback.
    if (activity == null) {
      requestWithRationale(permissions, requestCode, callback, content);
      return;
    }
    if (hasPermissions(permissions)) {
      if (callback != null) {
        callback.onGranted();
      }
    } else {
      PermissionRationaleDialog.INSTANCE.show(
              content,
              () -> requestPermissionsFallback(permissions, callback, requestCode), activity, () -> deny(callback, permissions));
    }
  }


  /** The rationale's Cancel: the request is answered as denied, with its first permission. */
  private static void deny(PermissionCallback callback, String[] permissions) {
    if (callback != null) {
      // Only the first permission is reported, e.g. CAMERA for the camera-and-storage set; an
      // empty array never gets here through the rationale flow, because it counts as granted.
      callback.onDenied(permissions[0]);
    }
  }

  public static boolean isPermissionGranted(Context context, String permission) {
    // The app's target SDK, not the device's version, chooses which check is used.
    int target = context.getApplicationInfo().targetSdkVersion;
    if (target >= Build.VERSION_CODES.M) {
      return ContextCompat.checkSelfPermission(context, permission)
              == PackageManager.PERMISSION_GRANTED;
    } else {
      // PermissionChecker also counts a denied app-op as not granted, which covers apps targeting
      // below M whose permissions are held from install.
      return PermissionChecker.checkSelfPermission(
              context, permission)
              == PackageManager.PERMISSION_GRANTED;
    }
  }

  /**
   * 相机权限
   *
   * @param callback 权限申请结果回调
   */
  public static void requestCamera(PermissionCallback callback) {
    // The camera string resource serves as the request code here and in the other camera
    // requesters.
    requestWithRationale(
            new String[]{Manifest.permission.CAMERA},
            StringResources.permission_camera,
            callback,
            "开启相机权限，为您提供扫一扫、人脸识别、拍照录像服务。");
  }


  /**
   * from Activity, 相机权限
   *
   * @param callback 权限申请结果回调
   */
  public static void requestCameraInActivity(PermissionCallback callback, Activity activity) {
    requestWithRationaleInActivity(
            new String[]{Manifest.permission.CAMERA},
            StringResources.permission_camera,
            callback,
            "开启相机权限，为您提供扫一扫、人脸识别、拍照录像服务。",
            activity);
  }

  /**
   * 相机和存储卡权限
   *
   * @param callback 权限申请结果回调
   */
  public static void requestCameraAndStorage(PermissionCallback callback) {
    // All three permissions must be held to skip the dialog; cancelling reports CAMERA, the first
    // element.
    requestWithRationale(
            new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            },
            StringResources.permission_camera,
            callback,
            "开启相机存储权限，为您提供扫一扫、人脸识别、拍照录像、保存文件服务。");
  }

  /**
   * 定位权限
   *
   * @param callback 权限申请结果回调
   */
  public static void requestLocation(PermissionCallback callback) {
    // Fine and coarse location must both be granted for the dialog to be skipped.
    requestWithRationale(
            new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            },
            StringResources.permission_location,
            callback,
            "开启位置权限，方便您查找附近货源。");
  }

  /**
   * 录音权限
   *
   * @param callback 权限申请结果回调
   */
  public static void requestMicrophone(PermissionCallback callback) {
    requestWithRationale(
            new String[]{Manifest.permission.RECORD_AUDIO},
            StringResources.permission_microphone,
            callback,
            "开启麦克风权限，方便您快速录入配件、发送语音消息。");
  }

  /**
   * 文件存储权限
   *
   * @param callback 权限申请结果回调
   */
  public static void requestStorage(PermissionCallback callback) {
    requestWithRationale(
            new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            },
            StringResources.permission_storage,
            callback,
            "开启存储权限，为您提供保存图片、相册选择等服务。");
  }

  /**
   * 录音权限 和 Video权限
   *
   * @param callback 权限申请结果回调
   */
  public static void requestCameraAndMicrophone(PermissionCallback callback) {
    // RECORD_AUDIO is listed first, so cancelling the rationale reports it rather than CAMERA.
    requestWithRationale(
            new String[]{
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.CAMERA
            },
            StringResources.permission_video,
            callback,
            "开启视频录制权限和麦克风权限，方便您发送视频消息。");
  }

  /**
   * 通讯录
   *
   * @param callback 权限申请结果回调
   */
  public static void requestContacts(PermissionCallback callback) {
    // A single permission, so a cancel reports READ_CONTACTS.
    requestWithRationale(
            new String[]{
                    Manifest.permission.READ_CONTACTS
            },
            StringResources.permission_contacts,
            callback,
            "开启手机通讯录权限，方便采购时获取您的联系人信息。");
  }
}
