/*
 * Checks part search in two places, each against standard names and fast-OE records seeded in the
 * backend. PartsRepository puts the typed keyword first, then the standard names seeded for that
 * VIN. QueryViewModel, given a VIN and a standard name, asks for its fast-OE types. Results are
 * caught by into() or observeForever and polled with await(). Each test starts a new backend and
 * runs the app's network setup.
 */
package app.quotation3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.config.EnvConfig;
import app.network.NetworkSetup;
import app.net.callback.BaseHttpObserver;
import app.network.response.BaseResponse;
import app.partsearch.PartBombInfo;
import app.partsearch.PartItem;
import app.partsearch.PartSearchRequest;
import backend.Backend;
import okhttp3.Interceptor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Part search: a typed name is looked up among the car's standard names and comes back first;
 * the fast OE list of a standard name picked on the parts page is asked for that car.
 */
@RunWith(RobolectricTestRunner.class)
public class InquiryEpcPartsSearchTest {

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
     * Adapts an AtomicReference into an observer that stores the decoded data and drops the
     * response wrapper.
     */
    private static <E> BaseHttpObserver<E> into(AtomicReference<E> out) {
        return new BaseHttpObserver<E>() {
            @Override
            public void onData(BaseResponse<E> response, E e) {
                out.set(e);
            }
        };
    }

    /**
     * Tries up to 200 times, idling the main looper and sleeping 25 ms each time, so it waits
     * about 5 s plus idle time. If nothing arrived it returns null instead of failing, and the
     * caller's next use of the value then fails.
     */
    private static <E> E await(AtomicReference<E> out) throws InterruptedException {
        for (int i = 0; i < 200 && out.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return out.get();
    }

    /**
     * A null alias is stored as JSON null, since addProperty turns a null string into JsonNull.
     */
    private void standardName(String vin, String standard, String alias) {
        JsonObject name = new JsonObject();
        name.addProperty("vin", vin);
        name.addProperty("standard", standard);
        name.addProperty("alias", alias);
        backend.collection("standardNames").add(name);
    }

    @Test
    public void typedNameComesFirstBeforeTheCarsMatchingStandardNames() throws Exception {
        standardName(VIN, "前刹车片", "刹车皮");
        standardName(VIN, "后刹车片", null);
        // This row belongs to another VIN and must not appear in the results.
        standardName("OTHERVIN000000000", "前刹车片", null);
        AtomicReference<PartSearchRequest> result = new AtomicReference<>();

        new PartsRepository().fetchPartsWithEntries(VIN, "刹车片", into(result));

        List<PartItem> items = await(result).getPartNameInfos();
        // Three items: the typed keyword plus the two names seeded for VIN. The other VIN's row is
        // left out.
        assertEquals(3, items.size());
        assertEquals("刹车片", items.get(0).getStandard());
        // The typed entry is not flagged for decoding.
        assertFalse(items.get(0).isNeedDecode());
        assertEquals("前刹车片", items.get(1).getStandard());
        // The alias seeded with the front brake pad name comes back with it.
        assertEquals("刹车皮", items.get(1).getAlias());
        assertEquals("后刹车片", items.get(2).getStandard());
        // The backend stores the search it received, with the VIN and keyword sent by the
        // repository.
        JsonObject search = backend.collection("partSearches").get(0);
        assertEquals(VIN, search.get("vin").getAsString());
        assertEquals("刹车片", search.get("keyWord").getAsString());
    }

    @Test
    public void partTypesOfAStandardNameAreAskedForThatCar() throws Exception {
        JsonObject oe = new JsonObject();
        oe.addProperty("vin", VIN);
        oe.addProperty("standardName", "前刹车片");
        JsonObject detail = new JsonObject();
        detail.addProperty("oeName", "前刹车片(原厂)");
        oe.add("fastOeDetail", detail);
        backend.collection("fastOes").add(oe);
        // As the parts page does: its activity sets the car's VIN, a picked search row loads its types.
        QueryViewModel parts = new QueryViewModel(RuntimeEnvironment.getApplication());
        // setAppId must come before loadSource, since the request below carries this VIN.
        parts.setAppId(VIN);
        parts.loadSource("前刹车片");
        AtomicReference<List<PartBombInfo>> result = new AtomicReference<>();
        // observeForever needs no lifecycle owner, and result::set stores each value posted.
        parts.getSourceLiveData().observeForever(result::set);

        List<PartBombInfo> types = await(result);
        assertNotNull(types);
        assertEquals(1, types.size());
        assertEquals("前刹车片(原厂)", types.get(0).getFastOeDetail().getOeName());
        // The first recorded request carries the VIN and standard name as query parameters.
        assertEquals(VIN, backend.requests.get(0).query.get("vin"));
        assertEquals("前刹车片", backend.requests.get(0).query.get("standardName"));
    }
}
