/*
 * Decides which JavaScript bundle a React Native app loads (the bundle in the APK assets or a
 * downloaded update) and runs the download, install and rollback cycle for those updates. A lazily
 * rebuilt singleton is built from CodePushManager values, and the constructor immediately checks
 * any pending update recorded in SettingsManager. getJSBundleFileInternal chooses the bundle at
 * startup, downloadUpdate and installUpdate run on the AsyncTask thread pool and report through
 * ICallback, and createNativeModules hands a CodePushNativeProxy to the bridge. Static fields (app
 * version, server URL, public key, running-binary and rollback flags) are shared by every
 * instance, so a rebuilt instance sees and overwrites them.
 */
package com.velrovex.rncore.module.codepush.original;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.velrovex.rncore.module.codepush.CodePushManager;
import com.velrovex.rncore.module.codepush.ICallback;
import com.velrovex.rncore.module.codepush.extra.CTPrefsUtil;
import com.velrovex.rncore.module.codepush.extra.LogUtil;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.devsupport.DevInternalSettings;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.facebook.react.uimanager.ViewManager;
import com.microsoft.codepush.react.CodePushDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import vw.BridgeConverter;
import vw.InstallMode;
import vw.OrgnInvalidUpdateException;
import vw.QuotationHistoryViewModel;
import vw.CircleAreaSet;
import vw.SettingsManager;
import vw.TelemetryManager;

/**
 * React package whose only native modules are a CodePushNativeProxy and a CodePushDialog;
 * instances are reached through getInstance because every constructor is private.
 */
public class OrgnCodePush implements ReactPackage {
    /**
     * Set by each getJSBundleFileInternal call: true when the assets bundle was chosen, false when
     * a downloaded package was.
     */
    private static boolean sIsRunningBinaryVersion = false;
    private static boolean sNeedToReportRollback = false;
    private static boolean sTestConfigurationFlag = false;

    /**
     * Filled from the package versionName by the first constructor that finds it null;
     * hasBinaryVersionChanged and isPackageBundleLatest call equals on it, so it must be non-null
     * before either runs.
     */
    private static String sAppVersion = null;

    /**
     * Overwritten by every getJSBundleFileInternal call and passed to downloadPackage, so
     * downloads use the asset name of the last bundle lookup.
     */
    private String mAssetsBundleFileName = "index.android.bundle";
    private OrgnCodePushUpdateManager mUpdateManager;
    private Context mContext;
    private final boolean mIsDebugMode;
    private String mDeploymentKey;
    private SettingsManager mSettingsManager;
    private TelemetryManager mTelemetryManager;
    private CodePushNativeProxy mNativeProxy;

    private String mBinaryContentsHash;

    private static CircleAreaSet mReactInstanceHolder;

    /**
     * True after a restart that picked up a freshly installed update; read by isFirstRun and reset
     * by initializeUpdateAfterRestart and when a stale package is discarded.
     */
    private boolean mDidUpdate = false;
    private static boolean mHasDoneInstallWithSilenceUpdate;

    /**
     * Static, so a constructor that takes a server URL replaces it for all instances.
     */
    private static String mServerUrl = "https://codepush.azurewebsites.net/";
    private static String mPublicKey;

    public CodePushNativeProxy getNativeProxy() {
        return mNativeProxy;
    }

    public static class CodePushHolder {
        /**
         * Built when CodePushHolder is first touched, so CodePushManager must already hold a
         * non-null context; the constructor calls getApplicationContext on it and throws
         * otherwise.
         */
        private static OrgnCodePush mCurrentInstance = new OrgnCodePush(CodePushManager.getInstance().getCodepushKey(), CodePushManager.getInstance().getContext(), false, CodePushManager.getInstance().getUrl());

        private CodePushHolder() {}
    }

    /**
     * Synchronized so two threads that find the instance cleared by invalidateCurrentInstance do
     * not both build one; each build reruns initializeUpdateAfterRestart.
     */
    public static synchronized OrgnCodePush getInstance() {
        if (CodePushHolder.mCurrentInstance == null) {
            CodePushHolder.mCurrentInstance = new OrgnCodePush(CodePushManager.getInstance().getCodepushKey(), CodePushManager.getInstance().getContext(), false, CodePushManager.getInstance().getUrl());
        }
        return CodePushHolder.mCurrentInstance;
    }

