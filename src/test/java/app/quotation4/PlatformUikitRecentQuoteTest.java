/*
 * Checks that QuotationViewModel fetches an inquiry's latest quote. The request goes to the recent
 * quote path with the inquiry id and a Y/N flag, and the seeded record is decoded into
 * CECQuotationRecentBean. pointTheAppAt holds the backend setup that other test classes also call.
 * The await helper waits for a count of requests and then idles the main looper for a fixed time.
 */
package app.quotation4;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.google.gson.JsonObject;
import com.velrovex.platform.uikit.notification.CECQuotationRecentBean;

import app.config.EnvConfig;
import app.network.NetworkSetup;
import backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlatformUikitRecentQuoteTest {

    private final Backend backend = new Backend();

    @Before
    public void pointTheAppAtTheBackend() throws Exception {
        // The same helper is called by other test classes, so the setup stays the same in all of
        // them.
        pointTheAppAt(backend);
    }

    /** Starts the backend stand-in and points the app's server setting at it. */
    public static void pointTheAppAt(Backend backend) throws Exception {
        EnvConfig.setServer(backend.start());
        // The network setup runs after the server is set, in the same order everywhere this helper
        // is used.
        NetworkSetup.INSTANCE.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        backend.close();
    }

    /**
     * Waits up to 100 × 50 ms = 5 s for the backend to record the given number of requests. It
     * then idles the looper 40 times over about 1 s, even if the count was reached early, and
     * returns whatever value the LiveData holds, which may be null.
     */
    private static <T> T await(LiveData<T> data, int requests, Backend backend) throws InterruptedException {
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
    public void fetchesTheLatestQuoteOfAnInquiry() throws Exception {
        JsonObject quote = new JsonObject();
        quote.addProperty("inquiryId", "B1001");
        quote.addProperty("quoteCount", 3);
        quote.addProperty("partsCount", 1);
        quote.addProperty("quoteContent", "刹车片 3 家报价");
        backend.collection("recentQuotes").add(quote);

        QuotationViewModel viewModel = new QuotationViewModel(RuntimeEnvironment.getApplication());
        // Passing true is sent as isSimpleDemand=Y.
        viewModel.requestQuote("B1001", true);
        CECQuotationRecentBean bean = await(viewModel.getQuote(), 1, backend);

        assertEquals(3, bean.getQuoteCount());
        assertEquals(1, bean.getPartsCount());
        assertEquals("刹车片 3 家报价", bean.getQuoteContent());
        // Index 0 is the first request the backend recorded in this test.
        Backend.Request request = backend.requests.get(0);
        assertEquals("/recent_affairs/quote", request.path);
        assertEquals("B1001", request.query.get("inquiryId"));
        assertEquals("Y", request.query.get("isSimpleDemand"));
    }
}
