/*
 * Robolectric tests that build the quotation result activity from a route intent and check what it
 * loads from a Backend whose collections the test seeds and whose requests it records. The backend
 * is pointed at before each test and closed after it, so each test sees only its own data. Each
 * test then polls with InfraWait on view-model live data or on the recorded request paths, since
 * the loads finish asynchronously. The failure test swaps RxJava's global error handler and
 * restores it in a finally block so later tests get default handling.
 */
package com.velrovex.inquiry.tabs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import app.network.InfraWait;
import app.quotation4.PlatformUikitRecentQuoteTest;
import app.route.RouteNavigator;
import backend.Backend;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * The quotation result screen, opened with the route URI that ARouter hands it: it loads the
 * inquiry, its needs, stores and platform coupons from the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class QuotationTabsResultScreenTest {

    private final Backend backend = new Backend();

    @Before
    public void start() throws Exception {
        // Runs before any activity is built, so the screen's requests go to this test's backend.
        PlatformUikitRecentQuoteTest.pointTheAppAt(backend);
    }

    @After
    public void stop() {
        backend.close();
    }

    @Test
    public void theScreenLoadsTheInquirysQuotation() throws Exception {
        // The only seeded record: quoteNumber 2 and unquoteNumber 1 feed the total checked below,
        // and vin is the value read back.
        backend.collection("quotationBasicInfos").add(JsonParser.parseString("{'qualityShowType': 'ALL', 'insuranceCompanyCode': '', 'insuranceCompanyShortName': '', 'remarks': '', 'supplementResourcesTips': '', 'seriesZh': '', 'seriesEn': '', 'locationName': '', 'carBrandId': 'B1', 'carBrandName': '大众', 'carModelId': '', 'carModelName': '朗逸 2019', 'epcModelCode': '', 'epcModelName': '', 'seriesId': '', 'locationId': '', 'contactNumber': '', 'createdBy': '', 'createdName': '', 'expiredDesc': '', 'inquiryAddress': '', 'inquiryId': 'Q1', 'inquiryType': 'NORMAL', 'statusDesc': '', 'statusId': 'QUOTING', 'invoiceType': '', 'remarkForStatusChanged': '', 'vinPicture': '', 'saleModelName': '', 'saleModelCode': '', 'provinceGeoId': '', 'cityGeoId': '', 'countyGeoId': '', 'villageGeoId': '', 'addressId': '', 'originalAssortDes': '', 'markedType': 'NORMAL', vin:'LSVAB1234567890', quoteNumber:2, unquoteNumber:1, inquiryVinModifyRecord:{}}").getAsJsonObject());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CECQuotationResultTabActivity.class)
                .putExtra("protocolUri", RouteNavigator.buildNativeUri("/inquiry/quotationResult", "{\"inquiryId\":\"Q1\"}"));
        // setup() drives create, start and resume, which starts the inquiry load.
        CECQuotationResultTabActivity activity = Robolectric.buildActivity(CECQuotationResultTabActivity.class, intent).setup().get();
        InfraWait.until(() -> activity.detailViewModel.getInquiryLiveData().getValue() != null);
        assertEquals("Q1", activity.inquiryId);
        assertEquals("LSVAB1234567890", activity.detailViewModel.getInquiryLiveData().getValue().getVin());
        // 3 matches the seeded quoteNumber 2 plus unquoteNumber 1.
        assertEquals(3, activity.detailViewModel.getInquiryLiveData().getValue().getTotalCount());
        // The screen asks for the needs, stores and coupons after the inquiry has loaded.
        InfraWait.until(() -> backend.requests.stream().map(r -> r.path).collect(Collectors.toList())
                .containsAll(Arrays.asList("/inquiries/Q1/needsv3", "/inquiries/Q1/store_info", "/coupons/platform_coupon/Q1")));
    }

    /** An inquiry whose detail, needs and stores all fail to load (as offline) leaves the screen without a crash. */
    @Test
    public void theLoadsFailingTogetherCrashNothing() {
        List<Throwable> crashes = new ArrayList<>();
        // Errors RxJava cannot deliver would otherwise be rethrown; here they are collected so the
        // test can assert there are none.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            // Nothing is seeded for Q1, so every load the screen starts finds no data.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CECQuotationResultTabActivity.class)
                    .putExtra("protocolUri", RouteNavigator.buildNativeUri("/inquiry/quotationResult", "{\"inquiryId\":\"Q1\"}"));
            CECQuotationResultTabActivity activity = Robolectric.buildActivity(CECQuotationResultTabActivity.class, intent).setup().get();
            // Each loader posts null once its failure has been handled.
            List<String> failed = new ArrayList<>();
            activity.detailViewModel.getInquiryLiveData().observeForever(v -> failed.add("detail"));
            activity.detailViewModel.getNeedsLiveData().observeForever(v -> failed.add("needs"));
            activity.detailViewModel.getStoreInfoLiveData().observeForever(v -> failed.add("stores"));
            // One entry per loader; waiting for all three means each failure path has finished.
            InfraWait.until(() -> failed.size() == 3);
            // An empty list means no error escaped to RxJava's global handler.
            assertEquals(List.of(), crashes);
        } finally {
            // Passing null restores RxJava's default handling for the tests that follow.
            RxJavaPlugins.setErrorHandler(null);
        }
    }
}
