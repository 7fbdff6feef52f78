/*
 * Leaves onDenied and onRequestFailed empty, so subclasses need only onGranted.
 */
package app.permission;

/**
 * 权限申请回调空实现
 */
public abstract class EmptyPermissionCallback implements PermissionCallback {
  @Override public void onDenied(String permission) {
  }

  @Override public void onRequestFailed(String permissions) {
  }
}
