/*
 * Keeps code-push JS bundle packages through one process-wide instance, built lazily from the
 * application context over the library's update manager (packages under the app's internal files
 * directory) and its settings manager (pending and failed hashes). The usual order is
 * downloadUpdate, which fetches and unpacks on its own thread, then install, which makes the
 * package current and records its hash as pending, then a restart. getCurrentPackage and
 * isFirstRun both read that pending record. isFirstRun also reads the static restartPending flag,
 * which only setRestartPending changes.
 */
package app.progress;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.microsoft.codepush.react.CodePushInvalidUpdateException;
import com.microsoft.codepush.react.CodePushUpdateManager;
import com.microsoft.codepush.react.CodePushUpdateState;
import com.microsoft.codepush.react.SettingsManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.apptype.AppApplication;
import app.config.EnvConfig;
import app.network2.CodePushUpdateManager.CodePushCallback;
import app.network2.PromiseCallback;

/**
 * The native side of the code-push client in app.network2: keeps downloaded JS bundle packages
 * on disk with react-native-code-push's update and settings managers.
 */
public class CodePushManager {

    private static CodePushManager instance;
    /**
     * Shared by every caller of the class; while it is true, isFirstRun answers false for any
     * hash.
     */
    private static boolean restartPending;

    private final Context context;
    private final CodePushUpdateManager updateManager;
    private final SettingsManager settingsManager;

    /**
     * Synchronized so that concurrent first calls build only one manager over the package
     * directory.
     */
    public static synchronized CodePushManager getInstance() {
        if (instance == null) {
            instance = new CodePushManager(AppApplication.getAppContext());
        }
        return instance;
    }

    public static void setRestartPending(boolean pending) {
        restartPending = pending;
    }

    public static boolean isRestartPending() {
        return restartPending;
    }

    private CodePushManager(Context context) {
        this.context = context;
        // Packages and their bundles are stored under the internal files directory, so
        // getBundleFilePath returns a path inside it.
        updateManager = new CodePushUpdateManager(context.getFilesDir().getAbsolutePath());
        settingsManager = new SettingsManager(context);
    }

    public CodePushManager getNativeProxy() {
        return this;
    }

