package com.velrovex.inquiry.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velrovex.base.bean.UserInfoEntity;
import com.velrovex.quotationV3.widget.favourdetail.QuotationV3FavourDetailTest;
import com.velrovex.react.common.CECReactCommonActivity;
import com.velrovex.storage.CTStorageProvider;

import java.util.ArrayList;
import java.util.List;

import app.activity.ActivityStack;
import app.apptype.AppApplication;
import app.bootstrap.AppBootstrap;
import app.network.InfraWait;
import app.quotation4.PlatformUikitRecentQuoteTest;
import app.storage.CacheFacade;
import backend.Backend;
import clickguard.ClickGuard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Ordering from the quotation result screen: with one of two quotes picked, the order button on
 * the favour bar (去下单) has the server check the inquiry's quote status for the picked quote, then
 * (InquiryNavigator, QuotationHelper) keeps the order draft, which holds the picked quote alone,
 * for the purchase-confirm page and opens that page.
 */
@RunWith(RobolectricTestRunner.class)
public class QuotationListOrderTest {

    private final Backend backend = new Backend();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        Robolectric.setupContentProvider(CTStorageProvider.class);
        AppBootstrap.initialize(app, false);
        ActivityStack.activities = AppApplication.getActivities();
        // A signed-in user whose account is verified orders straight away.
        AppApplication.setUserInfoEntity(new Gson().fromJson(
                "{userName:'张师傅',userLoginId:'U1',userId:'U1',garageCompanyId:'G1',isAuthenticated:true,companyName:'顺达汽修'}", UserInfoEntity.class));
        PlatformUikitRecentQuoteTest.pointTheAppAt(backend);
        QuotationV3FavourDetailTest.seedTheInquiry(backend, "North store", 2, "{quotationProductId:'P1',"
                + " storeId:'S1', storeName:'North store', partsName:'前刹车片', partsNum:'OE-1', brandName:'博世', brandId:'BOSCH',"
                + " partsBrandQuality:'原厂', partsBrandQualityId:'ORIGINAL_BRAND', price:'100.00', btPrice:'90.00', quantity:1,"
                + " productId:'PR1', source:'STORE',"
                + " stockInfo:[{facilityId:'F1', facilityName:'杭州仓', isDefault:true, availableToPromiseTotal:5}]},"
                + " {quotationProductId:'P2', storeId:'S1', storeName:'North store', partsName:'前刹车片', partsNum:'OE-1', brandName:'博世', brandId:'BOSCH',"
                + " partsBrandQuality:'原厂', partsBrandQualityId:'ORIGINAL_BRAND', price:'120.00', btPrice:'110.00', quantity:1,"
                + " productId:'PR2', source:'STORE',"
                + " stockInfo:[{facilityId:'F1', facilityName:'杭州仓', isDefault:true, availableToPromiseTotal:3}]}");
    }

    @After
    public void stop() {
        AppApplication.setUserInfoEntity(null);
        backend.close();
    }

    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    /** The favour bar's order button is on screen with its word; the user taps it there. */
    public static void tapTheOrderButton(CECQuotationResultTabActivity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        Button order = activity.favourDetailView.getOrderBtn();
        assertTrue(order.isShown());
        assertEquals("去下单", order.getText().toString());
        int[] at = new int[2];
        order.getLocationInWindow(at);
        float x = at[0] + order.getWidth() / 2f;
        float y = at[1] + order.getHeight() / 2f;
        ClickGuard.INSTANCE.setCanClick(true);
        long t = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void orderingKeepsTheDraftOfThePickedQuoteAndOpensThePurchaseConfirmation() {
        // The part tab lists the decoded part, then its two quotes; the user picks the first.
        CECQuotationResultTabActivity activity = QuotationV3FavourDetailTest.openTheResultScreenAndTapTheFirstQuote();
        // The favour bar shows the pick: it is up, and the selection its order button sends holds the picked quote.
        InfraWait.until(() -> activity.favourDetailView.getVisibility() == View.VISIBLE
                && activity.getDetailViewModel().getQuotationProductIds().equals(List.of("P1")));
        while (shadowOf(app).getNextStartedActivity() != null) {
            // What the screen started while loading is not the order's doing.
        }

        tapTheOrderButton(activity);
        Intent[] next = new Intent[1];
        InfraWait.until(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);

        // The server checked the inquiry's status for the picked quote.
        JsonObject check = JsonParser.parseString(backend.requests.stream().filter(r -> r.path.equals("/inquiries/status"))
                .findFirst().get().body).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("Q1", check.get("inquiryId").getAsString());
        assertEquals("[\"P1\"]", check.get("userNeedsItemIds").toString());
        // The purchase confirmation opened, with the draft kept for it.
        assertEquals(CECReactCommonActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("/rn/PurchaseConfirm", Uri.parse(next[0].getStringExtra("protocolUri")).getPath());
        JsonObject draft = json(CacheFacade.INSTANCE.getPreData("inquiry_quotation_result"));
        assertEquals("Q1", draft.get("inquiryId").getAsString());
        List<String> ordered = new ArrayList<>();
        for (JsonElement need : draft.getAsJsonArray("needs")) {
            for (JsonElement oe : need.getAsJsonObject().getAsJsonArray("oeResults")) {
                JsonArray quotes = oe.getAsJsonObject().getAsJsonArray("quoteResults");
                for (JsonElement q : quotes) {
                    ordered.add(q.getAsJsonObject().get("productId").getAsString());
                }
            }
        }
        assertEquals(List.of("PR1"), ordered);
    }
}
