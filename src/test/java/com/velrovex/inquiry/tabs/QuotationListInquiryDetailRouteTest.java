package com.velrovex.inquiry.tabs;

import static org.junit.Assert.assertEquals;
import app.activity.ActivityStack;
import app.apptype.AppApplication;
import clickguard.ClickGuard;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velrovex.quotationV3.widget.favourdetail.QuotationV3FavourDetailTest;
import com.velrovex.react.common.CECReactCommonActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.bootstrap.AppBootstrap;
import app.network.InfraWait;
import app.quotation4.PlatformUikitRecentQuoteTest;
import app.resids.IdRes;
import app.route.RouteNavigator;
import backend.Backend;

/**
 * The quotation result screen's inquiry header (part tab): "look at the detail" takes the user,
 * through InquiryNavigator, to the inquiry's detail page, a React Native page for an inquiry that
 * is not a quick one, opened with the inquiry's id.
 */
@RunWith(RobolectricTestRunner.class)
public class QuotationListInquiryDetailRouteTest {

    private final Backend backend = new Backend();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        // A fresh process's page stack is the application's own list of open screens; the stack
        // keeps the list of the application it first met, whose top screen is another test's.
        ActivityStack.activities = AppApplication.getActivities();
        AppBootstrap.initialize(app, false);
        PlatformUikitRecentQuoteTest.pointTheAppAt(backend);
        QuotationV3FavourDetailTest.seedTheInquiry(backend, "North store", 1, "{quotationProductId:'P1',"
                + " storeId:'S1', storeName:'North store', partsName:'前刹车片', partsNum:'OE-1', brandName:'博世', brandId:'BOSCH',"
                + " partsBrandQuality:'原厂', partsBrandQualityId:'ORIGINAL_BRAND', price:'100.00', btPrice:'90.00', quantity:1,"
                + " productId:'PR1', source:'STORE'}");
    }

    @After
    public void stop() {
        backend.close();
    }

    @Test
    public void lookingAtTheDetailOpensTheInquirysDetailPage() {
        Intent intent = new Intent(app, CECQuotationResultTabActivity.class)
                .putExtra("protocolUri", RouteNavigator.buildNativeUri("/inquiry/quotationResult", "{\"inquiryId\":\"Q1\"}"));
        CECQuotationResultTabActivity activity = Robolectric.buildActivity(CECQuotationResultTabActivity.class, intent).setup().get();
        // The header shows the inquiry once it is loaded.
        InfraWait.until(() -> activity.replacementFragment != null && activity.replacementFragment.getView() != null
                && activity.replacementFragment.getView().findViewById(IdRes.inquiry_parts_quote_num_tv) != null
                && ((TextView) activity.replacementFragment.getView().findViewById(IdRes.inquiry_parts_quote_num_tv)).getText().toString().endsWith("Q1"));
        while (shadowOf(app).getNextStartedActivity() != null) {
            // What the screen started while loading is not the user's doing.
        }

        View lookDetail = activity.replacementFragment.getView().findViewById(IdRes.inquiry_look_detail_tv);
        ClickGuard.INSTANCE.setCanClick(true);
        lookDetail.performClick();
        Intent[] next = new Intent[1];
        InfraWait.until(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);

        assertEquals(CECReactCommonActivity.class.getName(), next[0].getComponent().getClassName());
        String protocolUri = next[0].getStringExtra("protocolUri");
        assertNotNull(protocolUri);
        Uri page = Uri.parse(protocolUri);
        assertEquals("/rn/KsInquiryDetail", page.getPath());
        JsonObject query = JsonParser.parseString(page.getQueryParameter("query")).getAsJsonObject();
        assertEquals("Q1", query.get("inquiryId").getAsString());
        assertEquals("false", query.get("isForbidden").getAsString());
        assertEquals(false, query.get("isSimpleDemand").getAsBoolean());
    }
}
