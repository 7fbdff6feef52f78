/*
 * Runs the compare screen against a local backend seeded with one inquiry of two suppliers and two
 * store promotions. It checks both what the bottom bar shows and the recommendation requests the
 * backend recorded. The first test goes through the screen, while the second drives QuoteViewModel
 * directly and observes its live data. Both depend on the user info set in setup; the second test
 * overwrites and clears it, and @After clears it again so it does not reach other tests.
 */
package com.velrovex.inquiry.compare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velrovex.base.bean.UserInfoEntity;
import com.velrovex.inquiry.quotation.bean.CECQuotationBaseBean;
import com.velrovex.inquiry.quotation.bean.CECRecommendPromotionBean;
import com.velrovex.inquiry.tabs.bean.CECQuoteResultsBaseBean;
import com.velrovex.inquiry.tabs.bean.CECQuoteStoreBaseBean;
import com.zalrivik.price.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.apptype.AppApplication;
import app.config.EnvConfig;
import app.inquiry.nav.QuoteViewModel;
import app.network.InfraWait;
import app.network.NetworkSetup;
import app.route.RouteNavigator;
import com.velrovex.storage.CTStorageProvider;
import backend.Backend;
import clickguard.ClickGuard;

/**
 * The price compare's bottom bar: a quote picked on the compare screen makes the bar's view model
 * (app.inquiry.nav.QuoteViewModel) ask the backend for the recommended promotion of the picked
 * quotes; the bar's favour detail, opened by the landscape switch, shows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class InquiryDetailCompareFavourTest {

    /**
     * A fresh local server for each test, started in setup and closed after it. Its collections
     * hold both the seeded data and the requests it received.
     */
    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new Backend();
        // The server address is set before the network layer is initialised below.
        EnvConfig.setServer(backend.start());
        NetworkSetup.INSTANCE.init(RuntimeEnvironment.getApplication());
        // Registers the storage content provider under its authority, so code reading stored
        // values finds it.
        Robolectric.setupContentProvider(CTStorageProvider.class, "com.zalrivik.price.ctstorage");
        // The signed-in user carries cityGeoId 330100, which the first test expects in the
        // request.
        AppApplication.setUserInfoEntity(new Gson().fromJson(
                "{userName:'张师傅',userLoginId:'U1',userId:'U1',isAuthenticated:true,cityGeoId:'330100'}", UserInfoEntity.class));
        backend.collection("supplierQuotations").add(json("{inquiryId:'I300',isOpenInvoice:false,"
                + "qualities:[{qualityId:'EXTERNAL_BRAND',qualityName:'品牌件'}],"
                + "needs:[{needId:'N1',needsName:'前保险杠'}],"
                + "oeResults:[{oeId:'OE1',needId:'N1',partsName:'前保险杠',partsNum:'5G0807221'}],"
                + "quoteStores:[" + store("S1", "甲汽配", "110", "100") + "," + store("S2", "乙汽配", "99", "90") + "]}"));
        // S2's quotes (2 x 90 without invoice) reach its threshold; S1's promotion is not for the picked quote
        backend.collection("storePromotions").add(json("{storeId:'S2',name:'满150减20',threshold:150,reduction:20}"));
        // S1 has the lower threshold and the larger reduction. An offer of 20 rather than 30
        // therefore shows that only the picked store's promotion counts.
        backend.collection("storePromotions").add(json("{storeId:'S1',name:'满50减30',threshold:50,reduction:30}"));
    }

    @After
    public void stopBackend() {
        AppApplication.setUserInfoEntity(null);
        backend.close();
    }

    /** Pick a quote, open the bottom bar's favour detail; it shows the recommended promotion. */
    @Test
    public void pickedQuoteShowsTheRecommendedPromotion() {
        // The route carries the inquiry id and the accident flag as a JSON query.
        CECCompareActivity activity = Robolectric.buildActivity(CECCompareActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), CECCompareActivity.class).putExtra("protocolUri",
                RouteNavigator.buildNativeUri("/inquiry/compare", "{\"inquiryId\":\"I300\",\"isAccident\":false}")))
                .setup().get();
        RecyclerView suppliers = activity.findViewById(R.id.rv_supplier);
        // Both seeded suppliers must be listed before the selection is confirmed.
        InfraWait.until(() -> suppliers.getAdapter().getItemCount() == 2);
        ClickGuard.INSTANCE.setCanClick(true);
        // Confirms with the suppliers that start chosen, which here are both.
        activity.findViewById(R.id.tv_confirm).performClick();

        // the cheapest supplier's quote (乙汽配) is the first quote cell of the part's row
        RecyclerView grid = activity.findViewById(R.id.compareRecycleView);
        // The grid shows only after the confirm, and its cells lay out later still, so this polls
        // until firstQuote finds a cell.
        InfraWait.until(() -> grid.isShown() && firstQuote(grid) != null);
        ClickGuard.INSTANCE.setCanClick(true);
        firstQuote(grid).performClick();

        View bottom = activity.findViewById(R.id.quotationResultBottom);
        // The tip text changes only once the recommendation has come back, so it marks the end of
        // the request.
        InfraWait.until(() -> text(bottom, R.id.tv_promotion_tip).startsWith("最高可优惠"));
        ClickGuard.INSTANCE.setCanClick(true);
        activity.findViewById(R.id.screenSwitch).performClick();

        assertEquals(View.VISIBLE, bottom.findViewById(R.id.ll_favour_detail).getVisibility());
        // The worked offer: two quotes at 90 make 180, which clears the 150 threshold, so ¥20.00
        // is offered and ¥180.00 is shown as the original price.
        assertEquals("最高可优惠¥20.00", text(bottom, R.id.tv_promotion_tip));
        assertEquals("¥180.00", text(bottom, R.id.tv_original_price));
        // what the bar asked for: the picked quote at its price without invoice, in the user's city
        JsonObject request = backend.collection("recommendRequests").get(backend.collection("recommendRequests").size() - 1);
        assertEquals("I300", request.get("inquiryId").getAsString());
        assertEquals("330100", request.get("cityGeoId").getAsString());
        JsonArray items = request.getAsJsonArray("recommendItems");
        assertEquals(1, items.size());
        JsonObject item = items.get(0).getAsJsonObject();
        assertEquals("S2", item.get("storeId").getAsString());
        // quotationProductId and productId come from the quote's quoteId and productId, which
        // store() builds as Q and P followed by the store id.
        assertEquals("QS2", item.get("quotationProductId").getAsString());
        assertEquals("PS2", item.get("productId").getAsString());
        // The price sent is btPrice 90, not price 99, because the inquiry has isOpenInvoice false.
        assertEquals(90.0, item.get("price").getAsDouble(), 0.001);
        assertEquals(2, item.get("quantity").getAsInt());
    }

    /**
     * The recommendation request's rules: with invoice the price (not btPrice) is sent, entries that
     * are not quotes stay out, a user without a city sends ""; only the latest of two requests is
     * published, and without a signed-in user no request is made and null is published.
     */
    @Test
    public void recommendationSendsThePickedPricesAndPublishesOnlyTheLatest() {
        // Built directly rather than through the screen, so only the calls below ask for a
        // recommendation.
        QuoteViewModel viewModel = new QuoteViewModel(RuntimeEnvironment.getApplication());
        List<CECRecommendPromotionBean> published = new ArrayList<>();
        // observeForever keeps every published value in order, null included.
        viewModel.getRecommendLiveData().observeForever(published::add);
        // This user has no cityGeoId, so its requests carry an empty string for it.
        AppApplication.setUserInfoEntity(new Gson().fromJson("{userLoginId:'U1',userId:'U1'}", UserInfoEntity.class));
        // s1 starts with a store bean, which is not a quote, so only the quote after it should
        // reach the request.
        List<CECQuotationBaseBean> s1 = Arrays.asList(new Gson().fromJson("{storeId:'S1'}", CECQuoteStoreBaseBean.class),
                quote("S1", "110", "100", 1));
        List<CECQuotationBaseBean> s2 = Arrays.asList(quote("S2", "99", "90", 2));

        // Two loads run back to back with invoice on; only the later one, I301, may be published.
        viewModel.loadRecommend("I300", true, s1);
        viewModel.loadRecommend("I301", true, s2);
        // Waits for a publish and for at least one recorded request to /promotion/recommend; the
        // loop below checks every request that was recorded.
        InfraWait.until(() -> !published.isEmpty()
                && backend.requests.stream().filter(r -> r.path.equals("/promotion/recommend")).count() >= 1);
        assertEquals(1, published.size());
        assertEquals("I301", published.get(0).getDemandId());
        // With invoice on, the price 99 is used: 99 x 2 = 198, which clears S2's 150 threshold for
        // a reduction of 20.
        assertEquals(198.0, published.get(0).getOriginalPrice(), 0.001);
        assertEquals(20.0, published.get(0).getOffMoney(), 0.001);
        for (JsonObject request : backend.collection("recommendRequests")) {
            assertEquals("", request.get("cityGeoId").getAsString());
            JsonArray items = request.getAsJsonArray("recommendItems");
            assertEquals(1, items.size());
            double price = items.get(0).getAsJsonObject().get("price").getAsDouble();
            // I300 goes out with S1's price 110 and I301 with S2's price 99, never the btPrice
            // values 100 and 90.
            assertEquals(request.get("inquiryId").getAsString().equals("I300") ? 110.0 : 99.0, price, 0.001);
        }

        AppApplication.setUserInfoEntity(null);
        // With no signed-in user, this load publishes null and records no request for I302.
        viewModel.loadRecommend("I302", true, s2);
        InfraWait.until(() -> published.size() == 2);
        assertNull(published.get(1));
        // Requests are matched by their JSON text containing the inquiry id.
        assertTrue(backend.collection("recommendRequests").stream().noneMatch(r -> r.toString().contains("I302")));
    }

    /** The first quote cell of the grid (the part's row), or null while the grid is not laid out. */
    private static View firstQuote(RecyclerView grid) {
        // Only children already laid out are visited, so the result depends on what the grid has
        // bound so far.
        for (int i = 0; i < grid.getChildCount(); i++) {
            ViewGroup quotes = grid.getChildAt(i).findViewById(R.id.core_quote_view);
            // Rows with no quote container, or an empty one, are skipped; the first cell of the
            // first non-empty row is returned.
            if (quotes != null && quotes.getChildCount() > 0) {
                return quotes.getChildAt(0);
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        TextView view = root.findViewById(id);
        // A missing id fails here as an assertion rather than as a NullPointerException later.
        assertNotNull(view);
        return view.getText().toString();
    }

    private static CECQuoteResultsBaseBean quote(String store, String price, String btPrice, int quantity) {
        // For example, quote("S2", "99", "90", 2) yields quoteId QS2, productId PS2, price "99",
        // btPrice "90" and quantity 2.
        return new Gson().fromJson("{quoteId:'Q" + store + "',productId:'P" + store + "',storeId:'" + store + "',price:'"
                + price + "',btPrice:'" + btPrice + "',quantity:" + quantity + "}", CECQuoteResultsBaseBean.class);
    }

    private static String store(String id, String name, String price, String btPrice) {
        // Builds one store with need N1 and OE result OE1, holding a single quoted item of
        // quantity 2. Its ids follow the Q and P pattern that quote() and the request asserts use.
        return "{storeId:'" + id + "',storeName:'" + name + "',resolvedTotalCount:1,resolvedQuotedCount:1,"
                + "needs:[{needId:'N1',oeResults:[{oeId:'OE1',needId:'N1',quoteResults:[{quoteId:'Q" + id + "',id:'Q" + id
                + "',productId:'P" + id + "',storeId:'" + id + "',resolveId:'OE1',partsName:'前保险杠',partsBrandQualityId:'EXTERNAL_BRAND',"
                + "partsBrandQuality:'品牌件',brandName:'博世',price:'" + price + "',btPrice:'" + btPrice + "',quantity:2,"
                + "sellStatus:'QUOTED',stockInfo:[{facilityId:'F1',facilityName:'上海仓',isDefault:true,inventoryValue:'有货'}]}]}]}]}";
    }

    private static JsonObject json(String text) {
        // Gson's JsonParser reads leniently, so the unquoted keys and single quotes in the seed
        // strings are accepted.
        return JsonParser.parseString(text).getAsJsonObject();
    }
}
