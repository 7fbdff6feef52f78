/*
 * Exercises the version check against a local Backend. One part is the APK release lookup through
 * ApkUpdateViewModel. The other is the code-push path, which finds a React Native package,
 * downloads, installs and reports it and, for a mandatory package, rebuilds the host on the new
 * bundle. Before each test the backend starts and becomes the app's server, and the
 * CodePushUpdateManager singleton is cleared so no check carries over; after each test the backend
 * closes. Releases are fed in by adding JSON to named backend collections. Results are read from
 * LiveData, the CodePushManager singleton, the backend's request log and its report collection,
 * always after an InfraWait, because the work runs off the test thread.
 */
package app.apk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.bridge.JSBundleLoaderDelegate;
import com.facebook.soloader.SoLoader;
import com.google.gson.JsonObject;
import com.microsoft.codepush.react.CodePushUpdateState;
import com.zalrivik.price.main.splash.CECVersionComparer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import app.apptype.AppApplication;
import app.config.EnvConfig;
import app.network.InfraWait;
import app.network2.CodePushUpdateManager;
import app.progress.CodePushManager;
import app.reactnative.ReactNativeInitializer;
import app.reactnative.ViewIds;
import backend.Backend;
import react.host.AppReactNativeHost;
import updateinfo.AppUpdateInfo;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The version check: the newest published release is offered only to older versions; a React
 * Native package released on the code-push server comes with it and is downloaded and installed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class InfraApkUpdateCheckTest {

    /**
     * JUnit builds a new test instance for each test method, so every test gets its own server
     * with empty collections and an empty request log.
     */
    private final Backend backend = new Backend();

    @Before
    public void start() throws Exception {
        // This has to run before any view model or manager sends a request, so that every request
        // below reaches this backend.
        EnvConfig.setServer(backend.start());
        // a fresh process has no check in progress
        CodePushUpdateManager.instance = null;
    }

    @After
    public void stop() {
        backend.close();
    }

    /**
     * Runs one check and returns its result. The request count is taken first and the LiveData is
     * cleared, so the wait ends only once a new request has reached the backend and a fresh result
     * has been published. Without the reset, a value left by an earlier check would end the wait
     * at once.
     */
    private AppUpdateInfo check(ApkUpdateViewModel viewModel, String versionName) throws InterruptedException {
        int before = backend.requests.size();
        viewModel.getResultLiveData().setValue(null);
        viewModel.requestUpdate(versionName, "device-1", "hash-0", "key-1");
        InfraWait.until(() -> backend.requests.size() > before && viewModel.getResultLiveData().getValue() != null);
        return viewModel.getResultLiveData().getValue();
    }

    @Test
    public void offersNewerReleaseOnly() throws Exception {
        JsonObject release = new JsonObject();
        release.addProperty("versionName", "3.2.0");
        release.addProperty("versionCode", 320);
        release.addProperty("title", "Version 3.2.0");
        release.addProperty("forceUpdate", true);
        release.addProperty("downloadUrl", EnvConfig.server + "apk/3.2.0.apk");
        // This release, versionName 3.2.0, is what both checks below are compared against.
        backend.collection("app_releases").add(release);
        ApkUpdateViewModel viewModel = new ApkUpdateViewModel(RuntimeEnvironment.getApplication());

        // 3.1.9 is older than 3.2.0, so an update is offered, and forceUpdate true shows up as
        // isForceUpdate.
        AppUpdateInfo update = check(viewModel, "3.1.9");
        assertTrue(update.hasUpdate());
        assertTrue(update.isForceUpdate());
        assertEquals("Version 3.2.0", update.getTitle());
        // The last logged request is the one this check sent. Its path and query show what the
        // view model asks the server.
        Backend.Request sent = backend.requests.get(backend.requests.size() - 1);
        assertEquals("/public/app/version/latest", sent.path);
        assertEquals("android", sent.query.get("platform"));
        assertEquals("3.1.9", sent.query.get("currentVersion"));
        assertEquals("device-1", sent.query.get("clientUniqueId"));

        // A client already on 3.2.0 is not offered the same release.
        assertFalse(check(viewModel, "3.2.0").hasUpdate());
    }

    @Test
    public void failedCheckPublishesNull() throws Exception {
        ApkUpdateViewModel viewModel = new ApkUpdateViewModel(RuntimeEnvironment.getApplication());
        // The backend is closed so the request fails. The LiveData is preset to a non-null value,
        // so the wait can only end when the failure publishes null.
        backend.close();
        viewModel.getResultLiveData().setValue(new AppUpdateInfo());
        viewModel.requestUpdate("1.0.0", "device-1", "", "");
        InfraWait.until(() -> viewModel.getResultLiveData().getValue() == null);
        assertNull(viewModel.getResultLiveData().getValue());
    }

    /**
     * Builds a code-push release whose package is a zip holding one file,
     * bundle/index.android.bundle, Base64-encoded into the JSON, and adds it to codepush_releases.
     * The tests never set packageHash themselves; they wait for it to appear on this same returned
     * object.
     */
    private JsonObject release(String bundle) throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("bundle/index.android.bundle"));
            out.write(bundle.getBytes(StandardCharsets.UTF_8));
        }
        JsonObject release = new JsonObject();
        release.addProperty("description", "修复报价页");
        release.addProperty("package", Base64.getEncoder().encodeToString(zip.toByteArray()));
        backend.collection("codepush_releases").add(release);
        return release;
    }

    /** The start's version check finds a released RN package, downloads it, reports it and installs it. */
    @Test
    public void aReleasedRnPackageIsDownloadedAndInstalled() throws Exception {
        JsonObject release = release("var released = 2;");
        // A bare AppCompatActivity, set up through its lifecycle, serves as the host for the
        // start's check.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        new CECVersionComparer(activity).checkUpdate(activity, true);
        // The wait ends only once the hash has been set on the release and the latest installed
        // package carries that same hash, which means it was both downloaded and installed.
        InfraWait.until(() -> {
            Map<String, Object> current = CodePushManager.getInstance().getCurrentPackage(CodePushUpdateState.LATEST.getValue());
            return current != null && release.has("packageHash") && current.get("packageHash").equals(release.get("packageHash").getAsString());
        });
        Map<String, Object> installed = CodePushManager.getInstance().getCurrentPackage(CodePushUpdateState.LATEST.getValue());
        // The first release in a fresh backend is expected to carry label v1, both on the
        // installed package and in the report below.
        assertEquals("v1", installed.get("label"));
        // unzipped: the library found the bundle in the package
        assertTrue(String.valueOf(installed.get("bundlePath")).endsWith("bundle/index.android.bundle"));
        // The report reaches the backend separately from the install, so it gets its own wait.
        InfraWait.until(() -> backend.collection("codepush_reports").size() == 1);
        assertEquals("v1", backend.collection("codepush_reports").get(0).get("label").getAsString());
    }

    /** A download cut off by the network is not recorded as a failed install, so a later check offers it again. */
    @Test
    public void aDownloadThatFailsOnTheNetworkIsRetriedLater() throws Exception {
        // A hand-built update with only a hash and a download URL on the server that is about to
        // be closed, so the download fails on the network.
        Map<String, Object> update = new HashMap<>();
        update.put("packageHash", "hash-net");
        update.put("downloadUrl", EnvConfig.server + "codepush/missing.zip");
        backend.close();
        // The reference starts null, so null means the second callback has not run yet. The first
        // callback is ignored.
        AtomicReference<Boolean> ok = new AtomicReference<>();
        CodePushManager.getInstance().downloadUpdate(update, (isOk, reason, data) -> { }, (isOk, reason, data) -> ok.set(isOk));
        InfraWait.until(() -> ok.get() != null);
        assertFalse(ok.get());
        assertFalse(CodePushManager.getInstance().isFailedInstall("hash-net"));
    }

    /** 立即更新 on a mandatory package; the host's next load reads its bundle, in the same process. */
    @Test
    public void aMandatoryPackageIsTheBundleTheHostLoadsNext() throws Exception {
        // Lets React Native start on the JVM without loading its native libraries.
        SoLoader.setInTestMode();
        ReactNativeInitializer.startReactContext();
        // The instance manager from start is kept, so the wait below can tell when the host has
        // built a new one.
        ReactInstanceManager atStart = AppReactNativeHost.getInstance().getReactInstanceManager();
        JsonObject release = release("var released = 3;");
        release.addProperty("isMandatory", true);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        new CECVersionComparer(activity).checkUpdate(activity, true);
        // The dialog appears asynchronously, and its view exists only after the fragment has
        // created it, so both are awaited before any view lookup.
        InfraWait.until(() -> CodePushUpdateManager.getInstance().updateDialog != null
                && CodePushUpdateManager.getInstance().updateDialog.getView() != null);
        TextView message = CodePushUpdateManager.getInstance().updateDialog.requireView().findViewById(ViewIds.messageView);
        // The dialog's message is the release description.
        assertEquals("修复报价页", message.getText().toString());
        Button update = CodePushUpdateManager.getInstance().updateDialog.requireView().findViewById(ViewIds.actionButton);
        assertEquals("立即更新", update.getText().toString());
        update.performClick();

        // A different instance manager on the host marks the reload after the click.
        InfraWait.until(() -> AppReactNativeHost.getInstance().getReactInstanceManager() != atStart);
        String bundlePath = CodePushManager.getInstance().getBundleFilePath();
        // The bundle path contains the package hash, so it points into the installed package.
        assertTrue(bundlePath.contains(release.get("packageHash").getAsString()));
        // mBundleLoader is private, so it is read by reflection. A proxy delegate that does
        // nothing and returns null lets loadScript run without a JS engine. The path it returns is
        // the one the host would load.
        JSBundleLoader loader = ReflectionHelpers.getField(AppReactNativeHost.getInstance().getReactInstanceManager(), "mBundleLoader");
        JSBundleLoaderDelegate engine = (JSBundleLoaderDelegate) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{JSBundleLoaderDelegate.class}, (proxy, method, args) -> null);
        assertEquals(bundlePath, loader.loadScript(engine));
    }
}
