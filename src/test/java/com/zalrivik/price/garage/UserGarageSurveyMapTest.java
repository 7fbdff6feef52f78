package com.zalrivik.price.garage;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;

import com.amap.api.location.AMapLocation;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import com.facebook.drawee.backends.pipeline.Fresco;

import app.activity.ActivityStack;
import app.apptype.AppApplication;
import app.bootstrap.AppBootstrap;
import app.cache.ObjectCacheUtil;
import app.cache.TaggedMap;
import app.config.EnvConfig;
import backend.Backend;
import garage.map.CECGarageMapViewModel;
import app.network.InfraWait;

/**
 * The maps of the garage role around a picked address: the cases waiting for a survey, and the
 * repair shops nearby with their brands.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class UserGarageSurveyMapTest {

    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = new Backend();
        EnvConfig.setServer(backend.start());
        AppBootstrap.initialize(RuntimeEnvironment.getApplication(), false);
        Fresco.initialize(RuntimeEnvironment.getApplication());
        ActivityStack.activities = AppApplication.getActivities();
        // A phone has the orientation sensor that turns the map's direction marker.
        org.robolectric.Shadows.shadowOf((android.hardware.SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.SENSOR_SERVICE))
                .addSensor(org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ORIENTATION));
    }

    @After
    public void stop() {
        backend.close();
    }

    /** The address page answers with the picked address, as it does on a device. */
    private static void pickAddress(double lat, double lng) {
        Map<String, Object> address = new HashMap<>();
        address.put("latitude", lat);
        address.put("longitude", lng);
        address.put("provinceGeoName", "浙江省");
        address.put("cityGeoName", "杭州市");
        address.put("countyGeoName", "西湖区");
        address.put("avenueGeoName", "");
        address.put("address", "文三路1号");
        Map<String, Object> params = new HashMap<>();
        params.put("address", address);
        ObjectCacheUtil.enqueueTaggedMap(new TaggedMap("updateAddressData", params));
    }

    /** Pending surveys around the picked address, nearest first; a tap on a marker shows that case. */
    @Test
    public void surveysAroundThePickedAddress() {
        backend.collection("pendingSurveys").add(JsonParser.parseString("{caseId:'C2',carBrandName:'宝马',carOwnerName:'李',"
                + "latitude:'30.05',longitude:'120.05',address:'古墩路'}").getAsJsonObject());
        backend.collection("pendingSurveys").add(JsonParser.parseString("{caseId:'C1',carBrandName:'奥迪',carOwnerName:'王',"
                + "latitude:'30.01',longitude:'120.01',address:'文三路'}").getAsJsonObject());
        CECSurveyMapActivity activity = Robolectric.buildActivity(CECSurveyMapActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CECSurveyMapActivity.class)).setup().get();
        pickAddress(30.0, 120.0);
        TextView caseId = activity.findViewById(R.id.caseIdText);
        InfraWait.until(() -> "报案号：C1".equals(caseId.getText().toString()));
        assertEquals("浙江省杭州市西湖区文三路1号>", ((TextView) activity.findViewById(R.id.addressDetail)).getText().toString());
        CECMapView map = activity.findViewById(R.id.mapView);
        assertEquals(4, map.getChildCount());
        map.getChildAt(3).performClick();
        assertEquals("报案号：C2", caseId.getText().toString());
    }

    /** Repair shops around the picked address; picking a brand keeps only the shops that repair it. */
    @Test
    public void garagesAroundThePickedAddressByBrand() {
        CECGarageVicinityActivity activity = openVicinityOfTwoGarages();
        pickAddress(30.0, 120.0);
        TextView name = activity.findViewById(R.id.garageName);
        InfraWait.until(() -> "一号修理厂".equals(name.getText().toString()));
        CECMapView map = activity.findViewById(R.id.mapView);
        assertEquals(4, map.getChildCount());

        // The brand list holds both garages' brands; picking 奥迪 leaves its one shop.
        TextView brandSwitch = activity.findViewById(R.id.addressDetailView).findViewById(R.id.brandList);
        brandSwitch.performClick();
        androidx.recyclerview.widget.RecyclerView brands = activity.findViewById(R.id.rvSupportedBrands);
        InfraWait.until(() -> brands.findViewHolderForAdapterPosition(1) != null);
        assertEquals(2, brands.getAdapter().getItemCount());
        brands.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(3, map.getChildCount());
        assertEquals("二号修理厂", name.getText().toString());
        assertEquals("奥迪", brandSwitch.getText().toString());
    }

    /** Relocating clears the fix; a brand picked before a new fix arrives leaves the shops shown. */
    @Test
    public void brandPickedWhileRelocatingKeepsTheShops() {
        CECGarageVicinityActivity activity = openVicinityOfTwoGarages();
        // The phone's fix as the location SDK hands it over (its service does not run here).
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(30.0);
        fix.setLongitude(120.0);
        new ViewModelProvider(activity).get(CECGarageMapViewModel.class).getLocation().setValue(fix);
        TextView name = activity.findViewById(R.id.garageName);
        InfraWait.until(() -> "一号修理厂".equals(name.getText().toString()));

        // Relocate, and cancel the location permission's reason: no new fix comes.
        activity.findViewById(R.id.relocation).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TextView brandSwitch = activity.findViewById(R.id.addressDetailView).findViewById(R.id.brandList);
        brandSwitch.performClick();
        androidx.recyclerview.widget.RecyclerView brands = activity.findViewById(R.id.rvSupportedBrands);
        InfraWait.until(() -> brands.findViewHolderForAdapterPosition(1) != null);
        brands.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("一号修理厂", name.getText().toString());
        assertEquals(4, ((CECMapView) activity.findViewById(R.id.mapView)).getChildCount());
    }

    /** Opens the shops map with two shops on the backend: 一号修理厂 (宝马) and 二号修理厂 (奥迪). */
    private CECGarageVicinityActivity openVicinityOfTwoGarages() {
        backend.collection("garages").add(JsonParser.parseString("{garageId:'G1',garageName:'一号修理厂',garageShotName:'一号',garageLevel:'A',"
                + "address:{latitude:'30.01',longitude:'120.01',addressDetail:'文三路'},brandList:[{brandCode:'BMW',brandName:'宝马'}]}").getAsJsonObject());
        backend.collection("garages").add(JsonParser.parseString("{garageId:'G2',garageName:'二号修理厂',garageShotName:'二号',garageLevel:'B',"
                + "address:{latitude:'30.02',longitude:'120.02',addressDetail:'古墩路'},brandList:[{brandCode:'AUDI',brandName:'奥迪'}]}").getAsJsonObject());
        return Robolectric.buildActivity(CECGarageVicinityActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CECGarageVicinityActivity.class)).setup().get();
    }
}
