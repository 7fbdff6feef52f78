package com.velrovex.quotationV3.widget.favourdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.velrovex.quotationV3.bean.CECQuoteItemV3Bean;
import inquiry.entity.QuoteItemV3Item;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velrovex.inquiry.tabs.CECQuotationResultTabActivity;

import app.network.InfraWait;
import app.quotation4.PlatformUikitRecentQuoteTest;
import app.route.RouteNavigator;
import backend.Backend;
import res.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The favour detail bar of the quotation result screen (CECFavourMoreDetailV3View): once the user
 * picks a quote on the part tab, the bar has the server work out the discounts of the picked
 * quotes and shows what is paid, the struck-out original total and the discount the store's
 * promotion gives.
 */
@RunWith(RobolectricTestRunner.class)
public class QuotationV3FavourDetailTest {

    private final Backend backend = new Backend();

    @Before
    public void start() throws Exception {
        PlatformUikitRecentQuoteTest.pointTheAppAt(backend);
        seedTheInquiry(backend, "North store", 1, "{quotationProductId:'P1',"
                + " storeId:'S1', storeName:'North store', partsName:'前刹车片', partsNum:'OE-1', brandName:'博世', brandId:'BOSCH',"
                + " partsBrandQuality:'原厂', partsBrandQualityId:'ORIGINAL_BRAND', price:'100.00', btPrice:'90.00', quantity:1,"
                + " productId:'PR1', source:'STORE',"
                + " stockInfo:[{facilityId:'F1', facilityName:'杭州仓', isDefault:true, availableToPromiseTotal:5}]}");
        // The store takes 20 off an order of 50 or more.
        backend.collection("storePromotions").add(json("{storeId:'S1', name:'满50减20', threshold:50, reduction:20}"));
    }

    @After
    public void stop() {
        backend.close();
    }