    public void invalidateCurrentInstance() {
        // getInstance rebuilds the instance on its next call.
        CodePushHolder.mCurrentInstance = null;
    }

    public static ReactInstanceManager getReactInstanceManager() {
        if (mReactInstanceHolder == null) {
            return null;
        }
        return mReactInstanceHolder.getReactInstanceManager();
    }

    public static String getServiceUrl() {
        return mServerUrl;
    }

    public static boolean isHasDoneInstallWithSilenceUpdate() {
        return mHasDoneInstallWithSilenceUpdate;
    }

    public static boolean isUsingTestConfiguration() {
        return sTestConfigurationFlag;
    }

    @Deprecated
    public static String getBundleUrl() {
        LogUtil.i("jdoe codepush getJSBundleFile");
        return getJSBundleFile();
    }

    @Deprecated
    public static String getBundleUrl(String assetsBundleFileName) {
        return getJSBundleFile(assetsBundleFileName);
    }

    public static String getJSBundleFile() {
        return getJSBundleFile("index.android.bundle");
    }

    /**
     * Calling this builds the singleton if needed, which also processes any pending update before
     * the bundle path is chosen.
     */
    public static String getJSBundleFile(String assetsBundleFileName) {
        return OrgnCodePush.getInstance().getJSBundleFileInternal(assetsBundleFileName);
    }

    /**
     * Takes effect in getAppVersion and the version checks whenever called; if called before the
     * first construction the package versionName is never read.
     */
    public static void overrideAppVersion(String appVersion) {
        sAppVersion = appVersion;
    }

    public static void setHasDoneInstallWithSilenceUpdate(boolean hasDoneInstallWithSilenceUpdate) {
        mHasDoneInstallWithSilenceUpdate = hasDoneInstallWithSilenceUpdate;
    }

    public static void setReactInstanceHolder(CircleAreaSet reactInstanceHolder) {
        OrgnCodePush.mReactInstanceHolder = reactInstanceHolder;
    }

    public static void setUsingTestConfiguration(boolean shouldUseTestConfiguration) {
        sTestConfigurationFlag = shouldUseTestConfiguration;
    }

    private OrgnCodePush(String deploymentKey, Context context) {
        this(deploymentKey, context, false);
    }

    /**
     * Order matters: the managers and sAppVersion must exist before initializeUpdateAfterRestart,
     * which reads pending-update settings and compares the package version against sAppVersion.
     */
    private OrgnCodePush(String deploymentKey, Context context, boolean isDebugMode) {
        mContext = context.getApplicationContext();

        mUpdateManager = new OrgnCodePushUpdateManager(context.getFilesDir().getAbsolutePath());

        mTelemetryManager = new TelemetryManager(mContext);
        mDeploymentKey = deploymentKey;
        mIsDebugMode = isDebugMode;
        mSettingsManager = new SettingsManager(mContext);

        if (sAppVersion == null) {
            try {
                PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
                sAppVersion = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                // A missing package info aborts construction, so getInstance throws instead of
                // returning a half-built instance.
                throw new OrgnCodePushUnknownException("Unable to get package info for " + mContext.getPackageName(), e);
            }
        }

        // The hash is computed once here; getConfig only checks it for null and recomputes the
        // value it reports.
        mBinaryContentsHash = OrgnCodePushUpdateUtils.getHashForBinaryContents(mContext, isDebugMode);
        clearDebugCacheIfNeeded(null);
        initializeUpdateAfterRestart();
    }

    private OrgnCodePush(String deploymentKey, Context context, boolean isDebugMode, String serverUrl) {
        this(deploymentKey, context, isDebugMode);
        // Assigned after the delegated constructor has already run initializeUpdateAfterRestart.
        mServerUrl = serverUrl;
    }

    private OrgnCodePush(String deploymentKey, Context context, boolean isDebugMode, int publicKeyResourceDescriptor) {
        this(deploymentKey, context, isDebugMode);
        mPublicKey = getPublicKeyByResourceDescriptor(publicKeyResourceDescriptor);
    }

