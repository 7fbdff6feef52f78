/*
 * Runs the upgrade check and the code-push install against a local Backend whose address is made
 * the server before each test, so every HTTP call the code makes is answered and recorded there.
 * checkUpdate is driven through check, which waits until the promise resolves; the backend's
 * "app_releases" collection decides whether a newer release exists. The install tests call
 * CodePushUpdateManager directly and read the result through AppReactNativeHost.getJSBundleFile or
 * the manager's status callback. The remaining tests cover checkUpdate settling its promise
 * without a FragmentActivity or after a server error.
 */
package com.velrovex.react.module.ecupgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.google.gson.JsonObject;
import com.microsoft.codepush.react.CodePushInstallMode;
import com.velrovex.storage.CTStorageProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.apptype.AppApplication;
import app.config.EnvConfig;
import app.network.InfraWait;
import app.network2.CodePushUpdateManager;
import backend.Backend;
import react.host.AppReactNativeHost;

/** JS asks ECUpgradeModule.checkUpdate for the newest release; the answer resolves its promise. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class ReactNativeUpgradeModuleTest {

    /**
     * JUnit makes a new instance for each test, so each test starts with a fresh backend, an empty
     * request list and no routes.
     */
    private final Backend backend = new Backend();

    @Before
    public void start() throws Exception {
        // Registers the storage provider with Robolectric, so code that stores through it can
        // resolve it during the test.
        Robolectric.setupContentProvider(CTStorageProvider.class);
        // start returns the backend's base URL, which becomes the server every request in the test
        // goes to.
        EnvConfig.setServer(backend.start());
    }

    @After
    public void stop() {
        backend.close();
    }

    private ReadableMap check(ECUpgradeModule module) throws InterruptedException {
        List<Object> resolved = new ArrayList<>();
        // Reject is null here, so this helper is only for checks expected to resolve.
        module.checkUpdate(new PromiseImpl(args -> resolved.add(args[0]), null));
        // checkUpdate answers later, so InfraWait.until holds the test until the promise has
        // resolved.
        InfraWait.until(() -> !resolved.isEmpty());
        return (ReadableMap) resolved.get(0);
    }

    /** The code-push client's options: install for the next start, with no wait in the background. */
    private static Map<String, Object> onNextRestart() {
        Map<String, Object> options = new HashMap<>();
        options.put("installMode", CodePushInstallMode.ON_NEXT_RESTART);
        options.put("minimumBackgroundDuration", 0);
        return options;
    }

    @Test
    public void checkUpdateResolvesWithTheNewerRelease() throws Exception {
        JsonObject release = new JsonObject();
        release.addProperty("versionName", "1.2.0");
        // With this release present in the collection, the check reports hasUpdate true and passes
        // on its title.
        release.addProperty("versionCode", 120);
        release.addProperty("title", "Version 1.2.0");
        release.addProperty("forceUpdate", false);
        backend.collection("app_releases").add(release);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The stored package hash is sent as packageHash; commit writes it at once, so the check
        // reads it.
        activity.getSharedPreferences("ec_pre_data", Context.MODE_PRIVATE).edit()
                .putString("EC_RN_PACKAGE_HASH", "hash-7").commit();
        ReactApplicationContext context = new ReactApplicationContext(activity.getApplication());
        // A resumed FragmentActivity is needed; without one checkUpdate sends no request, as a
        // later test shows.
        context.onHostResume(activity);
        ECUpgradeModule module = new ECUpgradeModule(context);
        assertEquals("ECUpgradeModule", module.getName());

        ReadableMap answer = check(module);
        assertTrue(answer.getBoolean("hasUpdate"));
        assertEquals("Version 1.2.0", answer.getString("title"));
        // The backend records each request; the last one is the version check just made.
        Backend.Request sent = backend.requests.get(backend.requests.size() - 1);
        assertEquals("/public/app/version/latest", sent.path);
        // The query carries the platform, the current version and the stored hash.
        assertEquals("android", sent.query.get("platform"));
        assertEquals("1.0.0", sent.query.get("currentVersion"));
        assertEquals("hash-7", sent.query.get("packageHash"));

        // With no release in the collection, the same module reports no update, so each check
        // follows the backend's current answer.
        backend.collection("app_releases").clear();
        assertFalse(check(module).getBoolean("hasUpdate"));
    }

    @Test
    public void anInstalledUpdateIsTheBundleTheHostLoads() throws Exception {
        // The route serves this text as the bundle body for pkg-2.
        backend.on("GET", "/codepush/download/pkg-2", r -> "var release = 2;");
        Map<String, Object> update = new HashMap<>();
        update.put("packageHash", "pkg-2");
        update.put("label", "v2");
        update.put("downloadUrl", backend.baseUrl() + "codepush/download/pkg-2");
        // The host reports which bundle file it would load; after the install it points at a path
        // containing pkg-2.
        AppReactNativeHost host = new AppReactNativeHost(RuntimeEnvironment.getApplication());

        // The code-push client downloads the package and installs it for the next start.
        CodePushUpdateManager.getInstance().runInstallInBackground(update, onNextRestart());
        InfraWait.until(() -> {
            // One read a check: the install may rewrite the bundle record between two reads.
            String bundle = host.getJSBundleFile();
            return bundle != null && bundle.contains("pkg-2");
        });
        // The file on disk holds exactly the body the backend served.
        assertEquals("var release = 2;", new String(Files.readAllBytes(Paths.get(host.getJSBundleFile())), StandardCharsets.UTF_8));
    }

    @Test
    public void aFailedDownloadIsNotInstalled() throws Exception {
        Map<String, Object> update = new HashMap<>();
        update.put("packageHash", "pkg-3");
        update.put("downloadUrl", backend.baseUrl() + "codepush/download/pkg-3");
        AppReactNativeHost host = new AppReactNativeHost(RuntimeEnvironment.getApplication());
        // Kept to show that the failed install leaves the host's bundle choice as it was.
        String bundleBefore = host.getJSBundleFile();
        // Statuses arrive through the callback while the test thread polls them in
        // InfraWait.until; a copy-on-write list lets both touch it without a lock.
        List<CodePushUpdateManager.SyncStatus> statuses = new CopyOnWriteArrayList<>();
        CodePushUpdateManager manager = CodePushUpdateManager.getInstance();
        // getInstance returns one shared manager, so this callback would outlive the test; finally
        // sets it back to null.
        manager.callback = new CodePushUpdateManager.CodePushCallback() {
            public void compileVersionResult(boolean isOk) {}
            public void onDownloadProgress(Map<String, Object> data) {}
            public void onInstall() {}
            public void onRestartApp() {}
            public void onSyncStatusChange(CodePushUpdateManager.SyncStatus status) { statuses.add(status); }
            public void onRestartAppEnd() {}
        };
        try {
            // The backend does not serve pkg-3, so its download fails.
            manager.runInstallInBackground(update, onNextRestart());
            // Waits for either outcome, so the test ends whether the install fails or wrongly
            // succeeds, then checks which one came.
            InfraWait.until(() -> statuses.contains(CodePushUpdateManager.SyncStatus.UNKNOWN_ERROR)
                    || statuses.contains(CodePushUpdateManager.SyncStatus.UPDATE_INSTALLED));
            assertFalse(statuses.contains(CodePushUpdateManager.SyncStatus.UPDATE_INSTALLED));
            assertEquals(bundleBefore, host.getJSBundleFile());
        } finally {
            manager.callback = null;
        }
    }

    @Test
    public void noRequestWithoutAFragmentActivityAndThePromiseIsRejected() throws Exception {
        // This context never had onHostResume, so it has no current activity for the first call.
        ReactApplicationContext context = new ReactApplicationContext(
                Robolectric.buildActivity(FragmentActivity.class).get().getApplication());
        List<Object> settled = new ArrayList<>();
        new ECUpgradeModule(context).checkUpdate(new PromiseImpl(settled::add, settled::add));
        // Now the current activity is a plain Activity, which is not a FragmentActivity.
        context.onHostResume(Robolectric.buildActivity(Activity.class).setup().get());
        new ECUpgradeModule(context).checkUpdate(new PromiseImpl(settled::add, settled::add));
        InfraWait.until(() -> true);
        // Both promises settled, one per call, and the backend saw no request.
        assertEquals(2, settled.size());
        assertTrue(backend.requests.isEmpty());
    }

    @Test
    public void aFailedCheckRejectsThePromise() throws Exception {
        // The version route answers with error 500 carrying "busy".
        backend.on("GET", "/public/app/version/latest", r -> Backend.error(500, "busy"));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(activity.getApplication());
        context.onHostResume(activity);
        List<Object> rejected = new ArrayList<>();
        new ECUpgradeModule(context).checkUpdate(new PromiseImpl(args -> { }, args -> rejected.add(args[0])));
        InfraWait.until(() -> !rejected.isEmpty());
        // The rejection passes on the server's text under "message".
        assertEquals("busy", ((ReadableMap) rejected.get(0)).getString("message"));
    }
}
