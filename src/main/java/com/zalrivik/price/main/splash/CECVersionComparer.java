/*
 * Asks the server for app update information and reacts to the single answer that comes back
 * through the view model's LiveData. doCheckUpdate attaches a one-shot observer, then sends the
 * request with the app version name, a device id, the stored RN package hash and the deployment
 * key. When the answer arrives, named items can wipe cached drafts, search history and some
 * external-storage folders. With no app update, an optional RN package check is handed to
 * CodePushUpdateManager. Otherwise one of several dialogs is shown, or the APK is downloaded
 * silently, depending on whether a valid local APK exists, the force flag, the two enable flags,
 * the upgrade type, the reminder interval and the network. The activity, dialogs, listener and
 * updateState are shared by these steps, and onActivityDestroy clears the dialogs once the
 * instance is added as a lifecycle observer.
 */
package com.zalrivik.price.main.splash;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ViewModelProvider;

import app.analytics.AppUpdateTracker;
import app.apk.ApkInstaller;
import app.apk.ApkUpdateViewModel;
import app.network2.CodePushUpdateManager;
import app.config.EnvConfig;
import app.dialog2.DialogBuilder;
import app.inquiry5.InquiryServiceDelegate;
import app.log.Logger;
import app.progress.CodePushManager;
import app.apptype.OauthSession;
import app.apptype.UserSession;
import app.storage.CacheFacade;
import app.storage.PrefsHelper;

import com.velrovex.base.util.DeviceUtils;
import com.velrovex.base.util.FileDownloader;
import com.velrovex.base.util.ResourceUtils;
import com.velrovex.base.util.ThreadUtils;
import com.velrovex.react.module.codepush.rnupdate.AppUpdateDialogFragment;
import com.velrovex.react.module.codepush.rnupdate.CECLocalUpdateDialogFragment;
import com.zalrivik.price.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import com.velrovex.base.util.NetworkUtils;

import updateinfo.ApkFileInfo;
import updateinfo.AppUpdateInfo;

/**
 * Holds the activity and view model that the update check runs on, plus the dialogs and state that
 * later calls read.
 */
public class CECVersionComparer implements LifecycleObserver {

    /**
     * Shown for a forced update when no usable local APK exists: nothing has been downloaded yet,
     * and tapping the action downloads with progress and then installs. It differs from the
     * optional dialog in the first factory flag and in having no dismiss listener, and it does not
     * record the reminder time.
     */
    public final void showUpdateDialogWithoutDownload(Context context, AppUpdateInfo update) {
        AppUpdateDialogFragment appUpdateDialogFragment = AppUpdateDialogFragment.Companion.createInstance(false, false);
        appUpdateDialogFragment.setNotes(update.getNotes());
        appUpdateDialogFragment.setMessage(update.getMessage());

        appUpdateDialogFragment.setCancelable(false);
        appUpdateDialogFragment.setActionListener(v -> {
            startSilentDownload(context, update, appUpdateDialogFragment, v);
        });
        // Any other kind of context skips the dialog without an error, so callers must pass an
        // AppCompatActivity to get one.
        if (context instanceof AppCompatActivity) {
            appUpdateDialogFragment.show(((AppCompatActivity) context).getSupportFragmentManager(), AppUpdateDialogFragment.class.getCanonicalName());
        }
    }

    public FragmentActivity activity;
    public ApkUpdateViewModel updateViewModel;
    /**
     * When true, an optional update with no local APK always goes to the dialog path. When false,
     * it is downloaded without a dialog if the network is up. A valid local APK also gets a dialog
     * when this is true, even if the reminder is not due.
     */
    public boolean silentUpdateEnabled = false;
    /**
     * When true, the upgrade-type check is skipped and a dialog is shown whenever its branch is
     * reached.
     */
    public boolean autoUpdateEnabled = false;
    public UpdateListener listener;
    public Dialog forceUpdateDialog;
    public Dialog optionalUpdateDialog;
    public Dialog pendingDialog;
    /**
     * Set on every response: NO_UPDATE for a null or no-update answer, and otherwise FORCE_UPDATE
     * or OPTIONAL_UPDATE, set before the local APK is examined.
     */
    public UpdateState updateState;

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    public void setSilentUpdateEnabled(boolean enabled) {
        silentUpdateEnabled = enabled;
    }

    public void setAutoUpdateEnabled(boolean enabled) {
        autoUpdateEnabled = enabled;
    }

