/*
 * Checks two InquiryViewModel lookups against a Backend reached through the app's own network
 * initialisation: the car models for a typed VIN, and the long URL behind a scanned short one.
 * Each test seeds the backend and calls the view model. It then waits for both the request and the
 * LiveData post before asserting on the value and on the recorded request.
 */
package app.inquiry.vm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.google.gson.JsonObject;
import com.velrovex.core.scan.bean.CECCarModelBean;

import java.util.List;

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
public class CameraMediaScanVinLookupTest {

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

    /**
     * Polls up to 100 times at 50 ms, about 5 s, until the backend has seen the given number of
     * requests. It then idles the main looper 40 times over about a second so the response's post
     * lands, and returns whatever the LiveData holds, null included.
     */
    private <T> T await(LiveData<T> data, int requests) throws InterruptedException {
        for (int i = 0; i < 100 && backend.requests.size() < requests; i++) {
            Thread.sleep(50);
        }
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return data.getValue();
    }

    @Test
    public void carModelsOfATypedVinComeFromTheServer() throws Exception {
        JsonObject model = new JsonObject();
        model.addProperty("vinCode", "LSVAM4187C2184847");
        model.addProperty("carBrandCode", "SVW");
        model.addProperty("carBrandName", "Shanghai Volkswagen");
        backend.collection("carModels").add(model);
        InquiryViewModel viewModel = new InquiryViewModel(RuntimeEnvironment.getApplication());

        viewModel.fetchCarModels("LSVAM4187C2184847");
        List<CECCarModelBean> models = await(viewModel.getCarModels(), 1);

        assertEquals(1, models.size());
        assertEquals("SVW", models.get(0).getCarBrandCode());
        assertEquals("Shanghai Volkswagen", models.get(0).getCarBrandName());
        // The VIN travels as the vin query parameter of the car models path.
        assertEquals("/inquiries/car_models", backend.requests.get(0).path);
        assertEquals("LSVAM4187C2184847", backend.requests.get(0).query.get("vin"));
    }

    @Test
    public void aScannedShortUrlIsSwitchedAndAnUnknownOneGivesNothing() throws Exception {
        JsonObject url = new JsonObject();
        url.addProperty("shortUrl", "https://s.example/q1");
        url.addProperty("longUrl", "https://example/inquiry?id=Q1");
        backend.collection("shortUrls").add(url);
        InquiryViewModel viewModel = new InquiryViewModel(RuntimeEnvironment.getApplication());

        viewModel.fetchQrLongUrl("qrcode", "https://s.example/q1");
        assertEquals("https://example/inquiry?id=Q1", await(viewModel.getQrUrl(), 1).getLongUrl());

        // Passing 2 makes the wait cover this second request; the unknown short URL replaces the
        // earlier value with null, and the request carries an action query key.
        viewModel.fetchQrLongUrl("qrcode", "https://s.example/none");
        assertNull(await(viewModel.getQrUrl(), 2));
        assertTrue(backend.requests.get(1).query.containsKey("action"));
    }
}
