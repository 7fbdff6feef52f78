/*
 * Drives one update check: decides from package metadata whether an update is absent, silent or
 * forced, then downloads and installs it through a LocalPackageInstaller. checkForUpdate stores an
 * UpdateResult, and handleUpdateResult later acts on it. A forced update shows a non-cancelable
 * dialog whose button starts download and install; a silent one starts them at once. Progress,
 * install and restart events reach the callback field and become dialog progress updates.
 * initServerClient must run first if downloads should be reported to the server. reset posts an
 * EventBus notice, clears the singleton and closes the dialog.
 */
package app.network2;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.velrovex.base.util.ThreadUtils;
import com.velrovex.react.module.codepush.rnupdate.AppUpdateDialogFragment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import com.microsoft.codepush.react.CodePushInstallMode;
import com.microsoft.codepush.react.CodePushUpdateState;
import app.config.EnvConfig;
import org.greenrobot.eventbus.EventBus;
import app.log.Logger;
import app.progress.CodePushManager;

public class CodePushUpdateManager {
    /**
     * Lazily created singleton. reset sets it back to null so the next getInstance builds a fresh
     * manager.
     */
    public static CodePushUpdateManager instance;
    /**
     * Set when a check starts. While it is true, further checkForUpdate calls on this manager only
     * report SYNC_IN_PROGRESS. A new instance from getInstance after reset starts with it false.
     */
    public boolean syncInProgress;

    /**
     * Built by initServerClient. While it is null, the installer skips the download report and
     * marks the downloaded package as not pending.
     */
    public CodePushServerClient serverClient;
    public CodePushManager nativeProxy;
    public JsonPostClient httpClient;

    /**
     * Receives sync status, progress, install and restart events. createCallback fills it before
     * the forced-update dialog is shown; on other paths it may be null.
     */
    public CodePushCallback callback; //代理slot
    /**
     * Outcome of the last doCheckForUpdate, which handleUpdateResult reads. It stays null until a
     * check has finished.
     */
    public UpdateResult updateResult;
    /**
     * Becomes true once onRestartApp fires on the callback built by createCallback.
     */
    public AtomicBoolean restartRequested = new AtomicBoolean(false);

    /**
     * Given to the installer as the download progress listener. It forwards each progress map to
     * the callback, if one is set; handleProgress then reads an Integer 'progress' from that map.
     */
    public PromiseCallback downloadProgressListener = new PromiseCallback() {
        @Override
        public void onResult(boolean isOk, String reason, Map<String, Object> data) {
            if(callback != null){
                // * data.progress
                callback.onDownloadProgress(data);
            }
        }
    };

    /**
     * Synchronized so that concurrent first calls build only one manager.
     */
    public static synchronized CodePushUpdateManager getInstance(){
        if(instance == null){
            instance = new  CodePushUpdateManager();
        }
        return instance;
    }

    public CodePushUpdateManager(){
        syncInProgress =  false;
        nativeProxy = CodePushManager.getInstance();
        httpClient = new JsonPostClient();
    }
    /**
     * Reads the LATEST local package from the native side. When it has a String packageHash, adds
     * failedInstall and isFirstRun flags looked up by that hash. May return null.
     */
    public final Map<String, Object> getUpdateMetadata(){
        Map updateMetadata = nativeProxy.getCurrentPackage(CodePushUpdateState.LATEST.getValue());
        if(updateMetadata != null && updateMetadata.get("packageHash") instanceof  String){
            // 标记这个updateMetadata是否是一个安装失败的更新
           String packageHash =  (String) updateMetadata.get("packageHash");
           updateMetadata.put("failedInstall", nativeProxy.isFailedInstall(packageHash));
           updateMetadata.put("isFirstRun", nativeProxy.isFirstRun(packageHash));
        }
        Logger.debug("kfox:  updateMetadata:" + updateMetadata);
        return updateMetadata;
    }

    /**
     * Takes the native config, overwrites deploymentKey with EnvConfig.signKey, and builds the
     * server client from the result.
     */
    public void initServerClient(){
        Map config = nativeProxy.getConfig();
        config.put("deploymentKey", EnvConfig.signKey);
        serverClient = new CodePushServerClient(httpClient, config);
    }

    /**
     * Only the first call on a manager runs a check. Later calls report SYNC_IN_PROGRESS and never
     * call the listener.
     */
    public void checkForUpdate(Map<String, Object> options, Map<String, Object> updateMetadata, UpdateCheckListener listener){
        if(this.syncInProgress){
            reportSyncStatus(SyncStatus.SYNC_IN_PROGRESS);
            Logger.debug("Sync already in progress.");
        }else{
            this.syncInProgress = true;
            doCheckForUpdate(options, updateMetadata, listener);
        }

    }

