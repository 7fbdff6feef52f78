package app.apk;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.velrovex.base.util.DeviceUtils;
import com.velrovex.base.util.Md5Utils;
import com.velrovex.base.util.ToastUtils;

import java.io.File;
import java.util.Objects;

import app.analytics.AppUpdateTracker;
import app.log.Logger;
import app.resources.StringRes;
import app.storage.PrefsHelper;

import disposables.Disposable;
import mainthread.MainThreadScheduler;
import reactive.ApiCall;
import reactive.ApiEmitter;
import reactive.ApiObserver;
import reactive.ApiSource;
import schedulers.IoScheduler;

public class ApkInstaller {

    public static void deleteApkFile(Context context) {
        String path = getApkPath(context);
        File apk = new File(path);
        if (apk.exists()) {
            boolean deleted = apk.delete();
            if (!deleted) {
                Logger.error("delete failed:" + apk.getPath());
            }
        }
    }

    public static String getApkPath(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir != null) {
            return dir.getAbsolutePath() + File.separator + "zalrivik.apk";
        } else {
            return "";
        }
    }

    public static void installDownloadedFile(Context context, String serviceVersionName, String downloadFileMd5, File downloadedFile) {
        if (downloadedFile == null) return;
        ApiCall.create(emitter -> checkFileMd5(downloadedFile, downloadFileMd5, emitter))
                .subscribeOn(IoScheduler.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new ApiObserver<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(Boolean md5Matches) {
                        if (md5Matches) {
                            String appVersionName = DeviceUtils.getVersionName(context);
                            AppUpdateTracker.reportApkInstall(appVersionName, serviceVersionName);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                installApk(context, downloadedFile.getAbsolutePath());

                            } else {
                                installApkFromPath(context, downloadedFile.getAbsolutePath());

                            }
                        } else {
                            deleteApk(context);
                            ToastUtils.showShortToast(context.getString(StringRes.downloadFailed));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                });
    }

    public static void checkFileMd5(File downloadedFile, String downloadFileMd5, ApiEmitter<Boolean> emitter) throws Exception {
        boolean md5Matches = Objects.equals(Md5Utils.fileMd5(downloadedFile), downloadFileMd5);
        emitter.onSuccess(md5Matches);
    }

    public static void installApk(Context context, String apkPath) {
        installApkWithProvider(context, apkPath);
    }

    public static void deleteApk(final Context context) {
        deleteApkFile(context);
    }

    public static void installApkWithProvider(Context context, String filePath) {
        Uri installApkUri;
        final File apkFile = new File(filePath);
        if (!apkFile.exists() || apkFile.length() == 0) {
            return;
        }
        try {
            installApkUri = FileProvider.getUriForFile(context, "com.zalrivik.price.selfProvider", apkFile);
        } catch (Exception e) {
            DownloadManager downloadManager = (DownloadManager) context.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
            installApkUri = downloadManager.getUriForDownloadedFile(
                    PrefsHelper.INSTANCE.getLong("ec_pre_data", "downloadId", 0L));
        }
        Intent installApkIntent = new Intent(Intent.ACTION_VIEW);
        installApkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        installApkIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        installApkIntent.setDataAndType(installApkUri, "application/vnd.android.package-archive");
        context.startActivity(installApkIntent);
    }

    public static void installApkFromPath(Context context, String filePath) {
        final File apkFile = new File(filePath);
        if (!apkFile.exists() || apkFile.length() == 0) {
            return;
        }
        Intent installApkIntent = new Intent(Intent.ACTION_VIEW);
        installApkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        installApkIntent.setDataAndType(
                Uri.parse("file://" + filePath),
                "application/vnd.android.package-archive");
        context.startActivity(installApkIntent);
    }

    public static void verifyAndInstall(Context context, String serviceVersionName, String downloadFileMd5) {
        if (context == null) return;
        String path = getApkPath(context);
        if (TextUtils.isEmpty(path)) return;

        ApiCall.create(new ApiSource<Boolean>() {

            @Override
            public void subscribe(ApiEmitter<Boolean> emitter) throws Exception {
                boolean md5Matches = Objects.equals(Md5Utils.fileMd5(new File(path)), downloadFileMd5);
                emitter.onSuccess(md5Matches);
            }
        })
                .subscribeOn(IoScheduler.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new ApiObserver<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean md5Matches) {
                        if (md5Matches) {
                            String appVersionName = DeviceUtils.getVersionName(context);
                            AppUpdateTracker.reportApkInstall(appVersionName, serviceVersionName);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                installApk(context, path);
                            } else {
                                installApkFromPath(context, path);
                            }
                        } else {
                            deleteApk(context);
                            ToastUtils.showShortToast(context.getString(StringRes.downloadFailed));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
