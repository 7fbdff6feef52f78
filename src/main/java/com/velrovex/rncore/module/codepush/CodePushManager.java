/*
 * Checks a server for a newer JavaScript bundle, sorts the answer into an update type, and later
 * downloads and installs it. checkForUpdate queries the server on an IO thread through
 * AcquisitionManager and drops updates that do not apply. syncInternal then turns what remains
 * into an UpdateResult stored in mUpdateResult and reports it to the IState. doUpdate must come
 * after that check: it reads mUpdateResult and either downloads at once or, for a forced update
 * the host does not handle itself, shows a blocking dialog and a full-screen progress view driven
 * by an ICodePushCallback. Status and progress go to mListener, and completion goes out as IState
 * events; init or withContext must run before a check because they set mCodePush.
 */
package com.velrovex.rncore.module.codepush;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.apptype.SimpleActivityLifecycleCallbacks;
import com.velrovex.rncore.R;
import com.velrovex.rncore.module.codepush.extra.CodePushContentProvider;
import com.velrovex.rncore.module.codepush.extra.IState;
import com.velrovex.rncore.module.codepush.extra.LogUtil;
import com.velrovex.rncore.module.codepush.extra.RxSchedulerHelper;
import com.velrovex.rncore.module.codepush.original.OrgnCodePush;
import com.facebook.react.ReactInstanceManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import vw.InstallMode;
import vw.QuotationHistoryViewModel;

/**
 * 1、是否是强制升级
 */
public class CodePushManager {

    /**
     * Static and never cleared here, so only the first checkForUpdate call in a process queries
     * the server; any later call reports NO_UPDATE at once.
     */
    private static boolean hasCheckedOnce = false;

    /**
     * Receives sync status, download progress and install and restart notices; mListener holds
     * either the host's listener from IState or the dialog-backed one built by createListener.
     */
    public interface ICodePushCallback {
        void compileVersionResult(boolean result);

        void onBinaryVersionMismatch(Map<String, Object> revision);

        void onDownloadProgress(Map<String, Object> progress);

        void onInstall();

        void onRestartApp();

        void onRestartAppEnd();

        void onSyncStatusChange(CodePushManager.SyncStatus status);
    }

    /**
     * Per-check result hook; checkForUpdate wraps it so results reach the current IState.
     */
    public interface ICodePushCheckUpdateResult {
        void onCheckComplete(CodePushManager.UpdateType updateType, String desc);
    }

    /**
     * Holder idiom: CODE_PUSH_MANAGER is built when Instance is first initialised, which happens
     * on the first getInstance call, so creation is lazy and relies on class initialisation.
     */
    public static class Instance {
        private final static CodePushManager CODE_PUSH_MANAGER = new CodePushManager();

        private Instance() {
        }
    }

    /**
     * Sent through syncStatus to mListener; of these values, only UNKNOWN_ERROR makes the
     * createListener callback act.
     */
    public enum SyncStatus {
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
     * Chosen in syncInternal: NO_UPDATE when nothing applies, FORCE_UPDATE when the remote package
     * has isMandatory true, and SILENT_UPDATE otherwise.
     */
    public enum UpdateType {
        NO_UPDATE, SILENT_UPDATE, FORCE_UPDATE
    }

    /**
     * Snapshot of the last check, which doUpdate acts on; remotePackage and syncOptions are null
     * for NO_UPDATE.
     */
    public static class UpdateResult {
        public final UpdateType updateType;
        public final Map<String, Object> remotePackage;
        public final Map<String, Object> syncOptions;

        public UpdateResult(UpdateType updateType, Map<String, Object> remotePackage, Map<String, Object> syncOptions) {
            this.updateType = updateType;
            this.remotePackage = remotePackage;
            this.syncOptions = syncOptions;
        }
    }

    /**
     * Event names passed to IState.updateEvent so the host learns of a forced update or that the
     * check is over.
     */
    public static final String HAS_FORCE_UPDATE_EVENT = "hasForceUpdate";
    public static final String CHECK_UPDATE_COMPLETE_EVENT = "checkUpdateComplete";