    /**
     * Merges caller options over defaults, then classifies the update, calling the listener
     * synchronously with the chosen type in every branch. Example: with metadata {failedInstall:
     * true} and default options, ignoreFailedUpdates is true, so the result is NO_UPDATE. Passing
     * ignoreFailedUpdates false instead lets the same metadata go on to the isMandatory check.
     */
    public final void doCheckForUpdate(Map<String, Object> syncOptions, Map<String, Object> updateMetadata, UpdateCheckListener listener){
        // Any key in syncOptions replaces these defaults. installMode is overwritten below in any
        // case. mandatoryInstallMode and minimumBackgroundDuration reach installUpdate, which
        // casts the duration to int, so an override of it must be an Integer.
        Map<String, Object> options = new HashMap<String, Object>(){{
            put("ignoreFailedUpdates", true);
            put("installMode", CodePushInstallMode.ON_NEXT_RESTART);
            put("mandatoryInstallMode", CodePushInstallMode.IMMEDIATE);
            put("minimumBackgroundDuration", 0);
            put("updateDialog", null);
        }};
        if (syncOptions != null){
            options.putAll(syncOptions);
        }
        nativeProxy.clearState();
        reportSyncStatus(SyncStatus.CHECKING_FOR_UPDATE);

        // Each flag is cast to boolean, so whenever a flag is present it must hold a Boolean.
        boolean failedInstall = updateMetadata != null && updateMetadata.containsKey("failedInstall") && (boolean)updateMetadata.get("failedInstall") && options.containsKey("ignoreFailedUpdates") && (boolean)options.get("ignoreFailedUpdates");
        if ((updateMetadata == null) || failedInstall){
            if (failedInstall){
                Logger.info("An update is available, but it is being ignored due to having been previously rolled back.");
            }
            // With no usable update, the current local package decides the status:
            // UPDATE_INSTALLED if it is pending, otherwise UP_TO_DATE.
            Map<String, Object> lastDeploymentInfo = getUpdateMetadata();
            if(lastDeploymentInfo != null && lastDeploymentInfo.containsKey("isPending") && (boolean)lastDeploymentInfo.get("isPending")){
                reportSyncStatus(SyncStatus.UPDATE_INSTALLED);
            }else{
                reportSyncStatus(SyncStatus.UP_TO_DATE);
            }
            updateResult = new UpdateResult(UpdateType.NO_UPDATE, null, null);
            listener.onUpdateChecked(updateResult.type);
        }else{
            // A mandatory update also posts hasForceUpdate on EventBus and is marked for IMMEDIATE
            // install. Anything else installs ON_NEXT_RESTART.
            if(updateMetadata.get("isMandatory") != null && (boolean)updateMetadata.get("isMandatory")){
                logForceUpdate();
                options.put("installMode", CodePushInstallMode.IMMEDIATE);
                updateResult = new UpdateResult(UpdateType.FORCE_UPDATE, updateMetadata, options);
                listener.onUpdateChecked(updateResult.type);
            }else{
                options.put("installMode", CodePushInstallMode.ON_NEXT_RESTART);
                updateResult = new UpdateResult(UpdateType.SILENT_UPDATE, updateMetadata, options);
                listener.onUpdateChecked(updateResult.type);
            }

        }
    }

    /**
     * Logs the status and forwards it to the callback only if one is set.
     */
    public final void reportSyncStatus(SyncStatus status){
        Logger.debug("syncStatus:" + status);
        if(this.callback != null){
            this.callback.onSyncStatusChange(status);
        }

    }

    public AppUpdateDialogFragment updateDialog;
    /**
     * Builds a non-cancelable dialog from the update's title and description; a missing or
     * non-string value becomes empty text. The dialog is shown only when context is an
     * AppCompatActivity. updateDialog is assigned either way, so later progress updates and reset
     * can still reach it.
     */
    private void showUpdateDialog(final Map updateInfo, final Map options, Activity context) {
        String notes = "";
        if (updateInfo.get("description") instanceof String) {
            notes = (String) updateInfo.get("description");
        }
        String msg = "";
        if (updateInfo.get("title") instanceof String) {
            msg = (String) updateInfo.get("title");
        }
        updateDialog = AppUpdateDialogFragment.Companion.newInstance();
        updateDialog.setNotes(msg);
        updateDialog.setMessage(notes);
        updateDialog.setCancelable(false);
        // The dialog's action button starts the download and install.
        updateDialog.setActionListener(view -> installAfterDialog(updateInfo, options, view));
        if (context instanceof AppCompatActivity) {
            FragmentManager supportFragmentManager = ((AppCompatActivity) context).getSupportFragmentManager();
            updateDialog.show(supportFragmentManager, AppUpdateDialogFragment.class.getCanonicalName());
        }
    }

