package app.apk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.apptype.AppApplication;
import app.config.EnvConfig;
import app.network.InfraWait;
import backend.Backend;
import updateinfo.AppUpdateInfo;

/** The version check: the newest published release is offered only to older versions. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class InfraApkUpdateCheckTest {

    private final Backend backend = new Backend();

    @Before
    public void start() throws Exception {
        EnvConfig.setServer(backend.start());
    }

    @After
    public void stop() {
        backend.close();
    }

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
        backend.collection("app_releases").add(release);
        ApkUpdateViewModel viewModel = new ApkUpdateViewModel(RuntimeEnvironment.getApplication());

        AppUpdateInfo update = check(viewModel, "3.1.9");
        assertTrue(update.hasUpdate());
        assertTrue(update.isForceUpdate());
        assertEquals("Version 3.2.0", update.getTitle());
        Backend.Request sent = backend.requests.get(backend.requests.size() - 1);
        assertEquals("/public/app/version/latest", sent.path);
        assertEquals("android", sent.query.get("platform"));
        assertEquals("3.1.9", sent.query.get("currentVersion"));
        assertEquals("device-1", sent.query.get("clientUniqueId"));

        assertFalse(check(viewModel, "3.2.0").hasUpdate());
    }

    @Test
    public void failedCheckPublishesNull() throws Exception {
        ApkUpdateViewModel viewModel = new ApkUpdateViewModel(RuntimeEnvironment.getApplication());
        backend.close();
        viewModel.getResultLiveData().setValue(new AppUpdateInfo());
        viewModel.requestUpdate("1.0.0", "device-1", "", "");
        InfraWait.until(() -> viewModel.getResultLiveData().getValue() == null);
        assertNull(viewModel.getResultLiveData().getValue());
    }
}