    /**
     * Optional update with no local APK: the action downloads and installs, and the dismiss
     * listener cancels and closes.
     */
    public final void showOptionalUpdateDialog(Context context, AppUpdateInfo update) {
        AppUpdateDialogFragment appUpdateDialogFragment = AppUpdateDialogFragment.Companion.createInstance(true, false);
        appUpdateDialogFragment.setNotes(update.getNotes());
        appUpdateDialogFragment.setMessage(update.getMessage());
        appUpdateDialogFragment.setCancelable(false);
        appUpdateDialogFragment.setActionListener(v -> {
            startForceDownload(context, update, appUpdateDialogFragment, v);
        });
        if (context instanceof AppCompatActivity) {
            appUpdateDialogFragment.show(((AppCompatActivity) context).getSupportFragmentManager(), AppUpdateDialogFragment.class.getCanonicalName());
            appUpdateDialogFragment.setDismissListener(v -> {
                cancelDownloadAndDismiss(context, update, appUpdateDialogFragment, v);
            });
            // Recording the time only after the dialog is shown restarts the interval that
            // isUpgradeRemindDue measures, so this prompt is not repeated on the next check within
            // that window.
            PrefsHelper.INSTANCE.putLong("ec_pre_data", "ec_app_upgrade_remind_time", System.currentTimeMillis());
        }
    }

    /**
     * The View argument comes from the listener and is not read. A fresh task for the update URL
     * is built and then started with progress shown in this dialog.
     */
    private void startForceDownload(Context context, AppUpdateInfo update, AppUpdateDialogFragment appUpdateDialogFragment, View v) {
        downloadApkWithProgress(context, update.getHash(), update.getMd5(), appUpdateDialogFragment, createDownloader(context, update.getDownloadUrl()));
    }

    /**
     * Builds a new task for the same URL and file name and cancels it, then closes the dialog.
     */
    private void cancelDownloadAndDismiss(Context context, AppUpdateInfo update, AppUpdateDialogFragment appUpdateDialogFragment, View v) {
        FileDownloader.DownloadTask downloader = createDownloader(context, update.getDownloadUrl());
        downloader.cancel();
        appUpdateDialogFragment.dismiss();
    }

    /**
     * Forced update for an APK already on disk. The dialog cannot be cancelled and has only the
     * update button, which verifies the file against the hash and md5 and installs it. The dialog
     * is kept in forceUpdateDialog so onActivityDestroy can dismiss it.
     */
    public final void showEnforceUpdateDialog(Context context, String updateHash, String message, String md5) {
        DialogBuilder alertDialogBuilder = new DialogBuilder(context);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setTitle(context.getString(R.string.enforce_update_title));
        alertDialogBuilder.setNeutralButton(context.getString(R.string.update_now), (dialog, which) -> {
            // install
            installEnforceUpdatePackage(context, updateHash, md5, dialog, which);
        });
        forceUpdateDialog = alertDialogBuilder.create();
        forceUpdateDialog.show();
        // notify
        if (listener != null) {
            // Only this dialog notifies onDialogShown. The fragment-based dialogs do not call the
            // listener.
            listener.onDialogShown();
        }
    }

    /**
     * Offers to install a valid APK that is already downloaded. Nothing is downloaded here, so the
     * action goes straight to verifyAndInstall.
     */
    public final void showLocalUpdateDialog(Context context, AppUpdateInfo update) {
        CECLocalUpdateDialogFragment appUpdateDialogFragment = CECLocalUpdateDialogFragment.Companion.newInstance(true, false);
        appUpdateDialogFragment.setNotes(update.getNotes());
        appUpdateDialogFragment.setMessage(update.getMessage());
        appUpdateDialogFragment.setCancelable(false);
        appUpdateDialogFragment.setActionListener(v -> {
            installLocalPackage(context, update, v);
        });
        if (context instanceof AppCompatActivity) {
            // The tag reuses AppUpdateDialogFragment's name even though the fragment is a
            // CECLocalUpdateDialogFragment.
            appUpdateDialogFragment.show(((AppCompatActivity) context).getSupportFragmentManager(), AppUpdateDialogFragment.class.getCanonicalName());
            appUpdateDialogFragment.setDismissListener(v -> {
                dismissLocalDialog(appUpdateDialogFragment, v);
            });
            PrefsHelper.INSTANCE.putLong("ec_pre_data", "ec_app_upgrade_remind_time", System.currentTimeMillis());
        }
    }

