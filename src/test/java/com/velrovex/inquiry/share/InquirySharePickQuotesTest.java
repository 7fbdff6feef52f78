package com.velrovex.inquiry.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velrovex.inquiry.quotation.bean.CECQuotationBaseBean;
import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean;
import com.velrovex.inquiry.quotation.widget.CECQuotationRecyclerView;
import listener.ItemClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.apptype.AppApplication;
import app.bootstrap.AppBootstrap;
import app.config.EnvConfig;
import app.network.InfraWait;
import app.network.NetworkSetup;
import app.resids.IdRes;
import app.route.RouteNavigator;
import backend.Backend;
import clickguard.ClickGuard;
import com.velrovex.inquiry.share.history.CECInquiryShareSingleHistoryActivity;
import com.velrovex.inquiry.quotation.adapter.CECFavourDetailAdapter.CassCouponsHeaderItem;
import com.velrovex.inquiry.share.widget.CECShareFavourDetailView;
import inquiry.bean.InquiryRequest;

/**
 * The quote pick page (/inquiry/selectCarOwnerQuotes): it lists the quotes the server holds for the
 * inquiry; the user picks quotes (one per OE: a second pick under the same OE replaces the first)
 * and confirms. Opened from the car-owner quote page (type 2) it hands the picked quotes back; opened
 * to share (type 5) it creates the share quotation on the server, which the share history then shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class InquirySharePickQuotesTest {

    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new Backend();
        EnvConfig.setServer(backend.start());
        // As the app's start does (the share opens the quotation page by its route).
        AppBootstrap.initialize(RuntimeEnvironment.getApplication(), false);
        NetworkSetup.INSTANCE.init(RuntimeEnvironment.getApplication());
        com.facebook.drawee.backends.pipeline.Fresco.initialize(RuntimeEnvironment.getApplication());
        // The inquiry's quote results as the server holds them: one need, one OE, three quotes
        // (QC has no stock left).
        backend.collection("carOwnerQuoteResults").add(json("{inquiryId:'I1',statusId:'QUOTE',vin:'LSVAA4182E2000001',"
                + "saleModelName:'朗逸 1.6L',carBrandName:'大众',carBrandId:'VW',cityGeoId:'330100',provinceGeoId:'330000',"
                + "inquiryQuoteStores:[{storeId:'S1',supplierCompanyId:'C1',buyStatus:'Y'},{storeId:'S2',supplierCompanyId:'C2'}],"
                + "needs:[{needId:'N1',needsName:'刹车片',statusId:'QUOTE',oeResults:[{statusId:'QUOTE',partsName:'前刹车片',partsNum:'1K0698151',"
                + "quoteResults:["
                + quote("QA", "S1", "C1", "120") + ","
                + quote("QB", "S2", "C2", "90") + ","
                + "{quoteId:'QC',storeId:'S2',supplierCompanyId:'C2',storeName:'S2',price:'80',btPrice:'80',partType:'BRAND_PARTS'}"
                + "]}]}]}"));
        backend.collection("supplierCompanies").add(json("{companyId:'C1',displayName:'杭州汽配',cityGeoId:'330100',provinceGeoId:'330000'}"));
        backend.collection("supplierCompanies").add(json("{companyId:'C2',displayName:'宁波汽配',cityGeoId:'330200',provinceGeoId:'330000'}"));
    }

    @After
    public void stopBackend() {
        backend.close();
    }

    /** Pick a quote for the car-owner quote page; a second pick under the same OE replaces it; confirm hands it back. */
    @Test
    public void pickedQuoteIsHandedBack() throws Exception {
        CECInquiryQuoteResultShareActivity activity = openForTheCarOwnerQuotePage();

        ClickGuard.INSTANCE.setCanClick(true);
        tapQuote(activity, "QA");
        tapQuote(activity, "QB");
        assertEquals(1, activity.collectSelectedQuotes().size());
        assertEquals("QB", quoteId(activity.collectSelectedQuotes().get(0)));

        // A quote whose store has no stock left can't be picked.
        tapQuote(activity, "QC");
        assertEquals("来晚一步，商家库存不足了～", ShadowToast.getTextOfLatestToast());
        assertEquals(1, activity.collectSelectedQuotes().size());

        activity.favourDetailView.confirmButton.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        InquiryRequest picked = (InquiryRequest) shadowOf(activity).getResultIntent().getSerializableExtra("params");
        assertEquals("I1", picked.getInquiryId());
        assertEquals(1, picked.getSelectedAccessItems().size());
        assertEquals("QB", picked.getSelectedAccessItems().get(0).getQuoteId());
        assertTrue(activity.isFinishing());
    }

    /** The picked quote's favour detail takes off the largest of the garage's coupons that its total reaches. */
    @Test
    public void pickedQuoteShowsTheCouponItReaches() throws Exception {
        backend.collection("cassCoupons").add(json("{couponId:'CP1',couponName:'满100减10',couponAmount:10,requirementAmount:100}"));
        backend.collection("cassCoupons").add(json("{couponId:'CP2',couponName:'满500减80',couponAmount:80,requirementAmount:500}"));
        CECInquiryQuoteResultShareActivity activity = openForTheCarOwnerQuotePage();

        ClickGuard.INSTANCE.setCanClick(true);
        tapQuote(activity, "QA");
        CECShareFavourDetailView favour = activity.favourDetailView;
        InfraWait.until(() -> favour.discountAmountView.getVisibility() == View.VISIBLE);

        assertEquals("¥10.00", favour.discountAmountView.getText().toString());
        assertTrue(favour.originalAmountView.getText().toString(), favour.originalAmountView.getText().toString().startsWith("¥120.00"));
        CassCouponsHeaderItem coupons = (CassCouponsHeaderItem) favour.adapter.getData().get(favour.adapter.getData().size() - 1);
        assertEquals(1, coupons.getCassCoupons().size());
        assertEquals("CP1", coupons.getCassCoupons().get(0).getCouponId());
        JsonObject sent = backend.collection("favourDetailRequests").get(backend.collection("favourDetailRequests").size() - 1);
        assertEquals("I1", sent.get("inquiryId").getAsString());
        assertEquals(1, sent.getAsJsonArray("items").size());
    }

    /** A quote with box fees sends its at fee under price type A and its bt fee under B, as the store's price type reads them. */
    @Test
    public void pickedQuoteSendsEachBoxFeeUnderItsPriceType() throws Exception {
        JsonObject qa = backend.collection("carOwnerQuoteResults").get(0).getAsJsonArray("needs").get(0).getAsJsonObject()
                .getAsJsonArray("oeResults").get(0).getAsJsonObject().getAsJsonArray("quoteResults").get(0).getAsJsonObject();
        qa.addProperty("atBoxFee", "5");
        qa.addProperty("btBoxFee", "3");
        CECInquiryQuoteResultShareActivity activity = openForTheCarOwnerQuotePage();

        ClickGuard.INSTANCE.setCanClick(true);
        tapQuote(activity, "QA");
        InfraWait.until(() -> !backend.collection("favourDetailRequests").isEmpty());
        JsonObject sent = backend.collection("favourDetailRequests").get(backend.collection("favourDetailRequests").size() - 1);
        com.google.gson.JsonArray fees = sent.getAsJsonArray("items").get(0).getAsJsonObject().getAsJsonArray("quoteAdjustments");
        assertEquals("A", fees.get(0).getAsJsonObject().get("invoiceType").getAsString());
        assertEquals("5", fees.get(0).getAsJsonObject().get("sellerAdjustment").getAsString());
        assertEquals("B", fees.get(1).getAsJsonObject().get("invoiceType").getAsString());
        assertEquals("3", fees.get(1).getAsJsonObject().get("sellerAdjustment").getAsString());
    }

    /** Opening the picked quote's favour detail: the coupon row keeps its label and shows the coupon taken off beside it. */
    @Test
    public void favourDetailCouponRowShowsTheAmountBesideItsLabel() throws Exception {
        backend.collection("cassCoupons").add(json("{couponId:'CP1',couponName:'满100减10',couponAmount:10,requirementAmount:100}"));
        CECInquiryQuoteResultShareActivity activity = openForTheCarOwnerQuotePage();

        ClickGuard.INSTANCE.setCanClick(true);
        tapQuote(activity, "QA");
        CECShareFavourDetailView favour = activity.favourDetailView;
        InfraWait.until(() -> favour.discountAmountView.getVisibility() == View.VISIBLE);
        favour.toggleLayout.performClick();
        int header = favour.adapter.getData().size() - 1;
        favour.recyclerView.scrollToPosition(header);
        InfraWait.until(() -> favour.recyclerView.getLayoutManager().findViewByPosition(header) != null);

        View row = favour.recyclerView.getLayoutManager().findViewByPosition(header);
        assertEquals("优惠券", ((TextView) row.findViewById(IdRes.cassCouponsLabelId)).getText().toString());
        assertEquals("¥10.00", ((TextView) row.findViewById(IdRes.cassCouponTextId)).getText().toString());
    }

    /** Share — opened by its route with type 5, the picked quote goes into a share quotation on the server. */
    @Test
    public void pickedQuoteIsShared() throws Exception {
        // As InquirySupplementTracker.selectOwnerQuotesType5 opens it: the native route with its query.
        String query = "{\"inquiryId\":\"I1\",\"type\":5}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CECInquiryQuoteResultShareActivity.class)
                .putExtra("protocolUri", "hqdprice://native/inquiry/selectCarOwnerQuotes?query=" + Uri.encode(query));
        CECInquiryQuoteResultShareActivity activity = open(intent);

        ClickGuard.INSTANCE.setCanClick(true);
        tapQuote(activity, "QA");
        activity.favourDetailView.confirmButton.performClick();

        InfraWait.until(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals(1, backend.collection("quotationRecords").size());
        Backend.Request shared = null;
        for (Backend.Request r : backend.requests) {
            if (r.path.endsWith("inquiry-create-quotation")) shared = r;
        }
        assertNotNull(shared);
        assertTrue(shared.body, shared.body.contains("QA"));
        assertFalse(shared.body, shared.body.contains("QB"));

        // The inquiry's share history finds the record again.
        Intent history = new Intent(RuntimeEnvironment.getApplication(), CECInquiryShareSingleHistoryActivity.class)
                .putExtra("protocolUri", RouteNavigator.buildNativeUri("/inquiry/singleHistory", "{\"inquiryId\":\"I1\",\"isNewShare\":false}"));
        CECInquiryShareSingleHistoryActivity page = Robolectric.buildActivity(CECInquiryShareSingleHistoryActivity.class, history).setup().get();
        InfraWait.until(() -> page.quotation != null);
        assertEquals(backend.collection("quotationRecords").get(0).get("quotationId").getAsString(), page.quotation.getQuotationId());
    }

    /** A quote the server sends without a price doesn't stop the other quotes of its OE from counting in the store totals. */
    @Test
    public void aQuoteWithoutPriceLeavesTheOtherStoreTotals() throws Exception {
        JsonObject oe = backend.collection("carOwnerQuoteResults").get(0).getAsJsonArray("needs").get(0).getAsJsonObject()
                .getAsJsonArray("oeResults").get(0).getAsJsonObject();
        com.google.gson.JsonArray quotes = new com.google.gson.JsonArray();
        quotes.add(json("{quoteId:'Q0',storeId:'S2',supplierCompanyId:'C2',storeName:'S2',quantity:1,partType:'BRAND_PARTS'}"));
        quotes.addAll(oe.getAsJsonArray("quoteResults"));
        oe.add("quoteResults", quotes);
        CECInquiryQuoteResultShareActivity activity = openForTheCarOwnerQuotePage();

        CECQuotationResultBean result = activity.quoteViewModel.getQuotation().getValue();
        assertEquals("S1", result.getInquiryQuoteStores().get(0).getStoreId());
        assertEquals("120", result.getInquiryQuoteStores().get(0).getTargetPrice());
    }

    /** Opens the page as the car-owner quote page does (applyUserNeeds): inquiry, type 2, the quotes it lists. */
    private static CECInquiryQuoteResultShareActivity openForTheCarOwnerQuotePage() throws Exception {
        return open(new Intent(RuntimeEnvironment.getApplication(), CECInquiryQuoteResultShareActivity.class)
                .putExtra("inquiryId", "I1")
                .putExtra("type", 2)
                .putExtra("selectedList", new ArrayList<String>()));
    }

    private static CECInquiryQuoteResultShareActivity open(Intent intent) throws Exception {
        CECInquiryQuoteResultShareActivity activity =
                Robolectric.buildActivity(CECInquiryQuoteResultShareActivity.class, intent).setup().visible().get();
        InfraWait.until(() -> rowOf(activity, "QA") >= 0);
        assertTrue("quotes listed", rowOf(activity, "QA") >= 0);
        return activity;
    }

    /** Taps the quote's row the way the list reports a tap: its item-click listener with the row's view. */
    private static void tapQuote(CECInquiryQuoteResultShareActivity activity, String quoteId) throws Exception {
        CECQuotationRecyclerView list = activity.recyclerView;
        int position = rowOf(activity, quoteId);
        list.scrollToPosition(position);
        InfraWait.until(() -> list.getLayoutManager().findViewByPosition(position) != null);
        View row = list.getLayoutManager().findViewByPosition(position);
        ItemClickListener listener = list.getOnItemClickListener();
        listener.onItemClick(list, row, position, list.getChildItemId(row));
        InfraWait.until(() -> true);
    }

    private static int rowOf(CECInquiryQuoteResultShareActivity activity, String quoteId) {
        RecyclerView.Adapter<?> adapter = activity.recyclerView.getAdapter();
        if (!(adapter instanceof app.quotation.ui.QuotationAdapter)) return -1;
        List<CECQuotationBaseBean> items = ((app.quotation.ui.QuotationAdapter) adapter).getItems();
        for (int i = 0; items != null && i < items.size(); i++) {
            if (quoteId.equals(quoteId(items.get(i)))) return i;
        }
        return -1;
    }

    private static String quoteId(CECQuotationBaseBean bean) {
        return bean instanceof CECQuotationResultBean.QuoteResults ? ((CECQuotationResultBean.QuoteResults) bean).getQuoteId() : null;
    }

    private static String quote(String id, String store, String company, String price) {
        return "{quoteId:'" + id + "',storeId:'" + store + "',storeName:'" + store + "',supplierCompanyId:'" + company
                + "',price:'" + price + "',btPrice:'" + price + "',quantity:1,partType:'BRAND_PARTS',"
                + "stockInfo:[{facilityId:'F" + id + "',facilityName:'仓库',isDefault:true,inventoryValue:'5'}]}";
    }

    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }
}