    private String codepushKey;
    private OrgnCodePush mCodePush;
    private IState mState;
    private Context mContext;
    private ICodePushCallback mListener;

    /**
     * Rebuilt on every server check; doDownloadAndInstall reuses the latest instance, so a
     * download needs an earlier check.
     */
    private AcquisitionManager mAcquisitionManager;
    /**
     * Set to true only in the createListener callback's onRestartApp, and read through
     * isForceUpdated.
     */
    private AtomicBoolean mIsForceUpdated = new AtomicBoolean(false);
    /**
     * Written from the check callback, possibly off the UI thread, and read by doUpdate; it is
     * null until a check finishes.
     */
    private UpdateResult mUpdateResult;
    private RequestFetchAdapter mRequestFetchAdapter;
    private String url ="https://codepush.example/";
    private static CodePushManager mCodePushManager;

    /**
     * Forwards progress maps from the download to whatever mListener is at that moment, and drops
     * them when there is none.
     */
    private ICallback downloadProgressCallback = new ICallback() {
        @Override
        public void onResult(boolean isSuccess, String msg, Map<String, Object> progress) {
            if (mListener != null) {
                mListener.onDownloadProgress(progress);
            }
        }
    };

    /**
     * Set by sync; while it is true, further sync calls only report SYNC_IN_PROGRESS.
     */
    private boolean syncInProgress = false;

    /**
     * Private so the only instance comes from Instance.
     */
    private CodePushManager() {
        mRequestFetchAdapter = new RequestFetchAdapter();
    }

    public static CodePushManager getInstance() {
        return Instance.CODE_PUSH_MANAGER;
    }

    /**
     * Takes the context captured by CodePushContentProvider and binds mCodePush, which the
     * IO-thread check calls.
     */
    public CodePushManager init() {
        mContext = CodePushContentProvider.codePushContext;
        mCodePush = OrgnCodePush.getInstance();
        return this;
    }

    public CodePushManager withContext(Context context) {
        mContext = context;
        mCodePush = OrgnCodePush.getInstance();
        return this;
    }


    public String getCodepushKey() {
        return codepushKey;
    }

    public IState getState() {
        return mState;
    }

    public Context getContext() {
        // Falls back lazily to the provider's context when none was supplied.
        if (mContext == null) {
            mContext = CodePushContentProvider.codePushContext;
        }
        return mContext;
    }

    public String getUrl() {
        return url;
    }

    public boolean isForceUpdated() {
        return mIsForceUpdated.get();
    }

    public CodePushManager withCodepushKey(String key) {
        codepushKey = key;
        return this;
    }

    public CodePushManager withReactInstanceManager(Application application) {
        return this;
    }

    public ReactInstanceManager getReactInstanceManager() {
        // Null until withState supplies an IState.
        if (mState != null) {
            return mState.getReactInstanceManager();
        }
        return null;
    }

    public CodePushManager withState(IState state) {
        this.mState = state;
        return this;
    }

    public CodePushManager withUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * 检测更新
     */
    public void checkForUpdate() {
        // A repeat call still answers the host with NO_UPDATE and an empty description, so a
        // caller waiting on onCheckComplete is not left hanging.
        if (hasCheckedOnce) {
            if (mState != null) {
                mState.onCheckComplete(UpdateType.NO_UPDATE, "");
            }
            return;
        } else {
            hasCheckedOnce = true;
        }

        // Reads mState when the callback fires, not when it is created, so a later withState call
        // is honoured.
        ICodePushCheckUpdateResult checkUpdateResult = new ICodePushCheckUpdateResult() {
            @Override
            public void onCheckComplete(UpdateType updateType, String desc) {
                if (mState != null) {
                    mState.onCheckComplete(updateType, desc);
                }
            }
        };
        checkCodePushForJS(checkUpdateResult);
    }