    /**
     * A null publicKeyResourceDescriptor leaves the static mPublicKey with whatever an earlier
     * instance stored.
     */
    private OrgnCodePush(String deploymentKey, Context context, boolean isDebugMode, String serverUrl, Integer publicKeyResourceDescriptor) {
        this(deploymentKey, context, isDebugMode);
        if (publicKeyResourceDescriptor != null) {
            mPublicKey = getPublicKeyByResourceDescriptor(publicKeyResourceDescriptor);
        }
        mServerUrl = serverUrl;
    }

    /**
     * Reads a string resource by id; a missing resource or an empty string throws a
     * RuntimeException, so construction fails instead of verifying downloads with no key.
     */
    private String getPublicKeyByResourceDescriptor(int publicKeyResourceDescriptor) {
        String publicKey;
        try {
            publicKey = mContext.getString(publicKeyResourceDescriptor);
        } catch (Resources.NotFoundException e) {
            throw new RuntimeException(
                    "Unable to get public key, related resource descriptor " +
                            publicKeyResourceDescriptor + " can not be found"
                    , e);
        }

        if (publicKey.isEmpty()) {
            throw new RuntimeException("Specified public key is empty");
        }

        return publicKey;
    }

    public List<Class<? extends JavaScriptModule>> createJSModules() {
        return new ArrayList<>();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactApplicationContext) {
        return new ArrayList<>();
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactApplicationContext) {
        // A new proxy is made on every call and replaces mNativeProxy; installUpdate and
        // getNativeProxy use whichever proxy was created last.
        CodePushNativeProxy codePushNative = new CodePushNativeProxy(reactApplicationContext, this, mUpdateManager, mTelemetryManager, mSettingsManager);

        CodePushDialog codePushDialog = new CodePushDialog(reactApplicationContext);

        List<NativeModule> nativeModules = new ArrayList<>();
        nativeModules.add(codePushNative);
        nativeModules.add(codePushDialog);

        mNativeProxy = codePushNative;
        return nativeModules;
    }

    /**
     * One download attempt: onPreExecute runs on the calling thread and prepares a main-looper
     * Handler, doInBackground downloads and answers the promise, and onPostExecute starts a retry
     * task after a first IO failure.
     */
    public static class DownloadTask extends AsyncTask<Void, Void, Void> {

        public OrgnCodePush mCodePush;
        public Map<String, Object> mUpdatePackage;
        public boolean mNotifyProgress;
        public ICallback mDownloadProgressCallback;
        public ICallback mPromise;

        private OrgnCodePushUpdateManager mUpdateManager;
        private SettingsManager mSettingsManager;

        /**
         * Exists only between onPreExecute and onPostExecute; progress posts are skipped while it
         * is null.
         */
        private Handler mHandler;
        private boolean mHasComeAcrossIOException;
        /**
         * Each download gets one IO retry; the retry task inherits the remaining count.
         */
        private int mReTryCount = 1;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (mHandler == null) {
                mHandler = new Handler(Looper.getMainLooper());
            }
        }

        public DownloadTask(OrgnCodePush codePush,
                            Map<String, Object> updatePackage,
                            OrgnCodePushUpdateManager updateManager,
                            SettingsManager settingsManager,
                            ICallback downloadProgressCallback,
                            ICallback promise) {
            mCodePush = codePush;
            mUpdatePackage = updatePackage;
            // Progress is reported only when a callback was given, so
            // dispatchDownloadProgressEvent never runs with a null callback.
            mNotifyProgress = downloadProgressCallback != null;
            mDownloadProgressCallback = downloadProgressCallback;
            mPromise = promise;
            mUpdateManager = updateManager;
            mSettingsManager = settingsManager;
        }

