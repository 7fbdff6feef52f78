/*
 * Drives InquiryViewModel.search against a Backend seeded with original parts and standard names.
 * It checks which lookup each input reaches and what the parts or names LiveData then holds. The
 * last case also counts the backend's requests to show that a search without a vin sends none.
 */
package app.inquiry6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

import app.config.EnvConfig;
import app.network.NetworkSetup;
import app.partsearch.PartItem;
import backend.Backend;
import okhttp3.Interceptor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The part search box: several OE codes typed at once go to the batch original-part lookup with
 * the car's vin and brand; a typed name goes to the standard-name search; without a vin nothing
 * is asked and the typed text is the only item.
 */
@RunWith(RobolectricTestRunner.class)
public class InquiryEpcPartsSearchRoutingTest {

    private static final String VIN = "LSVAM4187C2184847";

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
     * Idles the main looper and sleeps 25 ms, up to 200 times (about 5 s), until the LiveData
     * holds a value; it returns null if no value came.
     */
    private static <T> T await(LiveData<T> data) throws InterruptedException {
        for (int i = 0; i < 200 && data.getValue() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return data.getValue();
    }

    /**
     * Seeds one original part for VIN, using the code as both oeCode and trimmed code, together
     * with one standard name.
     */
    private void originPart(String oeCode, String standard) {
        JsonObject part = JsonParser.parseString("{\"vin\":\"" + VIN + "\",\"oeCode\":\"" + oeCode
                + "\",\"originalPart\":\"" + oeCode + "\",\"partNameInfos\":[{\"standard\":\"" + standard
                + "\"}],\"fastOeDetail\":{\"oeCodeTrim\":\"" + oeCode + "\"}}").getAsJsonObject();
        backend.collection("originParts").add(part);
    }

    @Test
    public void severalCodesGoToTheBatchLookupWithTheTypedTextFirst() throws Exception {
        originPart("1K0698151A", "前刹车片");
        originPart("5Q0615301F", "前刹车盘");
        InquiryViewModel viewModel = new InquiryViewModel(RuntimeEnvironment.getApplication());
        viewModel.setVin(VIN);
        // The value set here reaches the request as brandId, as the assertion below shows.
        viewModel.setStandardName("SVW");

        // The two codes are split on the full-width comma; the result is the typed text as the
        // first item, then one item for each code in order.
        viewModel.search("1K0698151A，5Q0615301F");
        List<PartItem> parts = await(viewModel.getPartsData());

        assertEquals(3, parts.size());
        assertEquals("1K0698151A，5Q0615301F", parts.get(0).getStandard());
        assertEquals("前刹车片", parts.get(1).getStandard());
        assertEquals("1K0698151A", parts.get(1).getOriginalPart());
        assertEquals("前刹车盘", parts.get(2).getStandard());
        // The lookup is the first recorded request, and its JSON body carries vin, brandId and
        // both codes.
        JsonObject sent = backend.requests.get(0).json();
        assertEquals(VIN, sent.get("vin").getAsString());
        assertEquals("SVW", sent.get("brandId").getAsString());
        assertEquals(2, sent.getAsJsonArray("oeCodes").size());
    }

    @Test
    public void aNameGoesToTheStandardNameSearchAndNoVinAsksNothing() throws Exception {
        JsonObject name = new JsonObject();
        name.addProperty("vin", VIN);
        name.addProperty("standard", "前刹车片");
        backend.collection("standardNames").add(name);
        InquiryViewModel viewModel = new InquiryViewModel(RuntimeEnvironment.getApplication());
        viewModel.setVin(VIN);

        viewModel.search("刹车片");
        List<PartItem> names = await(viewModel.getCarModelData()).getPartNameInfos();

        // The typed name comes first, marked as not needing decoding, followed by the server's
        // match.
        assertEquals(2, names.size());
        assertEquals("刹车片", names.get(0).getStandard());
        assertFalse(names.get(0).isNeedDecode());
        assertEquals("前刹车片", names.get(1).getStandard());
        assertEquals("/maindata/standard_names", backend.requests.get(0).path);

        // A view model with no vin set answers with the typed text alone, and the request count
        // stays at the one made by the name search.
        InquiryViewModel noVin = new InquiryViewModel(RuntimeEnvironment.getApplication());
        noVin.search("刹车片");
        assertEquals("刹车片", await(noVin.getCarModelData()).getPartNameInfos().get(0).getStandard());
        assertEquals(1, backend.requests.size());
    }
}