    public void doUpdate(Activity activity) {
        // No finished check to act on; still send checkUpdateComplete so the host can move on.
        if (mUpdateResult == null) {
            sendCheckUpdateCompleteEvent();
            LogUtil.d("mUpdateResult is null");
            return;
        }

        LogUtil.d("mUpdateResult:" + mUpdateResult.updateType.name());
        switch (mUpdateResult.updateType) {
            // Silent update: the download runs on an IO thread with installMode ON_NEXT_RESTART,
            // so the host is released at once.
            case SILENT_UPDATE: {
                doDownload(mUpdateResult.remotePackage, mUpdateResult.syncOptions);
                sendCheckUpdateCompleteEvent();
                break;
            }
            case FORCE_UPDATE: {
                // With no IState, a forced update does nothing here, not even a completion event.
                if (mState != null) {
                    // If the host does its own update UI, its listener gets
                    // compileVersionResult(true) and the download starts without a dialog;
                    // otherwise the built-in listener is made before the dialog so it is in place
                    // when the user confirms.
                    if (mState.selfUpdate()) {
                        mListener = mState.getListener();
                        mListener.compileVersionResult(true);
                        doDownload(mUpdateResult.remotePackage, mUpdateResult.syncOptions);
                    } else {
                        createListener(activity);
                        forceUpdate(activity, mUpdateResult.remotePackage, mUpdateResult.syncOptions);
                    }
                }
                break;
            }
            default:
                sendCheckUpdateCompleteEvent();
                break;
        }
    }

    /**
     * 检测codePush是否后远程版本的js bundle
     */
    private void checkCodePushForJS(ICodePushCheckUpdateResult result) {
        final String deploymentKey = getCodepushKey();
        // A null remotePackage means nothing applicable came back, so NO_UPDATE is recorded
        // directly without going through sync; otherwise the deployment key goes on to sync in
        // syncOptions.
        checkForUpdate(deploymentKey, (boolean isSuccess, String msg, Map<String, Object> remotePackage) -> {
            if (remotePackage == null) {
                Map<String, Object> syncOptions = null;
                LogUtil.i("compareVersion false,do not update JS");
                UpdateType updateType = UpdateType.NO_UPDATE;
                mUpdateResult = new UpdateResult(updateType, null, syncOptions);
                result.onCheckComplete(updateType,"");
            } else {
                Map<String, Object> syncOptions = new HashMap<>();
                syncOptions.put("deploymentKey", deploymentKey);
                sync(syncOptions, remotePackage, result);
            }
        });
    }


