/*
 * Checks the OCR view model against a backend the test starts. A URL with VIN and brand is sent to
 * the server, and the reply becomes an unsuccessful, unused result. A later call with an empty URL
 * clears that result without another request. Each test starts the backend, sets the server, runs
 * the app's network setup, and closes the backend afterwards.
 */
package app.ocr2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import car.picture.ImageCheckResult;

import app.config.EnvConfig;
import app.network.InfraWait;
import app.network.NetworkSetup;
import backend.Backend;
import okhttp3.Interceptor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CameraMediaScanOcrTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own empty
     * backend.
     */
    private final Backend backend = new Backend();

    @Before
    public void pointTheAppAtTheBackend() throws Exception {
        // start() returns the address the app should call, and EnvConfig takes it before the
        // network setup runs.
        EnvConfig.setServer(backend.start());
        // The app's own network setup, as its start runs it.
        NetworkSetup.INSTANCE.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        backend.close();
    }

    @Test
    public void nameplateUrlWithVinGoesToTheServerAndAnUnreadPictureStaysUnmarked() throws Exception {
        OcrViewModel viewModel = new OcrViewModel(RuntimeEnvironment.getApplication());

        viewModel.recognizeOcrWithVin("https://oss.example/nameplate.jpg", true, "LSVAM4187C2184847", "SVW");
        // The call returns before the reply arrives, so the wait idles the main looper until
        // ocrResult is set.
        InfraWait.until(() -> viewModel.ocrResult.getValue() != null);

        ImageCheckResult result = viewModel.ocrResult.getValue();
        assertFalse(result.isSuccess());
        assertFalse(result.isUsed());
        // get(0) is the first OCR request the backend stored; its url and brandCode fields carry
        // the arguments given above.
        assertEquals("https://oss.example/nameplate.jpg", backend.collection("ocrRequests").get(0).get("url").getAsString());
        assertEquals("SVW", backend.collection("ocrRequests").get(0).get("brandCode").getAsString());

        viewModel.recognizeOcrByUrl("", false);
        // This wait passes only if the call resets ocrResult to null, because the first call left
        // it non-null.
        InfraWait.until(() -> viewModel.ocrResult.getValue() == null);
        assertNull(viewModel.ocrResult.getValue());
        // The count stays at 1, so the empty URL cleared the result without reaching the server.
        assertEquals(1, backend.requests.size());
    }
}
