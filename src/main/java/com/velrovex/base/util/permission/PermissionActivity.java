/*
 * Runs Android runtime permission requests inside a short-lived activity and reports the outcome
 * through a static callback. The static requestPermissions stores the callback and starts the
 * activity with the permission list and a message resource id. showPermissionDialog starts it only
 * to show the settings dialog. onCreate reads those extras and then shows the dialog, finishes,
 * reports an empty request as granted, or asks the platform with request code 100.
 * onRequestPermissionsResult walks the results in order and reports granted, denied or failed. The
 * settings dialog closes the activity on either button and on cancel.
 */
package com.velrovex.base.util.permission;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;

import com.velrovex.base.ui.CECBaseActivity;

import app.apptype.AppApplication;
import baseres.AnimResources;
import baseres.StringResources;
import app.dialog2.DialogBuilder;
import app.log.Logger;
import app.permission.AppSettingsOpener;
import app.permission.PermissionCallback;

import java.util.Arrays;

public class PermissionActivity extends CECBaseActivity {

    /**
     * Shared by every launch: each requestPermissions call overwrites it, so only the most recent
     * caller is notified, and it stays set after the activity finishes.
     */
    public static PermissionCallback callback;
    /**
     * Text for the settings dialog; it stays empty unless the launch intent carries
     * dialog_message.
     */
    public String dialogMessage = "";

    @Override
    public void finish() {
        super.finish();
        // Called right after super.finish(), so the fade out set here replaces the closing
        // animation on every path that finishes the activity.
        overridePendingTransition(AnimResources.transitionAnim, android.R.anim.fade_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            overridePendingTransition(android.R.anim.fade_in, AnimResources.transitionAnim);
            super.onCreate(savedInstanceState);
            ActionBar supportActionBar = getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.hide();
            }

            Intent intent = getIntent();
            if (intent.hasExtra("dialog_message")) {
                int messageId = intent.getIntExtra("dialog_message", 0);
                // Zero is the getIntExtra default and also what a caller passing 0 sends; both
                // fall back to StringResources.defaultMessage, e.g. requestPermissions(perms, cb,
                // 0) shows the default text.
                if (messageId == 0) {
                    messageId = StringResources.defaultMessage;
                }
                dialogMessage = getResources().getString(messageId);
            }

            // A dialog-only launch from showPermissionDialog stops here without requesting
            // anything, and the callback is not invoked.
            if (intent.hasExtra("show_dialog") && intent.getBooleanExtra("show_dialog", false)) {
                showSettingsDialog();
                return;
            }

            // Without a permissions extra there is nothing to ask, so the activity closes without
            // calling the callback.
            if (!intent.hasExtra("permissions")) {
                finish();
                return;
            }

            String[] permissions = getIntent().getStringArrayExtra("permissions");
            // A null or empty list counts as already granted, so onGranted fires before finishing.
            if (permissions == null || permissions.length <= 0) {
                if (callback != null) {
                    callback.onGranted();
                }
                finish();
                return;
            }

            // Request code 100 must match the check in onRequestPermissionsResult, or the result
            // is ignored and the activity stays open.
            ActivityCompat.requestPermissions(this, permissions, 100);
        } catch (Exception e) {
            // Any failure while launching is logged and the activity closes without reporting to
            // the callback.
            Logger.error(e.getMessage());
            finish();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 100) {
            try {
                // Empty result arrays are reported as a failure carrying the whole requested list,
                // and the settings dialog follows.
                if (permissions.length <= 0 || grantResults.length <= 0) {
                    if (callback != null) {
                        callback.onRequestFailed(Arrays.toString(permissions));
                    }
                    showSettingsDialog();
                    return;
                }

                // Stops at the first permission not granted, so later entries are never reported,
                // and onGranted fires only when every entry is granted; e.g. results [GRANTED,
                // DENIED, DENIED] report just the second permission.
                int i = 0;
                while (true) {
                    if (i < permissions.length) {
                        // grantResults is indexed with the permissions index; a shorter array
                        // throws, and the catch below turns that into a logged finish.
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            // Denied but may still be asked again: report and close; otherwise offer the settings dialog
                            if (shouldShowRequestPermissionRationale(permissions[i])) {
                                if (callback != null) {
                                    callback.onDenied(permissions[i]);
                                }
                                finish();
                                return;
                            } else {
                                if (callback != null) {
                                    callback.onRequestFailed(permissions[i]);
                                }
                                showSettingsDialog();
                                return;
                            }
                        }
                        i++;
                    } else {
                        if (callback != null) {
                            callback.onGranted();
                        }
                        finish();
                        return;
                    }
                }
            } catch (Exception e) {
                Logger.error(e.getMessage());
                finish();
            }
        }
    }

    public static void requestPermissions(String[] permissions, PermissionCallback callback, int dialogMessageId) {
        // Stored before the start because onCreate and the result handler read the callback from
        // this static field.
        PermissionActivity.callback = callback;
        Intent intent = new Intent(AppApplication.getAppContext(), PermissionActivity.class);
        intent.putExtra("permissions", permissions);
        intent.putExtra("dialog_message", dialogMessageId);
        // NEW_TASK is required because the activity is started from the application context rather
        // than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppApplication.getAppContext().startActivity(intent);
    }

    /**
     * Opens the activity straight into the settings dialog; the static callback is left unchanged
     * and is not called on this path.
     */
    public static void showPermissionDialog(int dialogMessageId) {
        Intent intent = new Intent(AppApplication.getAppContext(), PermissionActivity.class);
        intent.putExtra("show_dialog", true);
        intent.putExtra("dialog_message", dialogMessageId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppApplication.getAppContext().startActivity(intent);
    }

    public final void showSettingsDialog() {
        try {
            // Cancel, close and go to settings each dismiss the dialog and finish the activity; if
            // building the dialog throws, the error is logged and the activity finishes as well.
            DialogBuilder dialogBuilder = new DialogBuilder(this);
            dialogBuilder.setCancelable(true);
            dialogBuilder.setOnCancelListener(dialogInterface -> onCancelDialog(dialogInterface));
            dialogBuilder.setMessage(dialogMessage);
            dialogBuilder.setNegativeButton(StringResources.buttonClose, (dialogInterface, i) -> onCloseDialog(dialogInterface, i));
            dialogBuilder.setPositiveButton("去设置", (dialogInterface, i) -> onGoToSettings(dialogInterface, i));
            dialogBuilder.create().show();
        } catch (Exception e) {
            Logger.error(e.getMessage());
            finish();
        }
    }

    private void onCancelDialog(DialogInterface dialogInterface) {
        dialogInterface.dismiss();
        finish();
    }

    private void onCloseDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        finish();
    }

    private void onGoToSettings(DialogInterface dialogInterface, int i) {
        // The app settings screen is opened with this activity as the context before the dialog is
        // dismissed and the activity finishes.
        new AppSettingsOpener(PermissionActivity.this).open();
        dialogInterface.dismiss();
        finish();
    }
}