    public enum UpdateState {
        NO_UPDATE,
        FORCE_UPDATE,
        OPTIONAL_UPDATE
    }

    /**
     * onNoUpdate fires both for a null response and for a response with no app update, even when
     * an RN package check follows.
     */
    public interface UpdateListener {
        void onDialogShown();

        void onNoUpdate();
    }

    /**
     * The view model is scoped to the activity given here. Later checks may change activity, but
     * they keep using this view model.
     */
    public CECVersionComparer(FragmentActivity activity) {
        this.activity = activity;
        updateViewModel = new ViewModelProvider(activity).get(ApkUpdateViewModel.class);
    }

    /**
     * Skips the check while either stored dialog is visible, so a repeated call does not stack a
     * second prompt on the first.
     */
    public void checkUpdateWithDialogGuard(FragmentActivity activityWrapper, boolean checkRNPackage) {
        if (pendingDialog != null && pendingDialog.isShowing()) {
            return;
        }
        if (optionalUpdateDialog != null && optionalUpdateDialog.isShowing()) {
            return;
        }
        checkUpdate(activityWrapper, checkRNPackage);
    }

    public void checkUpdateNoLogin(FragmentActivity activityWrapper, boolean checkRNPackage) {
        if (pendingDialog != null && pendingDialog.isShowing()) {
            return;
        }
        if (optionalUpdateDialog != null && optionalUpdateDialog.isShowing()) {
            return;
        }
        // Same guard as checkUpdateWithDialogGuard. The only difference is the reason string
        // passed to CodePushUpdateManager.reset.
        doCheckUpdate(activityWrapper, checkRNPackage, "checkUpdateNoLoginComplete");
    }

    public final void checkUpdate(FragmentActivity activityWrapper, boolean checkRNPackage) {
        doCheckUpdate(activityWrapper, checkRNPackage, "checkUpdateComplete");
    }

