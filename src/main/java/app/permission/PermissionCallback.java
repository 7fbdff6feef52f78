/*
 * Receives a permission request's outcome: granted, denied, or request failure.
 */
package app.permission;

/**
 * 权限申请回调接口
 */
public interface PermissionCallback {

  void onGranted();

  void onDenied(String permission);

  void onRequestFailed(String permissions);
}
