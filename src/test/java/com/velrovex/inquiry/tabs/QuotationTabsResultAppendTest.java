package com.velrovex.inquiry.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velrovex.base.bean.UserInfoEntity;
import com.velrovex.storage.CTStorageProvider;

import app.activity.ActivityStack;
import app.apptype.AppApplication;
import app.bootstrap.AppBootstrap;
import app.network.InfraWait;
import app.quotation4.PlatformUikitRecentQuoteTest;
import app.route.RouteNavigator;
import app.widget.ActionPopup;
import backend.Backend;
import clickguard.ClickGuard;
import res.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Appending to an inquiry from the quotation result screen: the title bar's append button, once
 * the server allows appending, offers what may be added (parts, qualities, suppliers) in a popup;
 * its supplier entry has the server check that suppliers may be added and opens the append-supplier
 * page.
 */
@RunWith(RobolectricTestRunner.class)
public class QuotationTabsResultAppendTest {

    private final Backend backend = new Backend();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        Robolectric.setupContentProvider(CTStorageProvider.class);
        AppBootstrap.initialize(app, false);
        ActivityStack.activities = AppApplication.getActivities();
        AppApplication.setUserInfoEntity(new Gson().fromJson(
                "{userName:'张师傅',userLoginId:'U1',userId:'U1',garageCompanyId:'G1',isAuthenticated:true,companyName:'顺达汽修'}", UserInfoEntity.class));
        PlatformUikitRecentQuoteTest.pointTheAppAt(backend);
        backend.collection("quotationBasicInfos").add(json("{'qualityShowType': 'ALL', 'insuranceCompanyCode': '', 'insuranceCompanyShortName': '', 'remarks': '', 'supplementResourcesTips': '', 'seriesZh': '', 'seriesEn': '', 'locationName': '', 'carBrandId': 'B1', 'carBrandName': '大众', 'carModelId': '', 'carModelName': '朗逸 2019', 'epcModelCode': '', 'epcModelName': '', 'seriesId': '', 'locationId': '', 'contactNumber': '', 'createdBy': '', 'createdName': '张师傅', 'expiredDesc': '', 'inquiryAddress': '', 'inquiryId': 'Q1', 'inquiryType': 'NORMAL', 'statusDesc': '', 'statusId': 'QUOTING', 'invoiceType': '', 'remarkForStatusChanged': '', 'vinPicture': '', 'saleModelName': '', 'saleModelCode': '', 'provinceGeoId': '', 'cityGeoId': '', 'countyGeoId': '', 'villageGeoId': '', 'addressId': '', 'originalAssortDes': '', 'markedType': 'NORMAL', vin:'LSVAB1234567890', quoteNumber:1, unquoteNumber:0, inquiryVinModifyRecord:{}}"));
        backend.collection("open_inquiries").add(json("{inquiryId:'Q1'}"));
        backend.collection("inquiryAppendables").add(json("{inquiryId:'Q1', isAppendable:true, isPartAppendable:true, isQualityAppendable:true, isSupplierAppendable:true}"));
    }

    @After
    public void stop() {
        AppApplication.setUserInfoEntity(null);
        backend.close();
    }

    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    @Test
    public void theAppendButtonOffersTheAppendOptionsAndTheSupplierEntryOpensAppendSupplier() {
        Intent intent = new Intent(app, CECQuotationResultTabActivity.class)
                .putExtra("protocolUri", RouteNavigator.buildNativeUri("/inquiry/quotationResult", "{\"inquiryId\":\"Q1\"}"));
        CECQuotationResultTabActivity activity = Robolectric.buildActivity(CECQuotationResultTabActivity.class, intent).setup().visible().get();
        InfraWait.until(() -> activity.findViewById(R.id.tv_right_btn).isSelected());
        while (shadowOf(app).getNextStartedActivity() != null) {
            // What the screen started while loading is not the append's doing.
        }

        ClickGuard.INSTANCE.setCanClick(true);
        activity.findViewById(R.id.tv_right_btn).performClick();
        // The popup of what may be added opens; no page is opened yet.
        InfraWait.until(() -> shadowOf(app).getLatestPopupWindow() instanceof ActionPopup && shadowOf(app).getLatestPopupWindow().isShowing());
        assertTrue(backend.requests.stream().anyMatch(r -> r.path.equals("/products/inquiry_appendable")));
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        ActionPopup popup = (ActionPopup) shadowOf(app).getLatestPopupWindow();
        popup.getThirdButton().performClick();
        Intent[] next = new Intent[1];
        InfraWait.until(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        Uri page = Uri.parse(next[0].getStringExtra("protocolUri"));
        assertEquals("/rn/AppendSupplier", page.getPath());
        assertTrue(backend.requests.stream().anyMatch(r -> r.path.equals("/parts/append_result")));
        JsonObject query = json(page.getQueryParameter("query"));
        assertEquals("Q1", query.get("inquiryId").getAsString());
        assertEquals("LSVAB1234567890", query.get("vin").getAsString());
    }
}