    /**
     * Registers the response handler first and then sends the request, so the reply cannot arrive
     * before anyone listens. The hasObservers test means a second call made while an earlier
     * observer is still waiting adds no second handler, but it still sends another request. The
     * observer removes itself on its first value, so each handler runs once.
     */
    public final void doCheckUpdate(FragmentActivity activityWrapper, boolean installRNPackage, String reason) {
        // Replaces the stored activity, so the cache folders, the alive check in refreshUpdate and
        // the device-id lookup below all use the newest activity.
        activity = activityWrapper;
        String deploymentKey = EnvConfig.signKey;
        MutableLiveData<AppUpdateInfo> updateResultLiveData = updateViewModel.getResultLiveData();
        if (!updateResultLiveData.hasObservers()) {
            updateResultLiveData.observe(activityWrapper, new Observer<AppUpdateInfo>() {

                // Callback for checkForUpdate. The type value is ignored, and the follow-up work
                // is moved to the IO thread.
                private void onUpdateType(final CodePushUpdateManager.UpdateType updateType) {
                    ThreadUtils.runOnIoThread(this::refreshUpdate);
                }

                private void refreshUpdate() {
                    // The callback can fire after the screen has gone, so a finishing or destroyed
                    // activity is not passed to handleUpdateResult.
                    if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                        return;
                    }
                    CodePushUpdateManager.getInstance().handleUpdateResult(activity);
                }

                @Override
                public void onChanged(AppUpdateInfo update) {
                    // Removed before anything else so that a later value posted to the same
                    // LiveData does not run this handler again.
                    updateResultLiveData.removeObserver(this);
                    // 服务端未返回版本信息
                    if (Objects.isNull(update)) {
                        if (listener != null) {
                            listener.onNoUpdate();
                        }
                        updateState = UpdateState.NO_UPDATE;
                        CodePushUpdateManager.getInstance().reset(reason);
                        // 没有版本更新，不做后续操作
                        return;
                    }

                    List<AppUpdateInfo.Item> items = update.getItems();
                    if (items != null) {
                        int itemSize = items.size();
                        // The flags limit each named action to once per response, even if the
                        // server repeats an item. The fetch-log item only sets its flag.
                        boolean hasDoFetchLog = false;
                        boolean hasDoClearMessage = false;
                        for (int i = 0; i < itemSize; i++) {
                            AppUpdateInfo.Item item = items.get(i);
                            String itemName = item.getName();
                            // Item names are matched against string resources, so the expected
                            // text comes from the app's resources and not from literals.
                            if (itemName.equals(ResourceUtils.getStringById(R.string.update_fetchlog)) && !hasDoFetchLog) {
                                hasDoFetchLog = true;
                            } else if (itemName.equals(ResourceUtils.getStringById(R.string.update_clear_cache)) && !hasDoClearMessage) {
                                hasDoClearMessage = true;
                                // Clear cached inquiry drafts, search history and local files
                                PrefsHelper.INSTANCE.putString("ec_inquiry_data", "inquiry_quality_list", "");
                                CacheFacade.INSTANCE.removePreData("inquiry_draft_array" + UserSession.getUserLoginId());
                                CacheFacade.INSTANCE.removePreData("CS_INQUIRY_REINQUIRY");
                                CacheFacade.INSTANCE.removePreData("inquiry_quotation_result_no_needs");
                                CacheFacade.INSTANCE.removePreData("simple_draft");
                                PrefsHelper.INSTANCE.remove("ec_pre_data", "product_search_history" + OauthSession.getOauthUserLoginId());
                                PrefsHelper.INSTANCE.remove("ec_pre_data", OauthSession.getOauthUserLoginId() + "prefs_cec_order_search_history");
                                InquiryServiceDelegate.getInstance().clearDraft("", "");
                                PrefsHelper.INSTANCE.remove("ec_after_search", OauthSession.getOauthUserLoginId() + "prefs_cec_after_search_history");
                                // getExternalFilesDir can return null when external storage is
                                // unavailable, so each folder is deleted only when it is non-null
                                // and exists.
                                File imagePickerFile = activity.getExternalFilesDir("imagePicker");
                                if(imagePickerFile != null && imagePickerFile.exists()){
                                    deleteRecursively(imagePickerFile);
                                }
                                File downloadFile = activity.getExternalFilesDir("Download");
                                if(downloadFile != null && downloadFile.exists()){
                                    deleteRecursively(downloadFile);
                                }
                                File logFile = activity.getExternalFilesDir("log");
                                if(logFile != null && logFile.exists()){
                                    deleteRecursively(logFile);
                                }
                                File photoFile = activity.getExternalFilesDir("photo");
                                if(photoFile != null && photoFile.exists()){
                                    deleteRecursively(photoFile);
                                }
                                File vinCodeFile = activity.getExternalFilesDir("vinCode");
                                if(vinCodeFile != null && vinCodeFile.exists()){
                                    deleteRecursively(vinCodeFile);
                                }

                            }
                        }
                    }
                    // The cache clearing above runs even when there is no app update, because it
                    // happens before this check.
                    if (!update.hasUpdate()) {
                        if (listener != null) {
                            listener.onNoUpdate();
                        }
                        updateState = UpdateState.NO_UPDATE;
                        // 检查 RN 包更新
                        if (installRNPackage && update.getRollbackInfo() != null && update.getRollbackInfo().isAvailable()) {
                            Map packageInfo = update.getRollbackInfo().getPackageInfo();
                            if (packageInfo != null) {
                                // packageInfo is changed in place before it is handed to
                                // checkForUpdate. failedInstall is added only when packageHash is
                                // a String, for example a hash string gets the value
                                // isFailedInstall returns for it.
                                packageInfo.put("isPending", false);
                                packageInfo.put("deploymentKey", deploymentKey);
                                if (packageInfo != null && packageInfo.get("packageHash") != null
                                        && packageInfo.get("packageHash") instanceof String) {
                                    packageInfo.put("failedInstall", CodePushManager.getInstance().isFailedInstall(packageInfo.get("packageHash").toString()));
                                }
                            }
                            // The server client is initialised before checkForUpdate, and the
                            // request map carries only the deployment key.
                            CodePushUpdateManager.getInstance().initServerClient();
                            Map map = new HashMap();
                            map.put("deploymentKey", EnvConfig.signKey);
                            CodePushUpdateManager.getInstance().checkForUpdate(map, packageInfo, this::onUpdateType);
                        } else {
                            CodePushUpdateManager.getInstance().reset(reason);
                        }
                        return;
                    }

                    // Reached only when hasUpdate is true, so a detection is reported once per
                    // such response, keyed by the update hash.
                    AppUpdateTracker.reportUpdateDetected(update.getHash());

                    if (update.isForceUpdate()) {
                        updateState = UpdateState.FORCE_UPDATE;
                    } else {
                        updateState = UpdateState.OPTIONAL_UPDATE;
                    }
                    // A local APK counts only if it parses, passes isValid against the server md5,
                    // and has a version code at least the server minimum. For example,
                    // minVersionCode 120 with a local APK at 118 falls through to the download
                    // branches below.
                    ApkFileInfo apkInfo = ApkFileInfo.parse(activityWrapper, ApkInstaller.getApkPath(activityWrapper), update.getMd5());
                    String updateType = update.getUpgradeType();
                    if (apkInfo != null && apkInfo.isValid() && apkInfo.getVersionCode() >= update.getMinVersionCode()) {
                        // A forced update always shows its dialog, with no reminder interval or
                        // upgrade-type check.
                        if (update.isForceUpdate()) {
                            showEnforceUpdateDialog(activityWrapper, update.getHash(), update.getMessage(), update.getMd5());
                        } else {
                            if (silentUpdateEnabled || isUpgradeRemindDue()) {
                                if (autoUpdateEnabled) {
                                    showLocalUpdateDialog(activityWrapper, update);
                                } else {
                                    // Without auto update, a dialog appears only for a non-empty
                                    // upgrade type that differs from the update_upgradetype
                                    // resource. An empty or matching type shows nothing.
                                    if (!TextUtils.isEmpty(updateType) && !updateType.equals(ResourceUtils.getStringById(R.string.update_upgradetype))) {
                                        showLocalUpdateDialog(activityWrapper, update);
                                    }
                                }
                            }
                        }
                        return;
                    }

                    // 无本地apk包, 和远程版本对不上
                    if (update.isForceUpdate()) {
                        if (autoUpdateEnabled) {
                            showUpdateDialogWithoutDownload(activityWrapper, update);
                        } else {
                            if (!TextUtils.isEmpty(updateType) && !updateType.equals(ResourceUtils.getStringById(R.string.update_upgradetype))) {
                                showUpdateDialogWithoutDownload(activityWrapper, update);
                            }
                        }
                        return;
                    }
                    if (silentUpdateEnabled) {
                        if (autoUpdateEnabled) {
                            showOptionalUpdateDialog(activityWrapper, update);
                        } else {
                            if (!TextUtils.isEmpty(updateType) && !updateType.equals(ResourceUtils.getStringById(R.string.update_upgradetype))) {
                                showOptionalUpdateDialog(activityWrapper, update);
                            }
                        }
                    } else {
                        // A silent download shows no UI and only logs. It leaves the APK on disk
                        // so a later check can take the local-APK branch.
                        if (NetworkUtils.isNetworkAvailable(activityWrapper)) {
                            downloadSilently(activityWrapper, update);
                        } else {
                            if (autoUpdateEnabled) {
                                showOptionalUpdateDialog(activityWrapper, update);
                            } else {
                                // Offline and without auto update, the reminder interval must also
                                // have passed, so this prompt is throttled by the stored reminder
                                // time.
                                if (isUpgradeRemindDue() && !TextUtils.isEmpty(updateType) && !updateType.equals(ResourceUtils.getStringById(R.string.update_upgradetype))) {
                                    showOptionalUpdateDialog(activityWrapper, update);
                                }
                            }
                        }
                    }
                }
            });
        }

