package app.ocr2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import car.picture.ImageCheckResult;

import app.config.EnvConfig;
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

    private final Backend backend = new Backend();

    @Before
    public void pointTheAppAtTheBackend() throws Exception {
        EnvConfig.setServer(backend.start());
        // The app's own network setup, as its start runs it.
        NetworkSetup.INSTANCE.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        backend.close();
    }

    private void settle(int requests) throws InterruptedException {
        for (int i = 0; i < 100 && backend.requests.size() < requests; i++) {
            Thread.sleep(50);
        }
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void nameplateUrlWithVinGoesToTheServerAndAnUnreadPictureStaysUnmarked() throws Exception {
        OcrViewModel viewModel = new OcrViewModel(RuntimeEnvironment.getApplication());

        viewModel.recognizeOcrWithVin("https://oss.example/nameplate.jpg", true, "LSVAM4187C2184847", "SVW");
        settle(1);

        ImageCheckResult result = viewModel.ocrResult.getValue();
        assertFalse(result.isSuccess());
        assertFalse(result.isUsed());
        assertEquals("https://oss.example/nameplate.jpg", backend.collection("ocrRequests").get(0).get("url").getAsString());
        assertEquals("SVW", backend.collection("ocrRequests").get(0).get("brandCode").getAsString());

        viewModel.recognizeOcrByUrl("", false);
        settle(1);
        assertNull(viewModel.ocrResult.getValue());
        assertEquals(1, backend.requests.size());
    }
}