        @Override
        public Void doInBackground(Void... voids) {
            // mCodePush, mUpdatePackage and mPromise must be non-null. Otherwise the task returns
            // without downloading and without answering the promise. The progress callback may be
            // null, in which case mNotifyProgress is false.
            if (mCodePush != null && mUpdatePackage != null && mPromise != null) {
                try {
                    // The copy gets the APK build time as a string so isPackageBundleLatest can
                    // later compare it with the running APK; with a resource of 12345 the stored
                    // value is "12345", and with no readable resource it is "-1".
                    JSONObject mutableUpdatePackage = convertMapToJO(mUpdatePackage);
                    BridgeConverter.putValue(mutableUpdatePackage, "binaryModifiedTime", mCodePush.getBinaryResourcesModifiedTime() + "");

                    LogUtil.d("mutableUpdatePackage:" + mutableUpdatePackage);

                    mUpdateManager.downloadPackage(mutableUpdatePackage, mCodePush.getAssetsBundleFileName(), new OrgnDownloadProgressCallback() {
                        // These two fields are written on the download thread and read by the
                        // runnable on the main thread; the flag allows at most one posted runnable
                        // at a time.
                        private boolean hasScheduledNextFrame = false;
                        private OrgnDownloadProgress latestDownloadProgress = null;

                        @Override
                        public void call(OrgnDownloadProgress downloadProgress) {
                            if (mNotifyProgress) {
                                latestDownloadProgress = downloadProgress;
                                // A completed event is dispatched at once on the download thread
                                // rather than through the Handler, so the final progress is never
                                // dropped by the throttle.
                                if (downloadProgress.isCompleted()) {
                                    dispatchDownloadProgressEvent();
                                } else {
                                    if (!hasScheduledNextFrame) {
                                        // Throttle intermediate progress events to one per main-thread pass
                                        hasScheduledNextFrame = true;
                                        if (mHandler != null) {
                                            mHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Skipped when the newest progress is already
                                                    // complete, because that event was dispatched
                                                    // directly and would otherwise be sent twice.
                                                    if (!latestDownloadProgress.isCompleted()) {
                                                        dispatchDownloadProgressEvent();
                                                    }

                                                    hasScheduledNextFrame = false;
                                                }
                                            });
                                        }
                                    }
                                }
                            }
                        }

                        private void dispatchDownloadProgressEvent() {
                            mDownloadProgressCallback.onResult(true, null, latestDownloadProgress.createMap());
                        }
                    }, mCodePush.getPublicKey());

                    // A missing or non-string packageHash becomes "", and the metadata returned is
                    // whatever getPackage finds for that hash.
                    String newPackageHash = mUpdatePackage.get("packageHash") instanceof String ? (String) mUpdatePackage.get("packageHash") : "";
                    JSONObject newPackage = mUpdateManager.getPackage(newPackageHash);