    private void checkForUpdate(String deploymentKey, ICallback checkForUpdateCallback) {
        RxSchedulerHelper.runOnIOThread(new Runnable() {
            @Override
            public void run() {
                if (checkForUpdateCallback == null) {
                    return;
                }
                //从config或者包内读取本地信息
                Map<String, Object> config = mCodePush.getConfig();

                // A non-null key overrides the config's deploymentKey before the
                // AcquisitionManager is built from that config.
                if (deploymentKey != null) {
                    config.put("deploymentKey", deploymentKey);
                }

                mAcquisitionManager = new AcquisitionManager(mRequestFetchAdapter, config);

                // Metadata of the latest installed package, if any; without it the query carries
                // only the binary's appVersion.
                Map<String, Object> currentPackage = getUpdateMetadata();

                Map<String, Object> queryPackage;
                if (currentPackage != null) {
                    queryPackage = currentPackage;
                } else {
                    queryPackage = new HashMap<>();
                    queryPackage.put("appVersion", config.get("appVersion"));
                }

                LogUtil.i("queryUpdateWithCurrentPackage queryPackage:" + queryPackage.toString());

                //请求服务器，返回service版本，以及更新信息
                mAcquisitionManager.queryUpdateWithCurrentPackage(queryPackage, (boolean isSuccess, String msg, Map<String, Object> updatePackage) -> {
                    // No update is reported when the server sent nothing, when the update targets
                    // another binary (updateAppVersion true), when its packageHash equals the
                    // running package's, or when, with no current package or a debug-only one, its
                    // hash equals the config's bundled packageHash. Example: current hash "a" and
                    // server hash "a" give an empty result.
                    if (updatePackage == null || (updatePackage.get("updateAppVersion") != null && (boolean) updatePackage.get("updateAppVersion")) || (currentPackage != null && currentPackage.get("packageHash") != null && currentPackage.get("packageHash").equals(updatePackage.get("packageHash"))) || ((currentPackage == null || (currentPackage.containsKey("_isDebugOnly") && ((boolean) currentPackage.get("_isDebugOnly") == true))) && updatePackage.get("packageHash") != null && updatePackage.get("packageHash").equals(config.get("packageHash")))) {
                        // Of these cases, only the binary mismatch is passed to the listener,
                        // before the empty result.
                        if (updatePackage != null && updatePackage.get("updateAppVersion") != null && (boolean) updatePackage.get("updateAppVersion")) {
                            LogUtil.d("An update is available but it is not targeting the binary version of your app.");
                            if (mListener != null) {
                                mListener.onBinaryVersionMismatch(updatePackage);
                            }
                        }
                        checkForUpdateCallback.onResult(false, null, null);
                    } else {
                        //转化为remotePackage
                        Map<String, Object> remotePackage = new HashMap<>();
                        remotePackage.putAll(updatePackage);
                        remotePackage.put("isPending", false); // A remote package could not have been a pending update
                        if (remotePackage.get("packageHash") != null) {
                            remotePackage.put("failedInstall", mCodePush.isFailedUpdate(remotePackage.get("packageHash").toString()));
                        }
                        remotePackage.put("deploymentKey",deploymentKey != null?deploymentKey:config.get("deploymentKey"));
                        LogUtil.i("remotePackage:" + remotePackage.toString());
                        checkForUpdateCallback.onResult(true, null, remotePackage);
                    }
                });
            }
        });
    }


    /**
     * Every status is logged, but it reaches a listener only if one is set at that moment.
     */
    private void syncStatus(SyncStatus status) {
        LogUtil.d("syncStatus:" + status);
        if (mListener != null) {
            mListener.onSyncStatusChange(status);
        }
    }

    private void sync(Map<String, Object> syncOptions, Map<String, Object> remotePackage, ICodePushCheckUpdateResult result) {
        // A second sync while the first is running only reports SYNC_IN_PROGRESS and records no
        // UpdateResult.
        if (syncInProgress == true) {
            syncStatus(SyncStatus.SYNC_IN_PROGRESS);
            LogUtil.d("Sync already in progress.");
            return;
        }
        syncInProgress = true;
        syncInternal(syncOptions, remotePackage, result);
    }

