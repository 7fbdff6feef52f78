/*
 * Checks a downloaded APK against an expected MD5. On a match it reports the install and opens the
 * system package installer. On a mismatch it deletes the file and shows a download-failed toast.
 * The hash runs on an RxJava io thread, and the result is handled on the Android main thread.
 * getApkPath gives the fixed location used by verifyAndInstall and the delete helpers, while
 * installDownloadedFile works on any file passed in. From Android N up, the installer receives a
 * content URI built by installApkWithProvider; older versions get a plain file URI from
 * installApkFromPath.
 */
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

import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ApkInstaller {

    /**
     * When getApkPath returns an empty string, new File("") does not exist, so nothing is deleted.
     * A failed delete is only logged.
     */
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

    /**
     * Returns the path of a fixed-name APK inside the app-specific external Downloads directory,
     * or an empty string when getExternalFilesDir returns null.
     */
    public static String getApkPath(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir != null) {
            return dir.getAbsolutePath() + File.separator + "zalrivik.apk";
        } else {
            return "";
        }
    }

    /**
     * A null file returns at once. An exception thrown while hashing arrives in onError and gives
     * the same toast as a mismatch, but the file is kept in that case.
     */
    public static void installDownloadedFile(Context context, String serviceVersionName, String downloadFileMd5, File downloadedFile) {
        if (downloadedFile == null) return;
        Single.<Boolean>create(emitter -> checkFileMd5(downloadedFile, downloadFileMd5, emitter)).toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(Boolean md5Matches) {
                        // Only a matching hash reports the install, with both the running app's
                        // version name and the server's version name, before the installer is
                        // launched.
                        if (md5Matches) {
                            String appVersionName = DeviceUtils.getVersionName(context);
                            AppUpdateTracker.reportApkInstall(appVersionName, serviceVersionName);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                installApk(context, downloadedFile.getAbsolutePath());

                            } else {
                                installApkFromPath(context, downloadedFile.getAbsolutePath());

                            }
                        } else {
                            // A mismatched file is removed so a later attempt does not reuse it; a
                            // failed delete is only logged.
                            if (downloadedFile.exists() && !downloadedFile.delete()) {
                                Logger.error("delete failed:" + downloadedFile.getPath());
                            }
                            ToastUtils.showShortToast(context.getString(StringRes.downloadFailed));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error("md5 check failed:" + e.getMessage());
                        ToastUtils.showShortToast(context.getString(StringRes.downloadFailed));
                    }

                    @Override
                    public void onComplete() {

                    }

                });
    }

    /**
     * The comparison uses Objects.equals, so it is exact and case-sensitive, and a null expected
     * hash matches only a null computed hash. Exceptions from Md5Utils propagate to the Single,
     * which routes them to the observer's onError.
     */
    public static void checkFileMd5(File downloadedFile, String downloadFileMd5, SingleEmitter<Boolean> emitter) throws Exception {
        boolean md5Matches = Objects.equals(Md5Utils.fileMd5(downloadedFile), downloadFileMd5);
        emitter.onSuccess(md5Matches);
    }

    public static void installApk(Context context, String apkPath) {
        installApkWithProvider(context, apkPath);
    }

    public static void deleteApk(final Context context) {
        deleteApkFile(context);
    }

    /**
     * A missing or zero-length file is skipped silently, with no intent started.
     */
    public static void installApkWithProvider(Context context, String filePath) {
        Uri installApkUri;
        final File apkFile = new File(filePath);
        if (!apkFile.exists() || apkFile.length() == 0) {
            return;
        }
        try {
            // getUriForFile throws when the file lies outside the paths configured for that
            // provider authority. The fallback then asks DownloadManager for the URI of the
            // download whose id was saved in preferences, defaulting to 0.
            installApkUri = FileProvider.getUriForFile(context, "com.zalrivik.price.selfProvider", apkFile);
        } catch (Exception e) {
            DownloadManager downloadManager = (DownloadManager) context.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
            installApkUri = downloadManager.getUriForDownloadedFile(
                    PrefsHelper.INSTANCE.getLong("ec_pre_data", "downloadId", 0L));
        }
        Intent installApkIntent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because the context may not be an Activity. READ_URI_PERMISSION lets
        // the installer open the content URI.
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

    /**
     * Same flow as installDownloadedFile, but for the fixed path from getApkPath. A null context
     * or an empty path returns before any work starts.
     */
    public static void verifyAndInstall(Context context, String serviceVersionName, String downloadFileMd5) {
        if (context == null) return;
        String path = getApkPath(context);
        if (TextUtils.isEmpty(path)) return;

        Single.create(new SingleOnSubscribe<Boolean>() {

            @Override
            public void subscribe(SingleEmitter<Boolean> emitter) throws Exception {
                boolean md5Matches = Objects.equals(Md5Utils.fileMd5(new File(path)), downloadFileMd5);
                emitter.onSuccess(md5Matches);
            }
        }).toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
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
                            // On a mismatch, the fixed-path APK is deleted through deleteApk
                            // rather than through a file object.
                            deleteApk(context);
                            ToastUtils.showShortToast(context.getString(StringRes.downloadFailed));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error("md5 check failed:" + e.getMessage());
                        ToastUtils.showShortToast(context.getString(StringRes.downloadFailed));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