    private void installAfterDialog(final Map updateInfo, Map options, View view) {
        // Tells the callback the user accepted, which resets the dialog's progress to 0 before the
        // download begins.
        callback.compileVersionResult(true);
        runInstallInBackground(updateInfo, options);
    }

    /**
     * One LocalPackageInstaller serves both steps: download stores the package it fetched, and
     * install later reads it. For that reason the same instance is passed through to both.
     */
    public final void runInstallInBackground(final Map updateInfo, final Map options) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                LocalPackageInstaller installer = new LocalPackageInstaller();
                runDownload(CodePushUpdateManager.this, installer, updateInfo, new PromiseCallback() {
                    @Override
                    public void onResult(boolean isOk, String reason, Map<String, Object> data) {
                        // Install runs only after a download callback that reports success.
                        if (!isOk) {
                            reportSyncStatus(SyncStatus.UNKNOWN_ERROR);
                            return;
                        }
                        // data is the downloaded local package, which the installer has marked as
                        // not pending.
                        runInstall(CodePushUpdateManager.this, data, options, installer);
                    }
                });
            }
        });
    }

    /**
     * Only delegates to installUpdate.
     */
    public static void runInstall(CodePushUpdateManager manager, Map downloadedPackage, Map options, LocalPackageInstaller installer) {
        manager.installUpdate(downloadedPackage, options, installer);
    }

    /**
     * Only delegates to downloadPackage.
     */
    public static void runDownload(final CodePushUpdateManager manager, final LocalPackageInstaller installer, final Map updateInfo, final PromiseCallback callback) {
        manager.downloadPackage(installer, updateInfo, callback);
    }


    /**
     * Chooses mandatoryInstallMode when the downloaded package says isMandatory, otherwise
     * installMode. A missing or non-enum value yields null, and the installer then returns without
     * installing. The completion callback only logs.
     */
    public final void installUpdate(final Map<String, Object> downloadedPackage, Map<String, Object> options, final LocalPackageInstaller installer) {
        CodePushInstallMode installMode;
        if (downloadedPackage != null && downloadedPackage.containsKey("isMandatory") && (boolean) downloadedPackage.get("isMandatory")) {
            if (options.get("mandatoryInstallMode") instanceof CodePushInstallMode) {
                installMode = (CodePushInstallMode) options.get("mandatoryInstallMode");
            } else{
                installMode = null;
            }
        } else{
            if (options.get("installMode") instanceof CodePushInstallMode) {
                installMode = (CodePushInstallMode) options.get("installMode");
            } else{
                installMode = null;
            }
        }
        reportSyncStatus(SyncStatus.INSTALLING_UPDATE);
        // options must contain an Integer minimumBackgroundDuration; the defaults from
        // doCheckForUpdate supply 0.
        installer.install(installMode, (int) options.get("minimumBackgroundDuration"), nativeProxy, callback, new PromiseCallback() {
            @Override
            public void onResult(boolean isOk, String reason, Map<String, Object> data) {
                Logger.info("isOk");
            }
        });
    }

    /**
     * Posts the given name on EventBus, drops the singleton so getInstance builds a new manager,
     * and dismisses the dialog if one was created. Callbacks already pending on this object can
     * still run afterwards.
     */
    public void reset(String notifyName){
        EventBus.getDefault().post(notifyName);
        instance = null;
        if(updateDialog != null){
            updateDialog.dismiss();
        }
    }

    public void notifyCheckComplete(){
        reset("checkUpdateComplete");
    }

    public static void logForceUpdate(){
        EventBus.getDefault().post("hasForceUpdate");
    }

    /**
     * Reports DOWNLOADING_PACKAGE, then delegates to the installer. Progress flows to
     * downloadProgressListener and the result goes to callback.
     */
    public final void downloadPackage(LocalPackageInstaller installer, Map<String, Object> downloadedPackage, final PromiseCallback callback){
        reportSyncStatus(SyncStatus.DOWNLOADING_PACKAGE);
        installer.download(downloadedPackage, serverClient,nativeProxy, downloadProgressListener, callback);
    }

    /**
     * Acts on the stored result. No result, or NO_UPDATE, completes right away. FORCE_UPDATE sets
     * up the callback and shows the dialog, leaving completion to onRestartApp. SILENT_UPDATE
     * starts the background install and completes immediately, without waiting for it.
     */
    public void handleUpdateResult(final Activity activity){
        if(updateResult == null){
            notifyCheckComplete();
            Logger.debug("mUpdateResult is null");
            return;
    }
        Logger.debug("mUpdateResult:" + updateResult.type.name());
        switch (updateResult.type) {
            case NO_UPDATE:
                notifyCheckComplete();
                break;
            case FORCE_UPDATE:
                createCallback(activity);
                showDialogOnUi(activity, updateResult.updateInfo, updateResult.installOptions);
                break;
            case SILENT_UPDATE:
                runInstallInBackground(updateResult.updateInfo, updateResult.installOptions);
                notifyCheckComplete();
                break;
        }
    }

    /**
     * Replaces the callback with one that drives the dialog. Accept, progress and install events
     * are handed to ThreadUtils' IO thread before the dialog is updated. Sync status changes are
     * only logged.
     */
    public final void createCallback(final Activity activity) {
        callback = new CodePushCallback() {
            @Override
            public void compileVersionResult(boolean isOk) {
                Logger.debug("ICodePushCallback compileVersionResult:" + isOk);
                if (isOk) {
                    ThreadUtils.runOnIoThread(() -> handleCompileVersion(activity));
                }
            }

            @Override
            public void onDownloadProgress(Map<String, Object> data) {
                Logger.debug("ICodePushCallback onDownloadProgress:" + data);
                ThreadUtils.runOnIoThread(() -> handleProgress(data));
            }

            @Override
            public void onInstall() {
                Logger.debug("ICodePushCallback onInstall");
                ThreadUtils.runOnIoThread(() -> handleInstall());
            }

            @Override
            public void onRestartApp() {
                Logger.debug("ICodePushCallback onRestartApp()");
                // A restart request ends the check: the flag is raised, and reset runs with
                // checkUpdateComplete.
                restartRequested.set(true);
                notifyCheckComplete();
        }

            @Override
            public void onSyncStatusChange(SyncStatus status) {
                Logger.debug("ICodePushCallback onSyncStatusChange:" + status);
            }

            @Override
            public void onRestartAppEnd() {
                Logger.debug("ICodePushCallback onRestartEnd()");
            }
        };
    }

    /**
     * Reaching install shows the progress bar as complete.
     */
    private void handleInstall() {
        if (updateDialog != null) {
            updateDialog.showProgress(100);
        }
    }

    private void handleProgress(Map<String, Object> data) {
        if (data != null && data.containsKey("progress")) {

            // The progress value must be an Integer, since this cast unboxes it.
            int progress = (int) data.get("progress");
            if (updateDialog != null) {
                updateDialog.showProgress(progress);
            }
        }
    }

    private void handleCompileVersion(Activity activity) {
        // If the activity is closing, the dialog is dismissed instead of having its progress reset
        // to 0.
        if (activity.isFinishing()) {
            if (updateDialog != null) {
                updateDialog.dismiss();
            }
        } else if (updateDialog != null) {
            updateDialog.showProgress(0);
        }
    }

    public final void showDialogOnUi(final Activity context, final Map updateInfo, final Map options) {
        // Builds and shows the dialog on the activity's UI thread.
        context.runOnUiThread(() -> showUpdateDialog(updateInfo, options, context));
    }

    /**
     * 更新检查监听
     */
    public interface UpdateCheckListener{
        void onUpdateChecked(UpdateType updateType);
    }

    /**
     * 更新类型
     */
    public enum UpdateType{
        NO_UPDATE,
        SILENT_UPDATE,
        FORCE_UPDATE
    }

    /**
     * 更新的结果，包含更新信息和安装选项
     */
    public static class UpdateResult{
        /**
         * For NO_UPDATE, updateInfo and installOptions are null; the other two types carry both.
         */
        public final UpdateType type;
        public final Map<String, Object> updateInfo;
        public final Map<String, Object> installOptions;

        public UpdateResult(UpdateType type, Map<String, Object> updateInfo, Map<String, Object> installOptions) {
            this.type = type;
            this.updateInfo = updateInfo;
            this.installOptions = installOptions;
        }
    }
    /**
     * This class reports UP_TO_DATE, UPDATE_INSTALLED, UNKNOWN_ERROR, SYNC_IN_PROGRESS,
     * CHECKING_FOR_UPDATE, DOWNLOADING_PACKAGE and INSTALLING_UPDATE. The installer also reports
     * UPDATE_INSTALLED.
     */
    public enum SyncStatus{
        UP_TO_DATE,
        UPDATE_INSTALLED,
        UPDATE_IGNORED,
        UNKNOWN_ERROR,
        SYNC_IN_PROGRESS,
        CHECKING_FOR_UPDATE,
        AWAITING_USER_ACTION,
        DOWNLOADING_PACKAGE,
        INSTALLING_UPDATE
    }
    /**
     * 代理接口
     */
    public interface CodePushCallback{
        /**
         * Called with true when the user accepts the forced-update dialog.
         */
        void compileVersionResult(boolean isOk);
        void onDownloadProgress(Map<String, Object> data);
        void onInstall();
        /**
         * Called by the installer when an immediate restart cannot go through the native proxy.
         */
        void onRestartApp();
        void onSyncStatusChange(SyncStatus status);
        void onRestartAppEnd();
    }
}