    private void syncInternal(Map<String, Object> syncOptions, Map<String, Object> remotePackage, ICodePushCheckUpdateResult result) {
        // Defaults are applied first so the caller's entries win; here only deploymentKey is
        // passed, so the install modes come from these defaults until changed below.
        Map<String, Object> defaultOptions = new HashMap<>();
        defaultOptions.put("ignoreFailedUpdates", true);
        defaultOptions.put("installMode", InstallMode.ON_NEXT_RESTART);
        defaultOptions.put("mandatoryInstallMode", InstallMode.IMMEDIATE);
        defaultOptions.put("minimumBackgroundDuration", 0);
        defaultOptions.put("updateDialog", null);
        if (syncOptions != null) {
            defaultOptions.putAll(syncOptions);
        }
        syncOptions = defaultOptions;
        // The running bundle is reported ready before the new package is judged.
        mCodePush.notifyApplicationReady();
        syncStatus(SyncStatus.CHECKING_FOR_UPDATE);

        // A package whose hash failed to install before is skipped, because ignoreFailedUpdates
        // defaults to true.
        boolean updateShouldBeIgnored = remotePackage != null &&
                remotePackage.containsKey("failedInstall") && (boolean) remotePackage.get("failedInstall") && syncOptions.containsKey("ignoreFailedUpdates") && (boolean) syncOptions.get("ignoreFailedUpdates");

        if (remotePackage == null || updateShouldBeIgnored) {
            if (updateShouldBeIgnored) {
                LogUtil.i("An update is available, but it is being ignored due to having been previously rolled back.");
            }

            Map<String, Object> currentPackage = getUpdateMetadata();
            // An earlier download still waiting for a restart gives UPDATE_INSTALLED, and
            // otherwise UP_TO_DATE; both are recorded as NO_UPDATE.
            if (currentPackage != null && currentPackage.containsKey("isPending") && (boolean) currentPackage.get("isPending")) {
                syncStatus(SyncStatus.UPDATE_INSTALLED);
            } else {
                syncStatus(SyncStatus.UP_TO_DATE);
            }
            UpdateType updateType = UpdateType.NO_UPDATE;
            mUpdateResult = new UpdateResult(updateType, null, null);
            result.onCheckComplete(updateType, "");
        } else {
            // Mandatory: the host gets hasForceUpdate, installMode becomes IMMEDIATE, and the
            // description is passed on for display. Non-mandatory: ON_NEXT_RESTART and an empty
            // description.
            if (remotePackage.get("isMandatory") != null && (boolean) remotePackage.get("isMandatory")) {
                sendForceUpdateEvent();
                syncOptions.put("installMode", InstallMode.IMMEDIATE);
                UpdateType updateType = UpdateType.FORCE_UPDATE;
                mUpdateResult = new UpdateResult(updateType, remotePackage, syncOptions);
                result.onCheckComplete(updateType, (String) remotePackage.get("description"));
            } else {
                syncOptions.put("installMode", InstallMode.ON_NEXT_RESTART);
                UpdateType updateType = UpdateType.SILENT_UPDATE;
                mUpdateResult = new UpdateResult(updateType, remotePackage, syncOptions);
                result.onCheckComplete(updateType, "");
            }
        }
    }

    /**
     * Adds failedInstall and isFirstRun flags only when packageHash is a String; it can return
     * null when no package is recorded.
     */
    private Map<String, Object> getUpdateMetadata() {
        Map<String, Object> updateMetadata = mCodePush.getUpdateMetadata(QuotationHistoryViewModel.LATEST.getValue());
        if (updateMetadata != null && updateMetadata.get("packageHash") instanceof String) {
            updateMetadata.put("failedInstall", mCodePush.isFailedUpdate((String) updateMetadata.get("packageHash")));
            updateMetadata.put("isFirstRun", mCodePush.isFirstRun((String) updateMetadata.get("packageHash")));
        }
        LogUtil.d("rlin:  updateMetadata:" + updateMetadata);
        return updateMetadata;
    }

    /**
     * A download failure becomes UNKNOWN_ERROR, which in the built-in listener hides the popup and
     * sends checkUpdateComplete; on success the same PackageMixins instance goes on to install.
     */
    private void doDownload(Map<String, Object> remotePackage, Map<String, Object> syncOptions) {
        RxSchedulerHelper.runOnIOThread(new Runnable() {
            @Override
            public void run() {
                PackageMixins packageMixins = new PackageMixins();
                doDownloadAndInstall(packageMixins, remotePackage, new ICallback() {
                    @Override
                    public void onResult(boolean isSuccess, String msg, Map<String, Object> downloadedPackage) {
                        if (!isSuccess) {
                            LogUtil.d("download failed:" + msg);
                            syncStatus(SyncStatus.UNKNOWN_ERROR);
                            return;
                        }
                        onDownloadAndInstallCallback(downloadedPackage, syncOptions, packageMixins);
                    }
                });
            }
        });
    }

    private void doDownloadAndInstall(PackageMixins mixins, Map<String, Object> remotePackage, ICallback callback) {
        syncStatus(SyncStatus.DOWNLOADING_PACKAGE);
        // Uses the mAcquisitionManager from the most recent check.
        mixins.download(remotePackage, mAcquisitionManager, mCodePush, downloadProgressCallback, callback);
    }