    /** The client's settings for the code-push server, read by CodePushServerClient. */
    public Map<String, Object> getConfig() {
        Map<String, Object> config = new HashMap<>();
        try {
            // versionName comes from the installed package info; when that lookup fails the server
            // is sent an empty version instead of the call failing.
            config.put("appVersion", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            config.put("appVersion", "");
        }
        // clientUniqueId is the device's ANDROID_ID read from secure settings.
        config.put("clientUniqueId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        config.put("serverUrl", EnvConfig.server);
        return config;
    }

    /** The installed package for the given CodePushUpdateState value, with isPending; null if none. */
    public Map<String, Object> getCurrentPackage(int updateState) {
        // Three cases, chosen by updateState. Example: after install stores package B as pending
        // over A, a RUNNING query returns A, which keeps running until restart; a PENDING query
        // returns B; any other value returns B with isPending true. With no current package every
        // query gives null.
        JSONObject current = updateManager.getCurrentPackage();
        if (current == null) {
            return null;
        }
        boolean pending = settingsManager.isPendingUpdate(current.optString("packageHash", null));
        if (updateState == CodePushUpdateState.PENDING.getValue() && !pending) {
            return null;
        }
        if (updateState == CodePushUpdateState.RUNNING.getValue() && pending) {
            JSONObject previous = updateManager.getPreviousPackage();
            return previous == null ? null : toMap(previous);
        }
        // isPending is added on top of the stored fields, so callers see both in one map.
        Map<String, Object> map = toMap(current);
        map.put("isPending", pending);
        return map;
    }

    /** The JS bundle file of the installed package; null when none is installed. */
    public String getBundleFilePath() {
        // This file name must match the one downloadPackage is given below, or no bundle path is
        // found for the package.
        return updateManager.getCurrentPackageBundlePath("index.android.bundle");
    }

    public boolean isFailedInstall(String packageHash) {
        return settingsManager.isFailedHash(packageHash);
    }

    public boolean isFirstRun(String packageHash) {
        // Example: right after install, the pending record makes this false; once clearState
        // removes it, and no restart is pending, the current hash counts as a first run. A null
        // hash is always false.
        return packageHash != null && packageHash.equals(updateManager.getCurrentPackageHash())
                && settingsManager.getPendingUpdate() == null && !restartPending;
    }

    /** Drops the record of a pending update left by an earlier check. */
    public void clearState() {
        settingsManager.removePendingUpdate();
    }

    /** Downloads and unzips the package of updatePackage's downloadUrl; callback gets it as stored. */
    public void downloadUpdate(final Map<String, Object> updatePackage, final PromiseCallback progressCallback, final PromiseCallback callback) {
        // Each call starts its own thread, so both callbacks run off the main thread and may run
        // after this method has returned.
        new Thread(() -> {
            JSONObject json = new JSONObject(updatePackage);
            try {
                // The library's progress callback type is package-private: it is implemented by a proxy.
                Class<?> progressType = Class.forName("com.microsoft.codepush.react.DownloadProgressCallback");
                Object progress = Proxy.newProxyInstance(progressType.getClassLoader(), new Class<?>[]{progressType}, (proxy, method, args) -> {
                    // Calls other than call, such as hashCode or toString made by the library, are
                    // answered by this manager itself.
                    if (!"call".equals(method.getName())) return method.invoke(this, args);
                    Map<String, Object> data = new HashMap<>();
                    // Reads the private fields mTotalBytes and mReceivedBytes of the progress
                    // argument and keys them with a lower-case first letter, so "TotalBytes"
                    // becomes the key "totalBytes"; progressCallback gets one such map per
                    // progress call.
                    for (String field : new String[]{"TotalBytes", "ReceivedBytes"}) {
                        Field f = args[0].getClass().getDeclaredField("m" + field);
                        f.setAccessible(true);
                        data.put(Character.toLowerCase(field.charAt(0)) + field.substring(1), f.get(args[0]));
                    }
                    progressCallback.onResult(true, null, data);
                    return null;
                });
                // Looked up by name and parameter types at run time; the trailing null fills the
                // last String parameter.
                CodePushUpdateManager.class.getMethod("downloadPackage", JSONObject.class, String.class, progressType, String.class)
                        .invoke(updateManager, json, "index.android.bundle", progress, null);
                // The package is read back by its hash, so the callback gets what was saved on
                // disk, or null data when the library finds no stored package.
                JSONObject stored = updateManager.getPackage(json.optString("packageHash"));
                callback.onResult(true, null, stored == null ? null : toMap(stored));
            } catch (Exception e) {
                // Exceptions thrown inside downloadPackage arrive wrapped in
                // InvocationTargetException, so the cause is unwrapped before its type is tested.
                Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                if (cause instanceof CodePushInvalidUpdateException) {
                    // Recording the package as failed makes isFailedInstall return true for its
                    // hash.
                    settingsManager.saveFailedUpdate(json);
                }
                callback.onResult(false, e.getMessage(), null);
            }
        }).start();
    }

    /** Makes the downloaded package the current one; it runs from the next restart on. */
    public void install(Map<String, Object> localPackage, int installMode, int minimumBackgroundDuration, CodePushCallback callback, PromiseCallback promiseCallback) {
        JSONObject json = new JSONObject(localPackage);
        // The second argument is whether the settings manager already holds a pending update.
        updateManager.installPackage(json, settingsManager.isPendingUpdate(null));
        String hash = json.optString("packageHash", null);
        if (hash != null) {
            // Saving the hash as pending is what makes getCurrentPackage report the package as
            // pending, and keeps isFirstRun false until clearState runs.
            settingsManager.savePendingUpdate(hash, false);
        }
        // Resolved as soon as the files are switched; the JS side keeps running the old bundle
        // until a restart.
        promiseCallback.onResult(true, null, null);
    }

    private static Map<String, Object> toMap(JSONObject json) {
        // Copies top-level keys with their raw values; nested objects and arrays stay org.json
        // types in the map.
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, json.opt(key));
        }
        return map;
    }
}