    /**
     * Seeds the stand-in with inquiry Q1 as the quotation result screen loads it: its basic info, its
     * one part (刹车片, decoded as 前刹车片 OE-1 in the original quality) quoted by store S1 with these
     * quote items, and that store with its item count.
     */
    public static void seedTheInquiry(Backend backend, String storeName, int itemCount, String quoteItems) {
        backend.collection("quotationBasicInfos").add(json("{'qualityShowType': 'ALL', 'insuranceCompanyCode': '', 'insuranceCompanyShortName': '', 'remarks': '', 'supplementResourcesTips': '', 'seriesZh': '', 'seriesEn': '', 'locationName': '', 'carBrandId': 'B1', 'carBrandName': '大众', 'carModelId': '', 'carModelName': '朗逸 2019', 'epcModelCode': '', 'epcModelName': '', 'seriesId': '', 'locationId': '', 'contactNumber': '', 'createdBy': '', 'createdName': '', 'expiredDesc': '', 'inquiryAddress': '', 'inquiryId': 'Q1', 'inquiryType': 'NORMAL', 'statusDesc': '', 'statusId': 'QUOTING', 'invoiceType': '', 'remarkForStatusChanged': '', 'vinPicture': '', 'saleModelName': '', 'saleModelCode': '', 'provinceGeoId': '', 'cityGeoId': '', 'countyGeoId': '', 'villageGeoId': '', 'addressId': '', 'originalAssortDes': '', 'markedType': 'NORMAL', vin:'LSVAB1234567890', quoteNumber:1, unquoteNumber:0, inquiryVinModifyRecord:{}}"));
        backend.collection("quotationNeeds").add(json("{inquiryId:'Q1', userNeeds:[{needId:'N1', needsName:'刹车片', quantity:1, remark:'',"
                + " statusDesc:'已报价', statusId:'QUOTED', images:[], buyTypeId:'', buyTypeName:'', buyRemark:'', relationshipTypeName:'',"
                + " supplementResourceList:[], decodeResults:[{decodeResultId:'D1', partsName:'前刹车片', partsNum:'OE-1', quantity:1,"
                + " statusId:'QUOTED', statusDesc:'已报价', layers:[{layerId:'L1', layerName:'原厂', layerCode:'ORIGINAL', layerDescription:'',"
                + " layerDescriptionHref:'', layerNameUrl:'', labelAds:[], subLayersNew:[{subLayerId:'SL1', subLayerName:'原厂', status4sValue:'',"
                + " isFastOeParts:false, isRare:false, subLayerSortIndex:0, brandCode:'BOSCH', brandName:'博世', qualityCode:'ORIGINAL_BRAND',"
                + " qualityName:'原厂', sortAd:{adIds:[], notes:'', promotionSource:''}, labelAds:[], isShowAdvFlag:false, storeLayers:[{storeId:'S1', quoteItems:["
                + quoteItems + "]}]}]}]}]}]}"));
        backend.collection("quotationStores").add(json("{inquiryId:'Q1', quoteNumber:1, unquoteNumber:0, inquiryStoreInfos:[{storeId:'S1',"
                + " storeName:'" + storeName + "', supplierCompanyId:'C1', quoteStatusId:'QUOTED', quoteStatusName:'已报价', quoteNeedNumber:1, itemCount:" + itemCount + "}]}"));
    }

    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    private static void layOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** The texts of a view and all views inside it, in layout order. */
    public static java.util.List<String> texts(View view) {
        java.util.List<String> found = new java.util.ArrayList<>();
        if (view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                found.addAll(texts(group.getChildAt(i)));
            }
        }
        return found;
    }

    /**
     * Opens the quotation result screen of inquiry Q1 as its route does and taps the part tab's
     * first quote (the row after the decoded part).
     */
    public static CECQuotationResultTabActivity openTheResultScreenAndTapTheFirstQuote() {
        return openTheResultScreenAndTapTheFirstQuote(new Intent(RuntimeEnvironment.getApplication(), CECQuotationResultTabActivity.class)
                .putExtra("protocolUri", RouteNavigator.buildNativeUri("/inquiry/quotationResult", "{\"inquiryId\":\"Q1\"}")));
    }

    /** Builds the quotation result screen from the intent that started it and taps the part tab's first quote. */
    public static CECQuotationResultTabActivity openTheResultScreenAndTapTheFirstQuote(Intent intent) {
        CECQuotationResultTabActivity activity = Robolectric.buildActivity(CECQuotationResultTabActivity.class, intent).setup().visible().get();
        InfraWait.until(() -> {
            if (activity.replacementFragment == null || activity.replacementFragment.getView() == null
                    || activity.replacementFragment.recyclerView == null || activity.replacementFragment.recyclerView.getLayoutManager() == null) {
                return false;
            }
            layOut(activity.replacementFragment.getView());
            return activity.replacementFragment.recyclerView.getLayoutManager().findViewByPosition(1) != null;
        });
        // The wait runs the looper once more, and a list the screen's later answers repost then is
        // rebound only at the next layout: the row found inside the wait may be detached or have no
        // adapter position, and a tap on it is dropped. Lay the list out again and take the row now.
        layOut(activity.replacementFragment.getView());
        View quote = activity.replacementFragment.recyclerView.getLayoutManager().findViewByPosition(1);

        float x = quote.getLeft() + quote.getWidth() / 2f;
        float y = quote.getTop() + quote.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        activity.replacementFragment.recyclerView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.replacementFragment.recyclerView.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
        return activity;
    }

    @Test
    public void pickingAQuoteShowsWhatThePickIsWorthAfterTheStoresDiscount() {
        CECQuotationResultTabActivity activity = openTheResultScreenAndTapTheFirstQuote();

        // The bar shows the server's answer once it says what the discount saved.
        InfraWait.until(() -> !backend.collection("discountCalculations").isEmpty()
                && texts(activity.favourDetailView).stream().anyMatch(s -> s.contains("已优惠")));
        // The picked quote went to the server at its price without invoice, from its warehouse.
        JsonObject picked = backend.collection("discountCalculations").get(0).getAsJsonArray("productItems").get(0).getAsJsonObject();
        assertEquals("P1", picked.get("productId").getAsString());
        assertEquals("S1", picked.get("storeId").getAsString());
        assertEquals(90.0, picked.get("baseUnitPrice").getAsDouble(), 0.001);
        assertEquals("F1", picked.get("facilityId").getAsString());

        assertEquals(View.VISIBLE, activity.favourDetailView.getVisibility());
        // The bar shows what is paid, the struck-out original total and what the discount saved.
        java.util.List<String> shown = texts(activity.favourDetailView);
        assertTrue(shown.toString(), shown.contains("¥70.00"));
        assertTrue(shown.toString(), shown.contains("90.00"));
        assertTrue(shown.toString(), shown.stream().anyMatch(s -> s.contains("已优惠") && s.endsWith("20.00")));
    }

    /** A quote without stock, bound where a two-warehouse quote was, offers no warehouse to pick. */
    @Test
    public void aQuoteWithoutStockOffersNoWarehouseOfTheRowBefore() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Gson gson = new Gson();
        CECQuoteItemV3Bean twoWarehouses = gson.fromJson("{quotationProductId:'P1', partType:'ORIGINAL_PARTS', price:'100.00', btPrice:'90.00',"
                + " stockInfo:[{facilityId:'F1', facilityName:'杭州仓', isDefault:true, availableToPromiseTotal:5},"
                + " {facilityId:'F2', facilityName:'上海仓', isDefault:false, availableToPromiseTotal:3}]}", CECQuoteItemV3Bean.class);
        CECQuoteItemV3Bean noStock = gson.fromJson("{quotationProductId:'P2', partType:'ORIGINAL_PARTS', price:'80.00', btPrice:'70.00'}",
                CECQuoteItemV3Bean.class);
        CECFavourMoreDetailAdapterV3 adapter = new CECFavourMoreDetailAdapterV3(activity, new ArrayList<>(List.of(
                new QuoteItemV3Item(twoWarehouses, false, false), new QuoteItemV3Item(noStock, true, false))));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        BaseViewHolder row = adapter.onCreateViewHolder(list, 263);
        adapter.onBindViewHolder(row, 0);
        TextView stock = row.itemView.findViewById(com.cassdk.quotationV3.R.id.tv_stock_info);
        assertTrue(stock.hasOnClickListeners());

        adapter.onBindViewHolder(row, 1);
        assertEquals("", stock.getText().toString());
        assertFalse(stock.hasOnClickListeners());
    }
}