    private void onDownloadAndInstallCallback(
            Map<String, Object> downloadedPackage,
            Map<String, Object> syncOptions,
            PackageMixins mixins) {
        InstallMode installMode;
        // A missing flag, a null package or a non-mandatory package uses installMode, while a
        // mandatory one uses mandatoryInstallMode; a value that is not an InstallMode becomes
        // null. Example: a mandatory package from syncInternal gets IMMEDIATE from the defaults.
        if (downloadedPackage == null || !downloadedPackage.containsKey("isMandatory") || !(boolean) downloadedPackage.get("isMandatory")) {
            installMode = syncOptions.get("installMode") instanceof InstallMode ? (InstallMode) syncOptions.get("installMode") : null;
        } else {
            if (syncOptions.get("mandatoryInstallMode") instanceof InstallMode) {
                installMode = (InstallMode) syncOptions.get("mandatoryInstallMode");
            } else {
                installMode = null;
            }
        }

        syncStatus(SyncStatus.INSTALLING_UPDATE);
        // minimumBackgroundDuration is the boxed 0 from the defaults; the result callback is
        // empty, so notices about the install reach the host only through mListener.
        mixins.install(
                installMode,
                (Integer) syncOptions.get("minimumBackgroundDuration"),
                mCodePush,
                mListener,
                new ICallback() {
                    @Override
                    public void onResult(boolean isSuccess, String msg, Map<String, Object> params) {
                    }
                });
    }

    /**
     * 创建展示下载与安装进度的回调
     *
     * @param context Activity
     */
    private void createListener(Activity context) {
        // Strings are read once up front; progressText is a format that takes an integer percent.
        final String progressText = context.getString(R.string.rncore_code_push_update_progress);
        final String installText = context.getString(R.string.rncore_code_push_unzipping);
        final String finishText = context.getString(R.string.rncore_code_push_installing);
        // Holds the popup views, which stay null until compileVersionResult(true) inflates them on
        // the UI thread; the later callbacks check for null, so they do nothing before that.
        mListener = new ICodePushCallback() {

            private View popView;
            private TextView mUpdateText;
            private View mSecondaryProgress;

            @Override
            public void compileVersionResult(boolean result) {
                LogUtil.d("ICodePushCallback compileVersionResult:" + result);
                if (result) {
                    RxSchedulerHelper.runOnUIThread(() -> {
                        // Do not add the popup to an activity that is already closing.
                        if (context.isFinishing()) {
                            return;
                        }
                        //展示一个弹窗,
                        popView = showDownloadJsBundleView(context);
                        mSecondaryProgress = popView.findViewById(R.id.view_popwindow_progress_secondary);
                        mUpdateText = popView.findViewById(R.id.tv_popwindow_progress);
                        mUpdateText.setText(String.format(Locale.getDefault(), context.getString(R.string.rncore_code_push_update_progress), 0));
                    });
                }
            }

            @Override
            public void onDownloadProgress(Map<String, Object> progress) {
                LogUtil.d("ICodePushCallback onDownloadProgress:" + progress);
                //更新弹窗信息
                RxSchedulerHelper.runOnUIThread(() -> {
                    // "progress" is an int percent, and 100 switches the text to the unzipping
                    // message. The bar width scales against 98dp: for example, 50% at density 2.0
                    // gives 196 * 50 / 100 = 98 px.
                    if (mUpdateText != null && mSecondaryProgress != null && progress != null && progress.containsKey("progress")) {
                        int value = (int) progress.get("progress");
                        if (value == 100) {
                            mUpdateText.setText(installText);
                        } else {
                            mUpdateText.setText(String.format(Locale.getDefault(), progressText, value));
                        }
                        ViewGroup.LayoutParams para = mSecondaryProgress.getLayoutParams();
                        para.width = (int) (dp2px(context, 98) * value / 100f);
                        mSecondaryProgress.setLayoutParams(para);
                    }
                });
            }

            @Override
            public void onInstall() {
                LogUtil.d("ICodePushCallback onInstall");
                //更新弹窗信息
                RxSchedulerHelper.runOnUIThread(() -> {
                    if (mUpdateText != null) {
                        mUpdateText.setText(finishText);
                    }
                });
            }

            @Override
            public void onRestartApp() {
                LogUtil.d("ICodePushCallback onRestartApp()");
                // Set before the hide is posted; because the post runs later, the completion event
                // may go out before the popup is hidden.
                mIsForceUpdated.set(true);
                RxSchedulerHelper.runOnUIThread(() -> {
                    if (popView != null) {
                        popView.setVisibility(View.GONE);
                    }
                });
                sendCheckUpdateCompleteEvent();
            }

            @Override
            public void onBinaryVersionMismatch(Map<String, Object> update) {
                LogUtil.d("ICodePushCallback onBinaryVersionMismatch:" + update);
            }

            @Override
            public void onRestartAppEnd() {
                LogUtil.d("ICodePushCallback onRestartEnd()");
            }

            @Override
            public void onSyncStatusChange(SyncStatus status) {
                LogUtil.d("ICodePushCallback onSyncStatusChange:" + status);
                // Only an error status does anything: it hides the popup and releases the host
                // with the completion event, so a failed forced download does not leave the screen
                // blocked.
                if (status == SyncStatus.UNKNOWN_ERROR) {
                    RxSchedulerHelper.runOnUIThread(() -> {
                        if (popView != null) {
                            popView.setVisibility(View.GONE);
                        }
                    });
                    sendCheckUpdateCompleteEvent();
                }
            }
        };
        // Remember which listener this call created, so cleanup does not clear a listener set
        // later by another call.
        final ICodePushCallback created = mListener;
        // When this activity is destroyed, drop the listener that holds its views, and unregister
        // this callback so it fires only once.
        context.getApplication().registerActivityLifecycleCallbacks(new SimpleActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity == context) {
                    if (mListener == created) {
                        mListener = null;
                    }
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
    }


    /**
     * Converts dp to pixels using the display metrics, for example 98dp at density 3.0 gives 294
     * px; a null context returns the fixed value below.
     */
    public static float dp2px(Context context, float dpVal) {
        if (null == context) {
            return -126;
        } else {
            return TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    dpVal, context.getResources().getDisplayMetrics());
        }
    }

