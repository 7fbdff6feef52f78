/*
 * Runs the near-map page against a local Backend. The test seeds the backend's garages collection,
 * opens CECNearMapActivity through a protocolUri route that carries a case's car, and waits for
 * the info panel. It then checks what the page asked the backend (read from the nearMapQueries
 * collection), the panel's texts, and the map's child views, whose order lets a tap on one marker
 * pick a shop. Setup points the app at the backend and starts Fresco before any activity is built,
 * and teardown closes the backend.
 */
package com.zalrivik.price.garage;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalrivik.price.R;
import com.zalrivik.price.garage.widget.CECMapView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.facebook.drawee.backends.pipeline.Fresco;

import app.apptype.AppApplication;
import app.bootstrap.AppBootstrap;
import app.config.EnvConfig;
import backend.Backend;
import app.network.InfraWait;

/** The map of repair shops near a case: the case's brand within 100 km, the first shop shown, a tap shows another. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class UserGarageNearMapTest {

    /**
     * Each test gets a fresh backend, so seeded collections and recorded queries from one test do
     * not reach the next.
     */
    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = new Backend();
        // The address that backend.start() returns becomes the app's server, and this happens
        // before the app is initialised.
        EnvConfig.setServer(backend.start());
        AppBootstrap.initialize(RuntimeEnvironment.getApplication(), false);
        Fresco.initialize(RuntimeEnvironment.getApplication());
        // A phone has the orientation sensor that turns the map's direction marker.
        org.robolectric.Shadows.shadowOf((android.hardware.SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.SENSOR_SERVICE))
                .addSensor(org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ORIENTATION));
    }

    @After
    public void stop() {
        backend.close();
    }

    /**
     * Only the id, name, coordinates and brand vary per shop; the other fields are fixed. The text
     * uses unquoted keys and single quotes, which Gson's parseString reads leniently.
     */
    private void garage(String id, String name, String lat, String lng, String brandCode) {
        backend.collection("garages").add(JsonParser.parseString("{garageId:'" + id + "',garageName:'" + name + "',garageShotName:'" + name
                + "',garageLevel:'A',repairRate:'85',diffAmount:'3',address:{provinceGeoName:'浙江',cityGeoName:'杭州',countyGeoName:'西湖',"
                + "addressDetail:'文三路',latitude:'" + lat + "',longitude:'" + lng + "'},brandList:[{brandCode:'" + brandCode + "'}]}").getAsJsonObject());
    }

    @Test
    public void shopsOfTheCasesBrandNearbyAreShownAndPicked() {
        garage("G1", "一号修理厂", "30.01", "120.01", "BMW");
        garage("G2", "二号修理厂", "30.05", "120.02", "BMW");
        garage("G3", "三号修理厂", "30.02", "120.00", "AUDI");
        garage("G4", "远方修理厂", "32.50", "121.50", "BMW");
        // As the case page opens it through its route, with the case's car in the query.
        String query = "{\"caseCarInfo\":{\"caseNumber\":\"C1\",\"brandCode\":\"BMW\",\"brandName\":\"宝马\","
                + "\"latitude\":\"30.0\",\"longitude\":\"120.0\",\"address\":\"杭州西湖\"}}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CECNearMapActivity.class)
                .putExtra("protocolUri", "hqdprice://native/garage/nearMap?query=" + Uri.encode(query));
        CECNearMapActivity activity = Robolectric.buildActivity(CECNearMapActivity.class, intent).setup().get();
        View info = activity.findViewById(R.id.nearMapInfo);
        // The shops load asynchronously, and the assertions below depend on the panel having
        // become visible.
        InfraWait.until(() -> info.getVisibility() == View.VISIBLE);

        JsonObject asked = backend.collection("nearMapQueries").get(0);
        assertEquals("C1", asked.get("caseId").getAsString());
        assertEquals("100", asked.get("maxDistance").getAsString());
        assertEquals("BMW", asked.getAsJsonArray("brands").get(0).getAsString());
        // Of the four seeded shops, G3 repairs AUDI, and G4 lies about 2.5° of latitude north
        // (roughly 280 km), outside 100 km. That leaves G1 and G2.
        assertEquals("已为您找到 2 家宝马维修厂", ((TextView) info.findViewById(R.id.searchText)).getText().toString());
        assertEquals("一号修理厂", ((TextView) info.findViewById(R.id.garageName)).getText().toString());

        // The shops' markers follow the centre and direction markers; tap the second shop.
        CECMapView map = activity.findViewById(R.id.mapView);
        // There are four children: the centre and direction markers, then G1 and G2. Index 3 is
        // therefore G2's marker.
        assertEquals(4, map.getChildCount());
        map.getChildAt(3).performClick();
        assertEquals("二号修理厂", ((TextView) info.findViewById(R.id.garageName)).getText().toString());
    }
}
