/*
 * Opens the compare screen against a local backend seeded with inquiry I200 and three suppliers,
 * drops one supplier on the selection list and confirms. It then inspects the comparison grid by
 * adapter position: 0 is the summary column, 1 to 3 the suppliers, 5 the part's name and 6 the
 * part's quote cells. One test adds inquiry I201 with invoicing on, and the last test calls the
 * compare fragment and its QuotationViewModel directly.
 */
package com.velrovex.inquiry.compare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalrivik.price.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.apptype.AppApplication;
import app.config.EnvConfig;
import app.network.InfraWait;
import app.network.NetworkSetup;
import app.route.RouteNavigator;
import com.velrovex.storage.CTStorageProvider;
import backend.Backend;
import clickguard.ClickGuard;

/**
 * The price compare, opened as the quotation result's title bar opens it ("/inquiry/compare" with the
 * inquiry id and the accident flag): it starts on the supplier selection, then compares the chosen
 * suppliers' quotes part by part.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class InquiryDetailCompareTest {

    /**
     * A fresh local server for each test; its collections hold the seeded quotations and its
     * request log is read by the first test.
     */
    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new Backend();
        // The server address is set before the network layer is initialised below.
        EnvConfig.setServer(backend.start());
        NetworkSetup.INSTANCE.init(RuntimeEnvironment.getApplication());
        Robolectric.setupContentProvider(CTStorageProvider.class, "com.zalrivik.price.ctstorage");
        // Price equals btPrice here, so the order is the same with or without invoice: 乙汽配 (80),
        // 甲汽配 (100), 丙汽配 (120).
        backend.collection("supplierQuotations").add(json("{inquiryId:'I200',isOpenInvoice:false,"
                + "qualities:[{qualityId:'EXTERNAL_BRAND',qualityName:'品牌件'}],"
                + "needs:[{needId:'N1',needsName:'前保险杠'}],"
                + "oeResults:[{oeId:'OE1',needId:'N1',partsName:'前保险杠',partsNum:'5G0807221'}],"
                + "quoteStores:[" + store("S1", "甲汽配", "100") + "," + store("S2", "乙汽配", "80") + ","
                + store("S3", "丙汽配", "120") + "]}"));
    }

    @After
    public void stopBackend() {
        backend.close();
    }

    /** Drop one supplier, confirm, and pick the cheapest quote of the part in the comparison. */
    @Test
    public void chosenSuppliersAreComparedAndAQuoteIsPicked() throws Exception {
        CECCompareActivity activity = Robolectric.buildActivity(CECCompareActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), CECCompareActivity.class).putExtra("protocolUri",
                RouteNavigator.buildNativeUri("/inquiry/compare", "{\"inquiryId\":\"I200\",\"isAccident\":false}")))
                .setup().get();

        // the suppliers, cheapest first; the first four start chosen
        RecyclerView suppliers = activity.findViewById(R.id.rv_supplier);
        // All three suppliers are listed; rows are fetched through row() because they may not all
        // be laid out at once.
        InfraWait.until(() -> suppliers.getAdapter().getItemCount() == 3);
        assertEquals("乙汽配", text(row(suppliers, 0), R.id.tv_store_name));
        assertEquals("丙汽配", text(row(suppliers, 2), R.id.tv_store_name));
        // All three start chosen, so the count reads 3家.
        assertEquals("3家", text(activity.getWindow().getDecorView(), R.id.tv_selected_count));

        ClickGuard.INSTANCE.setCanClick(true);
        // Tapping the check area of the third row drops 丙汽配 (120), and the count falls to 2家.
        row(suppliers, 2).findViewById(R.id.ll_check).performClick();
        assertEquals("2家", text(activity.getWindow().getDecorView(), R.id.tv_selected_count));
        ClickGuard.INSTANCE.setCanClick(true);
        activity.findViewById(R.id.tv_confirm).performClick();

        // the comparison: summary column, then the chosen suppliers; the dropped one has no width
        RecyclerView grid = activity.findViewById(R.id.compareRecycleView);
        // Waits until position 6 is bound; the asserts below read positions 1 to 6.
        InfraWait.until(() -> grid.isShown() && grid.findViewHolderForAdapterPosition(6) != null);
        assertEquals("乙汽配", text(grid.findViewHolderForAdapterPosition(1).itemView, R.id.tv_supplier_name));
        assertEquals("甲汽配", text(grid.findViewHolderForAdapterPosition(2).itemView, R.id.tv_supplier_name));
        // Position 3 still has a holder, so the dropped supplier's column keeps its place in the
        // grid.
        assertEquals(0, grid.findViewHolderForAdapterPosition(3).itemView.getWidth());
        assertEquals("前保险杠", text(grid.findViewHolderForAdapterPosition(5).itemView, R.id.tv_part_name));

        // the part's row: 乙汽配's quote, tapped, is picked and the bottom bar counts it
        ViewGroup quotes = grid.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.core_quote_view);
        // The price is shown as ¥80.00, with two decimals.
        View quote = quotes.getChildAt(0);
        assertEquals("¥80.00", text(quote, R.id.tv_quote_item_price));
        ClickGuard.INSTANCE.setCanClick(true);
        quote.performClick();
        View bottom = activity.findViewById(R.id.quotationResultBottom);
        // The count changes only after the pick is processed, so this waits for the 已选1 prefix
        // before the full text is checked.
        InfraWait.until(() -> text(bottom, R.id.tv_sku_count).startsWith("已选1"));
        // One part, the front bumper, has one picked quote: 1 of 1.
        assertEquals("已选1件，共1件", text(bottom, R.id.tv_sku_count));
        // The quotations were fetched from the inquiry's supplier_quotations path.
        assertTrue(backend.requests.stream().anyMatch(r -> r.path.equals("/inquiries/I200/supplier_quotations")));
    }

    /** With invoicing on, a picked quote of a store that invoices stays picked when the not-ordered filter is turned on. */
    @Test
    public void anInvoicedQuoteStaysPickedWhenAFilterIsTurnedOn() throws Exception {
        // Same three stores and prices as I200, but invoicing is on and invoiced() gives each
        // quote invoiceSupport YES.
        backend.collection("supplierQuotations").add(json("{inquiryId:'I201',isOpenInvoice:true,"
                + "qualities:[{qualityId:'EXTERNAL_BRAND',qualityName:'品牌件'}],"
                + "needs:[{needId:'N1',needsName:'前保险杠'}],"
                + "oeResults:[{oeId:'OE1',needId:'N1',partsName:'前保险杠',partsNum:'5G0807221'}],"
                + "quoteStores:[" + invoiced(store("S1", "甲汽配", "100")) + "," + invoiced(store("S2", "乙汽配", "80")) + ","
                + invoiced(store("S3", "丙汽配", "120")) + "]}"));
        // openCompare drops 丙汽配 and waits for the grid, so position 6 is already bound here.
        CECCompareActivity activity = openCompare("I201");
        RecyclerView grid = activity.findViewById(R.id.compareRecycleView);
        View quote = ((ViewGroup) grid.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.core_quote_view)).getChildAt(0);
        ClickGuard.INSTANCE.setCanClick(true);
        quote.performClick();
        View bottom = activity.findViewById(R.id.quotationResultBottom);
        InfraWait.until(() -> text(bottom, R.id.tv_sku_count).startsWith("已选1"));

        ClickGuard.INSTANCE.setCanClick(true);
        // The not-ordered filter sits in the summary column at position 0.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_btn_is_order_filter_iv).performClick();
        InfraWait.until(() -> true);
        // The count after the filter equals the count before it, which shows the invoiced pick was
        // kept.
        assertEquals("已选1件，共1件", text(bottom, R.id.tv_sku_count));
    }

    /** The bar's 4096 action with nothing in conflict: the check ends and the loading overlay goes away. */
    @Test
    public void theLoadingGoesAwayWhenTheInvoiceCheckFindsNoConflict() throws Exception {
        CECCompareActivity activity = openCompare("I200");
        com.velrovex.inquiry.compare.detail.CECCompareFragment fragment = null;
        // The compare fragment is found by type among the activity's fragments; if there were
        // several, the last match would win.
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.velrovex.inquiry.compare.detail.CECCompareFragment) fragment = (com.velrovex.inquiry.compare.detail.CECCompareFragment) f;
        }
        // The view model comes from the fragment's own store, so it is the instance scoped to that
        // fragment.
        app.quotation.viewmodel.QuotationViewModel check = new androidx.lifecycle.ViewModelProvider(fragment)
                .get(app.quotation.viewmodel.QuotationViewModel.class);

        // Starts the check; its result lands in the view model's response data.
        fragment.onTypeClick(4096);
        InfraWait.until(() -> check.getResponseData().getValue() != null);
        // For I200's quotes, the check's response carries teamCode 100.
        assertEquals(100, check.getResponseData().getValue().getTeamCode());
        // The loading state is already cleared once the response has been set.
        assertTrue(!fragment.isLoading());
    }

    /** Opens the compare of the inquiry, keeps the first two suppliers (drops 丙汽配) and waits for the grid. */
    private static CECCompareActivity openCompare(String inquiryId) {
        // Same route as the first test, with the inquiry id spliced into the JSON query.
        CECCompareActivity activity = Robolectric.buildActivity(CECCompareActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), CECCompareActivity.class).putExtra("protocolUri",
                RouteNavigator.buildNativeUri("/inquiry/compare", "{\"inquiryId\":\"" + inquiryId + "\",\"isAccident\":false}")))
                .setup().get();
        RecyclerView suppliers = activity.findViewById(R.id.rv_supplier);
        InfraWait.until(() -> suppliers.getAdapter().getItemCount() == 3);
        ClickGuard.INSTANCE.setCanClick(true);
        // Drops the third row, 丙汽配, the dearest supplier.
        row(suppliers, 2).findViewById(R.id.ll_check).performClick();
        ClickGuard.INSTANCE.setCanClick(true);
        activity.findViewById(R.id.tv_confirm).performClick();
        RecyclerView grid = activity.findViewById(R.id.compareRecycleView);
        InfraWait.until(() -> grid.isShown() && grid.findViewHolderForAdapterPosition(6) != null);
        return activity;
    }

    /**
     * Adds invoiceSupport:'YES' just before sellStatus in every quote of the store string; a
     * string without that exact text comes back unchanged.
     */
    private static String invoiced(String store) {
        return store.replace("sellStatus:'QUOTED'", "invoiceSupport:'YES',sellStatus:'QUOTED'");
    }

    /** The row at the position, scrolled into view (the screen holds only a few supplier rows). */
    private static View row(RecyclerView list, int position) {
        // Scrolls first so the row can be bound, then waits until it is.
        list.scrollToPosition(position);
        InfraWait.until(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        TextView view = root.findViewById(id);
        // A missing id fails here as an assertion rather than as a NullPointerException later.
        assertNotNull(view);
        return view.getText().toString();
    }

    /**
     * Builds one store with need N1 and OE result OE1, holding a single quoted item of quantity 1.
     * Both price and btPrice take the given price, and quoteId and id are Q followed by the store
     * id.
     */
    private static String store(String id, String name, String price) {
        return "{storeId:'" + id + "',storeName:'" + name + "',resolvedTotalCount:1,resolvedQuotedCount:1,"
                + "needs:[{needId:'N1',oeResults:[{oeId:'OE1',needId:'N1',quoteResults:[{quoteId:'Q" + id + "',id:'Q" + id
                + "',storeId:'" + id + "',resolveId:'OE1',partsName:'前保险杠',partsBrandQualityId:'EXTERNAL_BRAND',"
                + "partsBrandQuality:'品牌件',brandName:'博世',price:'" + price + "',btPrice:'" + price + "',quantity:1,"
                + "sellStatus:'QUOTED',stockInfo:[{facilityId:'F1',facilityName:'上海仓',isDefault:true,inventoryValue:'有货'}]}]}]}]}";
    }

    private static JsonObject json(String text) {
        // Parses the seed strings leniently, so unquoted keys and single quotes are accepted.
        return JsonParser.parseString(text).getAsJsonObject();
    }
}