    /**
     * 彈出展示progress的弹窗
     *
     * @param context Activity
     * @return View
     */
    private View showDownloadJsBundleView(Activity context) {
        // Inflated without a parent, then added over the activity's content at the real screen
        // size, so it covers the whole screen, including the system bar areas.
        View popView = LayoutInflater.from(context).
                inflate(R.layout.rncore_popwindow_codepush_download, null);
        //全屏展示
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        Display display = context.getWindowManager().getDefaultDisplay();
        display.getRealMetrics(dm);
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(dm.widthPixels, dm.heightPixels);
        context.addContentView(popView, param);
        return popView;
    }

    private void sendForceUpdateEvent() {
        if (mState != null) {
            mState.updateEvent(HAS_FORCE_UPDATE_EVENT);
        }
    }

    private void sendCheckUpdateCompleteEvent() {
        if (mState != null) {
            mState.updateEvent(CHECK_UPDATE_COMPLETE_EVENT);
        }
    }

    private void forceUpdate(Activity context, Map<String, Object> remotePackage, Map<String, Object> syncOptions) {
        // The dialog cannot be cancelled and has only one button, so the user can only start the
        // update; the button shows the progress popup through mListener and then starts the
        // download.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                String description = "";
                // A missing or non-String description gives an empty message.
                if (remotePackage.get("description") instanceof String) {
                    description = (String) remotePackage.get("description");
                }
                builder.setMessage(description);
                // Set Alert Title
                builder.setTitle(R.string.rncore_code_push_force_update_message);
                builder.setMessage(description);
                // Set Cancelable false for when the user clicks on the outside the Dialog Box then it will remain show
                builder.setCancelable(false);
                builder.setNegativeButton(R.string.rncore_code_push_update, (dialog, which) -> {
                    dialog.dismiss();
                    mListener.compileVersionResult(true);
                    doDownload(remotePackage, syncOptions);
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
    }

}
