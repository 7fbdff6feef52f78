/*
 * Drives QuoteViewModel against a local fake backend, waiting on its LiveData by idling the main
 * looper in a polling loop. One view model saves settings and a second, new view model loads them.
 * The round trip therefore goes through the backend's stored copy rather than the first view
 * model's state.
 */
package quote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.google.gson.JsonObject;

import app.brivora.QuoteSettings;
import app.config.EnvConfig;
import app.config.ServerRedirectInterceptor;
import app.network.ClientConfigFactory;
import app.network.HttpClientManager;
import backend.Backend;
import okhttp3.Interceptor;
import quote.ui.QuoteViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Car-owner quote settings: saved settings reach the backend with PUT and come back on the next
 * load; saving nothing sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class InquiryShareQuoteSettingTest {

    private final Backend backend = new Backend();

    @Before
    public void pointTheAppAtTheBackend() throws Exception {
        EnvConfig.setServer(backend.start());
        // The HTTP client config is process-wide and set up once; later tests reuse it and only
        // the server address is replaced.
        if (HttpClientManager.Companion.getConfig() == null) {
            Application app = RuntimeEnvironment.getApplication();
            ClientConfigFactory.ClientConfig config = ClientConfigFactory.INSTANCE.createConfig(app, EnvConfig.baseUrl, true);
            config.setInterceptors(new Interceptor[]{new ServerRedirectInterceptor()});
            HttpClientManager.Companion.init(config);
        }
    }

    @After
    public void stop() {
        backend.close();
    }

    /**
     * Gives up after 200 rounds of about 25 ms each and then returns null.
     */
    private static <T> T await(LiveData<T> data) throws InterruptedException {
        for (int i = 0; i < 200 && data.getValue() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return data.getValue();
    }

    @Test
    public void savedSettingsAreKeptAndLoadedBack() throws Exception {
        QuoteViewModel viewModel = new QuoteViewModel(RuntimeEnvironment.getApplication());
        QuoteSettings settings = new QuoteSettings();
        settings.setSelected4s(true);
        settings.setRateOf4s(85);
        settings.setShowVin(false);

        viewModel.saveQuoteSettings(settings);
        assertTrue(await(viewModel.getSuccessLiveData()).isSuccess());
        // Saving is a PUT, and it is the first request the backend sees.
        assertEquals("PUT", backend.requests.get(0).method);
        JsonObject sent = backend.collection("quoteSettings").get(0);
        // The backend stored the rate as sent, 85.
        assertEquals(85, sent.get("rateOf4s").getAsInt());

        QuoteViewModel again = new QuoteViewModel(RuntimeEnvironment.getApplication());
        again.loadQualities();
        QuoteSettings loaded = await(again.getQualitiesLiveData());
        assertTrue(loaded.isSelected4s());
        assertEquals(85, loaded.getRateOf4s());
        // A false showVin survives the round trip as well, so the stored copy carries false values
        // and not only true ones.
        assertEquals(false, loaded.isShowVin());
    }

    @Test
    public void noSettingsSendNothing() {
        QuoteViewModel viewModel = new QuoteViewModel(RuntimeEnvironment.getApplication());
        // A null settings object is dropped before any request is made.
        viewModel.saveQuoteSettings(null);
        assertEquals(0, backend.requests.size());
    }
}