                    LogUtil.d("mUpdatePackage:" + mUpdatePackage + "  newPackage:" + newPackage);
                    mPromise.onResult(true, null, BridgeConverter.toPackageInfo(newPackage).toHashMap());
                } catch (OrgnInvalidUpdateException e) {
                    LogUtil.e("OrgnCodePushInvalidUpdateException:" + e.getMessage() + e.toString());
                    // The package is recorded as failed so isFailedUpdate reports it for later
                    // checks.
                    mSettingsManager.saveFailedUpdate(convertMapToJO(mUpdatePackage));
                    mPromise.onResult(false, e.toString(), null);
                } catch (IOException | OrgnCodePushUnknownException e) {
                    LogUtil.e("IOException:" + e.getMessage() + e.toString());
                    // An IO error is retried once from onPostExecute
                    if (e instanceof IOException && mReTryCount > 0) {
                        mReTryCount--;
                        mHasComeAcrossIOException = true;
                    } else {
                        mPromise.onResult(false, e.toString(), null);
                    }
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Dropping the Handler stops any later progress callback from posting to the main
            // thread.
            mHandler = null;

            if (mHasComeAcrossIOException) {
                LogUtil.d("onRetry retryCount:" + mReTryCount);
                // The retry uses the current singleton from getInstance, reuses the same callbacks
                // and promise, and starts with its IO flag cleared.
                DownloadTask retryTask = new DownloadTask(getInstance(), mUpdatePackage, mUpdateManager, mSettingsManager, mDownloadProgressCallback, mPromise);
                retryTask.mReTryCount = mReTryCount;
                retryTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * Shallow copy of the map's entries; with org.json a null value removes the key, and a
     * JSONException is printed and yields a partly filled object.
     */
    private static JSONObject convertMapToJO(Map<String, Object> map) {
        JSONObject jsonObjectResult = new JSONObject();
        try {
            for (String key : map.keySet()) {
                jsonObjectResult.put(key, map.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObjectResult;
    }

    public boolean didUpdate() {
        return mDidUpdate;
    }

    /**
     * Returns at once; the outcome arrives only through promise, and progress through
     * downloadProgressCallback when it is non-null.
     */
    public void downloadUpdate(Map<String, Object> updatePackage, ICallback downloadProgressCallback, ICallback promise) {

        new DownloadTask(this, updatePackage, mUpdateManager, mSettingsManager, downloadProgressCallback, promise)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Quotes are stripped before parsing, so a resource value of "\"12345\"" gives 12345. A
     * missing resource, a non-numeric value or any other exception yields -1.
     */
    private long getBinaryResourcesModifiedTime() {
        try {
            // The APK build time is read from the CODE_PUSH_APK_BUILD_TIME string resource
            String packageName = mContext.getPackageName();
            int codePushApkBuildTimeId = mContext.getResources().getIdentifier("CODE_PUSH_APK_BUILD_TIME", "string", packageName);
            String codePushApkBuildTime = mContext
                    .getResources()
                    .getString(codePushApkBuildTimeId)
                    .replaceAll("\"", "");

            LogUtil.d("codePushApkBuildTime:" + codePushApkBuildTime);
            return Long.parseLong(codePushApkBuildTime);
        } catch (Exception e) {
            LogUtil.e("getBinaryResourcesModifiedTime get Exception:" + e.getMessage());
        }
        return -1L;
    }

    public String getAppVersion() {
        return sAppVersion;
    }

    public String getAssetsBundleFileName() {
        return mAssetsBundleFileName;
    }

    public Context getContext() {
        return mContext;
    }

    public Map<String, Object> getConfig() {
        Map<String, Object> configMap = new HashMap<>();
        configMap.put("appVersion", getAppVersion());
        // clientUniqueId is the device ANDROID_ID from the secure settings provider.
        configMap.put("clientUniqueId", Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID));
        configMap.put("deploymentKey", getDeploymentKey());
        configMap.put("serverUrl", getServerUrl());
        if (mBinaryContentsHash != null) {
            configMap.put("packageHash", OrgnCodePushUpdateUtils.getHashForBinaryContents(mContext, isDebugMode()));
        }

        LogUtil.d("mBinaryContentsHash:" + mBinaryContentsHash);
        return configMap;
    }

    public String getDeploymentKey() {
        return mDeploymentKey;
    }

    public String getJSBundleFileInternal(String assetsBundleFileName) {
        mAssetsBundleFileName = assetsBundleFileName;
        String binaryJsBundleUrl = "assets://" + assetsBundleFileName;

        String packageFilePath = mUpdateManager.getCurrentPackageBundlePath(mAssetsBundleFileName);
        if (packageFilePath == null) {
            // There has not been any downloaded updates.
            BridgeConverter.logBundlePath(binaryJsBundleUrl);
            sIsRunningBinaryVersion = true;
            updateLabel(null);
            return binaryJsBundleUrl;
        }

        JSONObject currentPackage = mUpdateManager.getCurrentPackage();
        if (isPackageBundleLatest(currentPackage)) {
            // Return package file because it is newer than the app store binary's JS bundle
            BridgeConverter.logBundlePath(packageFilePath);
            sIsRunningBinaryVersion = false;
            updateLabel(currentPackage);
            return packageFilePath;
        }

        // Reached when a downloaded package exists but was built against another APK build time or
        // app version.
        mDidUpdate = false;
        // In debug mode the outdated update is only cleared when the app version changed
        if (!isDebugMode() || hasBinaryVersionChanged(currentPackage)) {
            clearUpdates();
        }
        BridgeConverter.logBundlePath(binaryJsBundleUrl);
        sIsRunningBinaryVersion = true;
        updateLabel(null);
        return binaryJsBundleUrl;
    }

    /**
     * Returns null when there is no current package; otherwise the folder is found from the
     * current package hash.
     */
    public String getPackageFolder() {
        JSONObject currentPackage = mUpdateManager.getCurrentPackage();
        if (currentPackage == null) {
            return null;
        }
        return mUpdateManager.getPackageFolderPath(currentPackage.optString("packageHash"));
    }

    public String getPublicKey() {
        return mPublicKey;
    }

    public String getServerUrl() {
        return mServerUrl;
    }

    /**
     * Picks the package metadata that matches the requested updateState, compared against
     * QuotationHistoryViewModel values, and returns null when none matches or any exception is
     * thrown.
     */
    public Map<String, Object> getUpdateMetadata(int updateState) {
        try {
            JSONObject currentPackage = mUpdateManager.getCurrentPackage();
            LogUtil.d("getUpdateMetadata  currentPackage:" + currentPackage);
            if (currentPackage == null) {
                return null;
            }

            boolean currentUpdateIsPending = false;

            // Without a packageHash the current package is treated as not pending.
            if (currentPackage.has("packageHash")) {
                String currentHash = currentPackage.optString("packageHash", null);
                currentUpdateIsPending = mSettingsManager.isPendingUpdate(currentHash);
            }

            if (updateState == QuotationHistoryViewModel.PENDING.getValue() && !currentUpdateIsPending) {
                // The caller wanted a pending update
                // but there isn't currently one.
                LogUtil.d("updateState != CodePushUpdateState.PENDING.getValue() OR !currentUpdateIsPending");
                return null;
            } else if (updateState == QuotationHistoryViewModel.RUNNING.getValue() && currentUpdateIsPending) {
                // The caller wants the running update, but the current
                // one is pending, so we need to grab the previous.
                JSONObject previousPackage = mUpdateManager.getPreviousPackage();
                if (previousPackage == null) {
                    LogUtil.d("previousPackage == null");
                    return null;
                }

                return BridgeConverter.toPackageInfo(previousPackage).toHashMap();
            } else {
                // The current package satisfies the request:
                // 1) Caller wanted a pending, and there is a pending update
                // 2) Caller wanted the running update, and there isn't a pending
                // 3) Caller wants the latest update, regardless if it's pending or not
                if (isRunningBinaryVersion()) {
                    // The update on disk is not the one actually running.
                    BridgeConverter.putValue(currentPackage, "_isDebugOnly", Boolean.TRUE);
                }

                // Enable differentiating pending vs. non-pending updates
                BridgeConverter.putValue(currentPackage, "isPending", currentUpdateIsPending);
                return BridgeConverter.toPackageInfo(currentPackage).toHashMap();
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        return null;
    }

    /**
     * Clearing the pending record means the next initializeUpdateAfterRestart will neither mark
     * the update as loading nor roll it back.
     */
    public void notifyApplicationReady() {
        mSettingsManager.removePendingUpdate();
    }

    public boolean isDebugMode() {
        return mIsDebugMode;
    }

    public boolean isFailedUpdate(String packageHash) {
        return mSettingsManager.isFailedUpdate(packageHash);
    }

    /**
     * True only after a restart that applied an update and only for the hash of the current
     * package; null or empty hashes give false.
     */
    public boolean isFirstRun(String packageHash) {
        boolean isFirstRun = didUpdate()
                && packageHash != null
                && packageHash.length() > 0
                && packageHash.equals(mUpdateManager.getCurrentPackageHash());
        return isFirstRun;
    }

    public boolean isRunningBinaryVersion() {
        return sIsRunningBinaryVersion;
    }

    public boolean needToReportRollback() {
        return sNeedToReportRollback;
    }

    public void setDeploymentKey(String deploymentKey) {
        mDeploymentKey = deploymentKey;
    }

    public void setNeedToReportRollback(boolean needToReportRollback) {
        sNeedToReportRollback = needToReportRollback;
    }

    /**
     * A package without appVersion counts as changed because equals against null is false.
     */
    private boolean hasBinaryVersionChanged(JSONObject currentPackage) {
        String packageAppVersion = currentPackage.optString("appVersion", null);
        return !sAppVersion.equals(packageAppVersion);
    }

    /**
     * Binary resources modified time in the current package and the APK are checked.
     */
    private boolean isPackageBundleLatest(JSONObject currentPackage) {
        try {
            String binaryModifiedDateDuringPackageInstallString = currentPackage.optString("binaryModifiedTime", null);

            Long binaryModifiedDateDuringPackageInstall = null;
            if (binaryModifiedDateDuringPackageInstallString != null) {
                binaryModifiedDateDuringPackageInstall = Long.parseLong(binaryModifiedDateDuringPackageInstallString);
            }
            String packageAppVersion = currentPackage.optString("appVersion", null);
            long binaryResourcesModifiedTime = getBinaryResourcesModifiedTime();
            LogUtil.i("jdoe:binaryModifiedDateDuringPackageInstallString:" + binaryModifiedDateDuringPackageInstallString + "  binaryResourcesModifiedTime:" + binaryResourcesModifiedTime + "  sAppVersion:" + sAppVersion);
            return binaryModifiedDateDuringPackageInstall != null
                    && binaryModifiedDateDuringPackageInstall == binaryResourcesModifiedTime
                    && (isUsingTestConfiguration()
                    || sAppVersion.equals(packageAppVersion));
        } catch (NumberFormatException e) {
            throw new OrgnCodePushUnknownException("Error in reading binary modified date from package metadata", e);
        }
    }

    /**
     * The current package is read and saved as failed before the manager rolls back, so the failed
     * record is the package that was current when the rollback began.
     */
    private void rollbackPackage() {
        JSONObject failedPackage = mUpdateManager.getCurrentPackage();
        mSettingsManager.saveFailedUpdate(failedPackage);
        mUpdateManager.rollbackPackage();
        mSettingsManager.removePendingUpdate();
    }

    /**
     * Removes downloaded packages together with the pending and failed records, so a later run
     * starts as if no update had ever been applied.
     */
    public void clearUpdates() {
        mUpdateManager.clearUpdates();
        mSettingsManager.removePendingUpdate();
        mSettingsManager.clearFailedUpdates();
    }

    public void clearDebugCacheIfNeeded(ReactInstanceManager reactInstanceManager) {
        if (reactInstanceManager != null) {
            DevSupportManager devSupportManager = reactInstanceManager.getDevSupportManager();
            if (devSupportManager != null) {
                DevInternalSettings devSettings = (DevInternalSettings) devSupportManager.getDevSettings();
            }
        }

        // Only in debug mode and while an update is pending is the cached ReactNativeDevBundle.js
        // in the files directory deleted; the constructor calls this with a null manager, so only
        // this part runs then.
        if (mIsDebugMode && mSettingsManager.isPendingUpdate(null)) {
            final File cachedDevBundle = new File(mContext.getFilesDir(), "ReactNativeDevBundle.js");
            if (cachedDevBundle.exists()) {
                boolean result = cachedDevBundle.delete();
                LogUtil.d("cachedDevBundle:" + cachedDevBundle.getPath() + "   deleteResult:" + result);
            }
        }
    }

    /**
     * Pending record states: isLoading false means the last run installed the update, so it is
     * marked as loading and mDidUpdate is set; isLoading true means a run loaded it without
     * notifyApplicationReady clearing the record, so it is rolled back unless the waitingForRNPage
     * preference is set.
     */
    public void initializeUpdateAfterRestart() {
        Log.e("codepush", "getBinaryResourcesModifiedTime:" + getBinaryResourcesModifiedTime());
        // Reset the state which indicates that
        // the app was just freshly updated.
        mDidUpdate = false;

        JSONObject pendingUpdate = mSettingsManager.getPendingUpdate();

        boolean b = CTPrefsUtil.getBoolean("ec_pre_data", "waitingForRNPage", false);
        LogUtil.i("initializeUpdateAfterRestart pendingUpdate:" + pendingUpdate + "    b:" + b);
        if (pendingUpdate != null) {
            JSONObject packageMetadata = mUpdateManager.getCurrentPackage();
            // Skipped when there is no current package, or when it is stale and the app version
            // changed; getJSBundleFileInternal then decides what to do with such a package.
            if (packageMetadata == null || (!isPackageBundleLatest(packageMetadata) && hasBinaryVersionChanged(packageMetadata))) {
                BridgeConverter.logWarning("Skipping initializeUpdateAfterRestart(), binary version is newer");
                return;
            }
            try {
                boolean updateIsLoading = pendingUpdate.getBoolean("isLoading");
                if (updateIsLoading) {
                    // The previous run did not finish loading the update unless the RN page
                    // is still being waited for; otherwise roll back and notify the user.
                    if (CTPrefsUtil.getBoolean("ec_pre_data", "waitingForRNPage", false)) {
                        mDidUpdate = true;
                        return;
                    }

                    LogUtil.i("Update did not finish loading the last time, rolling back to a previous version.");
                    // Set before rollbackPackage so needToReportRollback tells the caller that a
                    // rollback happened during this start.
                    sNeedToReportRollback = true;
                    rollbackPackage();
                } else {
                    // The previous run was applying the update,
                    // update the state to reflect that it is now loading
                    mDidUpdate = true;
                    // Rewritten with isLoading true, so if this run also never reaches
                    // notifyApplicationReady the next start rolls it back.
                    mSettingsManager.savePendingUpdate(pendingUpdate.getString("hash"), /* isLoading */true);
                }
            } catch (JSONException e) {
                // Should not happen.
                throw new OrgnCodePushUnknownException("Unable to read pending update metadata stored in SharedPreferences", e);
            }
        }
    }

    /**
     * Runs on the thread pool: notifies the listener, installs the package, records it as pending
     * with isLoading false, registers lifecycle handling, then resolves the promise. Only
     * OrgnCodePushUnknownException is turned into a rejected promise.
     */
    public void installUpdate(final Map<String, Object> updatePackage, final int installMode, final int minimumBackgroundDuration, final CodePushManager.ICodePushCallback listener, final ICallback promise) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                try {
                    if (listener != null) {
                        // onInstall runs before anything is installed. Without a native proxy,
                        // onRestartApp is called once the package is installed and recorded.
                        listener.onInstall();
                        if (mNativeProxy != null) {
                            mNativeProxy.setListener(listener);
                        } else {
                            LogUtil.e("unExcepted error: nativeProxy is null......");
                        }
                    }

                    mUpdateManager.installPackage(convertMapToJO(updatePackage), mSettingsManager.isPendingUpdate(null));
                    String packageHash = updatePackage.get("packageHash") instanceof String ? updatePackage.get("packageHash").toString() : "";
                    // The hash check comes after installPackage, so a package without a string
                    // packageHash is installed but not recorded as pending, and the promise is
                    // rejected.
                    if (TextUtils.isEmpty(packageHash)) {
                        throw new OrgnCodePushUnknownException("Update package to be installed has no hash.");
                    } else {
                        LogUtil.d("savePendingUpdate isLoading false currentPackage:" + packageHash);
                        mSettingsManager.savePendingUpdate(packageHash, /* isLoading */false);
                    }

                    if (listener != null && mNativeProxy == null) {
                        listener.onRestartApp();
                    }

                    // Only these three install modes register a lifecycle listener on the proxy;
                    // any other installMode value registers nothing here and relies on the pending
                    // record at the next start.
                    if (installMode == InstallMode.ON_NEXT_RESUME.getValue()
                            || installMode == InstallMode.IMMEDIATE.getValue()
                            || installMode == InstallMode.ON_NEXT_SUSPEND.getValue()
                            ) {
                        if (mNativeProxy != null) {
                            mNativeProxy.addLifecycleEventListener(installMode,minimumBackgroundDuration);
                        }
                    }

                    promise.onResult(true, null, null);
                } catch (OrgnCodePushUnknownException e) {
                    LogUtil.e("[CodePush] Exception:" + e);
                    promise.onResult(false, e.toString(), null);
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Marks the current package as pending and loading; does nothing when there is no current
     * package hash.
     */
    public void setIsLoading() {
        if (mUpdateManager != null && mSettingsManager != null) {
            String currentPackage = mUpdateManager.getCurrentPackageHash();
            if (currentPackage != null && currentPackage.length() != 0) {
                LogUtil.d("setIsLoading true currentPackage:" + currentPackage);
                mSettingsManager.savePendingUpdate(currentPackage, /* isLoading */true);
            }
        }
    }

    /**
     * Sends a numeric label to the CodePushManager state: null package gives 0, and a label such
     * as "v12" drops its first character and parses to 12. A non-numeric or empty label leaves 0
     * and logs the parse error; nothing is sent when the state is null.
     */
    private void updateLabel(final JSONObject packageJO) {
        if (packageJO == null) {
            if (CodePushManager.getInstance().getState() != null) {
                CodePushManager.getInstance().getState().label(0);
            }
            return;
        }

        int newLabel = 0;
        if (packageJO.has("label")) {
            try {
                String label = packageJO.getString("label");
                if (!TextUtils.isEmpty(label)) {
                    String number = label.substring(1);
                    newLabel = Integer.parseInt(number);
                }
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            }
        }
        if (CodePushManager.getInstance().getState() != null) {
            CodePushManager.getInstance().getState().label(newLabel);
        }
    }
}