        // 请求网络
        String oldVersion = PrefsHelper.INSTANCE.getString("ec_pre_data", "EC_RN_PACKAGE_HASH", "");
        // 读取本地储存的硬件ID
        String storedDeviceId;
        // Until the privacy policy is accepted, the hardware id is never read and a fixed
        // placeholder is sent in its place.
        boolean agreePrivacy = PrefsHelper.INSTANCE.getBoolean("ec_core_data", "ec_agree_policy", false);
        if (agreePrivacy) {
            storedDeviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        } else {
            storedDeviceId = "notAgreePrivacyPolicy";
        }
        updateViewModel.requestUpdate(DeviceUtils.getVersionName(activityWrapper),
                storedDeviceId,
                oldVersion, deploymentKey);
    }

    /**
     * Runs only when this instance has been added to a Lifecycle as an observer. It dismisses any
     * stored dialog and drops the references so they do not outlive the activity.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onActivityDestroy() {
        if (forceUpdateDialog != null) {
            forceUpdateDialog.dismiss();
        }
        if (pendingDialog != null) {
            pendingDialog.dismiss();
        }
        if (optionalUpdateDialog != null) {
            optionalUpdateDialog.dismiss();
        }
        forceUpdateDialog = null;
        pendingDialog = null;
        optionalUpdateDialog = null;
    }

    /**
     * Starts the shared download with a listener that only logs, so no install is triggered and no
     * progress is shown. Finished or existing files are just left in place.
     */
    public final void downloadSilently(Context activity, AppUpdateInfo update) {
        FileDownloader.DownloadTask downloader = createDownloader(activity, update.getDownloadUrl());
        downloader.start(new FileDownloader.EmptyDownloadListener() {
            @Override
            public void onExists(File file) {
                Logger.debug("silent update already exist");
            }

            @Override
            public void onSuccess(File file) {
                Logger.debug("silent update success");
            }

            @Override
            public void onProgress(float progress) {

            }
        });
    }

    /**
     * Every task writes to the same file name with resume enabled, so silent and dialog-driven
     * downloads of the same URL share one target file.
     */
    public final FileDownloader.DownloadTask createDownloader(Context activity, String downloadUrl) {
        return new FileDownloader.DownloadRequestBuilder(activity)
                .withUrl(downloadUrl)
                .withResume(true)
                .withFileName("app-update.apk").build();
    }

    /**
     * The given task is cancelled before it is started, which stops any run of that same task
     * object. onExists and onSuccess both install, so an APK that is already complete is installed
     * without downloading again.
     */
    public final void downloadApkWithProgress(Context activity, String updateHash, String md5, AppUpdateDialogFragment updateDialogFragment, FileDownloader.DownloadTask downloader) {
        downloader.cancel();
        downloader.start(new FileDownloader.EmptyDownloadListener() {

            @Override
            public void onExists(File file) {
                ApkInstaller.installDownloadedFile(activity, updateHash, md5, file);
            }

            @Override
            public void onSuccess(File file) {
                ApkInstaller.installDownloadedFile(activity, updateHash, md5, file);
            }

            @Override
            public void onProgress(float progress) {
                // Progress can arrive after the dialog is dismissed, so the update is skipped once
                // the fragment is no longer added. The fraction is scaled and truncated: 0.456
                // becomes 45.6, shown as 45.
                if (updateDialogFragment.isAdded()) {
                    updateDialogFragment.showProgress((int) (progress * 100));
                }
            }
        });
    }

    /**
     * With no stored time, the default 0 makes the interval the full current epoch millis, so the
     * first check is always due. Example: last 1,000,000 and now 15,400,001 gives an interval of
     * 14,400,001, which is above 14,400,000 and so due.
     */
    public final boolean isUpgradeRemindDue() {
        long lastRemindTime = PrefsHelper.INSTANCE.getLong("ec_pre_data", "ec_app_upgrade_remind_time", 0);
        long currentDate = System.currentTimeMillis();
        long interval = currentDate - lastRemindTime;
        // 距上次提醒超过 4 小时，或系统时间早于上次提醒时间
        return interval > 14400000L || currentDate < lastRemindTime;
    }

    /**
     * Same as startForceDownload: a new task for the update URL, run with progress in the given
     * dialog, then install.
     */
    private void startSilentDownload(Context context, AppUpdateInfo appUpdate, AppUpdateDialogFragment appUpdateDialogFragment, View view) {
        downloadApkWithProgress(context, appUpdate.getHash(), appUpdate.getMd5(), appUpdateDialogFragment, createDownloader(context, appUpdate.getDownloadUrl()));
    }

    /**
     * Verifies the downloaded APK against the update's hash and md5 before installing. Only the
     * context and update are used.
     */
    public static void installLocalPackage(Context context, AppUpdateInfo appUpdate, View view) {
        ApkInstaller.verifyAndInstall(context, appUpdate.getHash(), appUpdate.getMd5());
    }

    public static void dismissLocalDialog(CECLocalUpdateDialogFragment appUpdateDialogFragment, View v) {
        appUpdateDialogFragment.dismiss();
    }

    /**
     * Listener entry point for the enforce dialog's button, forwarding the hash and md5 to
     * verifyAndInstall.
     */
    public static void installEnforceUpdatePackage(Context context, String updateHash, String md5, DialogInterface dialog, int which) {
        ApkInstaller.verifyAndInstall(context, updateHash, md5);
    }

    /**
     * Deletes children before the directory because File.delete does not remove a non-empty
     * directory. listFiles returns null for a plain file, which ends the recursion.
     */
    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

}
