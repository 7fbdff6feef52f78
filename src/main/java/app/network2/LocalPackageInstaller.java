/*
 * Downloads an update package through the native CodePush manager, reports the download to the
 * server when a client is given, and then installs the package in the chosen mode. localPackage
 * carries state between the steps: download stores the fetched package there and install hands it
 * to the native install. So install must follow a successful download on the same instance. An
 * immediate mode restarts the app at once. Other modes record a pending restart in preferences and
 * on the native manager.
 */
package app.network2;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import com.microsoft.codepush.react.CodePushInstallMode;
import app.log.Logger;
import app.progress.CodePushManager;
import app.storage.PrefsHelper;

public class LocalPackageInstaller {
    /**
     * Set by a successful download. install reads it and, in deferred modes, marks it pending.
     */
    public Map<String,Object> localPackage;

    public void download(final Map<String, Object> updatePackage, final CodePushServerClient serverClient, CodePushManager nativeProxy, final PromiseCallback progressCallback, final PromiseCallback callback){
        // If any argument other than serverClient is null, this returns without calling any
        // callback. A missing or non-String downloadUrl throws instead.
        if(updatePackage == null || progressCallback == null || nativeProxy == null || callback == null){
            return;
        }
        if(! (updatePackage.get("downloadUrl") instanceof String)){
            throw new RuntimeException("Cannot download an update without a download url");
        }
        nativeProxy.downloadUpdate(updatePackage, progressCallback, new PromiseCallback() {
            @Override
            public void onResult(boolean isOk, String reason, Map<String, Object> data) {
                // On native failure, the reason and data pass straight through to the caller.
                if(!isOk){
                    callback.onResult(false, reason, data);
                    return;
                }
                // A successful download without data still yields an empty map, so the later puts
                // on it work.
                if(data == null) {
                    data = new HashMap<>();
                }
                localPackage = data;
                Logger.debug("Code push localPackage:" + localPackage);
                if(serverClient == null){
                    data.put("isPending", false);
                    callback.onResult(true,null, data);
                }else{
                    reportAndInstall(serverClient, updatePackage, data, callback);
                }

            }
        });
    }

    /**
     * Only delegates to reportDownloadStatus.
     */
    private void reportAndInstall(final CodePushServerClient serverClient,final Map<String, Object> updatePackage, final Map<String, Object> data, final PromiseCallback callback){
        reportDownloadStatus(serverClient, updatePackage, data, callback);
    }

    /**
     * 安装包
     * @param minimumBackgroundDuration 最小后台持续时间
     */
    public void install(final CodePushInstallMode installMode, final int minimumBackgroundDuration, final CodePushManager nativeProxy, final CodePushUpdateManager.CodePushCallback callback, final PromiseCallback promiseCallback){
        // A null mode, proxy or promiseCallback returns without installing or calling back.
        // callback itself may be null.
        if(installMode == null || nativeProxy == null || promiseCallback == null){
            return;
        }
        nativeProxy.install(localPackage, installMode.getValue(), minimumBackgroundDuration, callback, new PromiseCallback(){
            @Override
            public void onResult(boolean isOk, String reason, Map<String, Object> data) {
                if(!isOk){
                    promiseCallback.onResult(false, reason, data);
                    return;
                }
                if(callback != null){
                    callback.onSyncStatusChange(CodePushUpdateManager.SyncStatus.UPDATE_INSTALLED);
                }
                CircleAreaSet areaSet = new CircleAreaSet();
                if(installMode == CodePushInstallMode.IMMEDIATE){
                    // If the native proxy is missing, the code falls back to onRestartApp and the
                    // waitingForRNPage flag, and promiseCallback still hears that the package is
                    // installed.
                    if(nativeProxy.getNativeProxy() == null){
                         Logger.error("error: find CodePushNativeProxy is null on restartApp...... it means OrgnCodePush haven't been added to packageList...");
                        if(callback!=null) {
                            callback.onRestartApp();
                        }
                        PrefsHelper.INSTANCE.putBoolean("ec_pre_data","waitingForRNPage",true);
                        promiseCallback.onResult(true, null, null);
                        return;
                    }else {
                        // Immediate mode restarts at once through the native proxy, then still
                        // reports success below.
                        areaSet.restartApp(false, nativeProxy.getNativeProxy());
                    }
                }else{
                    // Any other mode defers: the flags are set in a task posted to the main
                    // looper. Because post always queues the task, promiseCallback hears success
                    // before isPending turns true.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            PrefsHelper.INSTANCE.putBoolean("ec_pre_data","waitingForRNPage",true);
                            Logger.debug("codepush R.string.waiting_RN_page:" + PrefsHelper.INSTANCE.getBoolean("ec_pre_data", "waitingForRNPage", false));
                            CodePushManager.setRestartPending(true);
                            areaSet.markPendingRestart();
                            localPackage.put("isPending", true);
                        }
                    });
                }
                promiseCallback.onResult(true, null, null);
            }
        });

    }

    /**
     * The server's answer is only logged. On success or failure alike, the package is marked not
     * pending and the download is passed on as successful.
     */
    public final void reportDownloadStatus(CodePushServerClient serverClient, Map<String, Object> updatePackage, final Map<String, Object> localPackage, final PromiseCallback callback){
        serverClient.reportStatusDownload(updatePackage, new PromiseCallback() {
            @Override
            public void onResult(boolean isOk, String reason, Map<String, Object> data) {
                if(isOk){
                    Logger.debug("codepush reportStatusDownload successfully");
                }else{
                    Logger.debug("codepush reportStatusDownload error:" + reason);
                }
                localPackage.put("isPending", false);
                callback.onResult(true, null, localPackage);
            }
        });
    }
}
