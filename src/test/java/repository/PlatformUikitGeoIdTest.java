/*
 * Checks that GeoIdLoaderImpl, given only the province, city and county names of an address, gets
 * back that address's geo ids and hands them to its observer. The test first seeds the backend's
 * geoAddresses collection with a record that carries both names and ids. It then calls load and
 * pumps the main looper until the callback has fired. Finally it checks the ids that came back and
 * the one request the backend logged: its method, its path and the county name in its body.
 */
package repository;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.velrovex.platform.address.model.CECGeoIdAddress;

import java.util.ArrayList;
import java.util.List;

import app.net.callback.BaseHttpObserver;
import app.network.response.BaseResponse;
import app.quotation4.PlatformUikitRecentQuoteTest;
import backend.Backend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlatformUikitGeoIdTest {

    /**
     * Each test instance gets its own local HTTP server; stop() closes it so the port is released
     * after the test.
     */
    private final Backend backend = new Backend();

    @After
    public void stop() {
        backend.close();
    }

    @Test
    public void looksUpTheGeoIdsOfAnAddress() throws Exception {
        // Must run before load, because the assertions at the end read the lookup from this
        // backend's request log.
        PlatformUikitRecentQuoteTest.pointTheAppAt(backend);
        JsonObject known = new JsonObject();
        known.addProperty("provinceGeoName", "浙江省");
        known.addProperty("provinceGeoId", "330000");
        known.addProperty("cityGeoName", "杭州市");
        known.addProperty("cityGeoId", "330100");
        known.addProperty("countyGeoName", "西湖区");
        known.addProperty("countyGeoId", "330106");
        // Only this seeded record holds the ids expected back; the asked object below carries the
        // names alone.
        backend.collection("geoAddresses").add(known);

        JsonObject asked = new JsonObject();
        asked.addProperty("provinceGeoName", "浙江省");
        asked.addProperty("cityGeoName", "杭州市");
        asked.addProperty("countyGeoName", "西湖区");
        List<CECGeoIdAddress> found = new ArrayList<>();
        new GeoIdLoaderImpl().load(asked, new BaseHttpObserver<CECGeoIdAddress>() {
            @Override
            public void onData(BaseResponse<CECGeoIdAddress> response, CECGeoIdAddress address) {
                found.add(address);
            }
        });
        // The answer arrives asynchronously. Each round idles the main looper and sleeps 30 ms,
        // for up to 100 rounds (about 3 s), and the loop stops once found has an entry. If nothing
        // arrives, found.get(0) throws.
        for (int i = 0; i < 100 && found.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        assertEquals("330106", found.get(0).getCountyGeoId());
        assertEquals("330100", found.get(0).getCityGeoId());
        // Index 0 assumes the lookup is the first request this backend received, since requests
        // keeps every request in arrival order.
        Backend.Request request = backend.requests.get(0);
        assertEquals("POST", request.method);
        assertEquals("/address/geoId/by_address", request.path);
        assertEquals("西湖区", request.json().get("countyGeoName").getAsString());
    }
}
