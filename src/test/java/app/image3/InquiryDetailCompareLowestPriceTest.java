package app.image3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.Gson;
import com.velrovex.inquiry.tabs.fragment.bean.CECSupplierQuotationBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.apptype.AppApplication;
import app.compare2.CompareItem;
import app.compare2.PartItem;
import app.compare2.PriceStoreItem;
import app.compare2.QualityItem;
import app.compare2.QuoteChildItem;

/**
 * The rule behind a store's "lowest price" button in the compare grid: for each part the store's
 * cheapest quote is picked (the invoiced price when invoicing, the price without invoice otherwise;
 * on equal prices the lower quality rank wins), and every other store's picks are dropped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class InquiryDetailCompareLowestPriceTest {

    @Test
    public void lowestPricePicksTheStoresCheapestQuoteAndClearsOtherStores() {
        CECSupplierQuotationBean bean = new Gson().fromJson("{inquiryId:'I300',isOpenInvoice:false,"
                + "oeResults:[{oeId:'OE1',needId:'N1',partsName:'前保险杠',partsNum:'P1'}],"
                + "needs:[{needId:'N1'}],"
                + "quoteStores:[" + store("S1", quote("QA", "S1", "EXTERNAL_BRAND", "100", "90") + ","
                + quote("QB", "S1", "INTERNAL_BRAND", "95", "92") + "," + quote("QC", "S1", "OTHER_BRAND", "95", "99"))
                + "," + store("S2", quote("QD", "S2", "EXTERNAL_BRAND", "120", "110")) + "]}",
                CECSupplierQuotationBean.class);
        ArrayList<CompareItem> items = QuoteConverter.INSTANCE.buildCompareItems(bean, true);
        ComparePriceState state = QuoteConverter.INSTANCE.buildFilterResult(items);
        PriceStoreItem s1 = store(state, "S1");
        PriceStoreItem s2 = store(state, "S2");

        // S2's own lowest price is on, and its quote picked
        s2.setLowestPriceSelected(true);
        state.applyStoreSelection("S2", false);
        assertEquals(List.of("QD"), selectedIds(state));

        // S1's lowest price without invoice: QA has the lowest btPrice; S2 loses its pick and flag
        s1.setLowestPriceSelected(true);
        state.applyStoreSelection("S1", false);
        assertEquals(List.of("QA"), selectedIds(state));
        assertFalse(s2.getLowestPriceSelected());

        // with invoice the price counts: QB and QC tie at 95, the internal brand outranks "other"
        state.applyStoreSelection("S1", true);
        assertEquals(List.of("QB"), selectedIds(state));

        // the flag off: the store's picks are dropped
        s1.setLowestPriceSelected(false);
        state.applyStoreSelection("S1", true);
        assertEquals(List.of(), selectedIds(state));
    }

    /** A quote without a price without invoice ranks after a priced one instead of breaking the sort. */
    @Test
    public void quoteWithoutBtPriceRanksAfterAPricedOne() {
        CECSupplierQuotationBean bean = new Gson().fromJson("{inquiryId:'I301',isOpenInvoice:false,"
                + "oeResults:[{oeId:'OE1',needId:'N1',partsName:'前保险杠',partsNum:'P1'}],"
                + "needs:[{needId:'N1'}],"
                + "quoteStores:[" + store("S1", "{quoteId:'QA',id:'QA',storeId:'S1',resolveId:'OE1',"
                + "partsBrandQualityId:'EXTERNAL_BRAND',price:'100',quantity:1,sellStatus:'QUOTED'},"
                + quote("QB", "S1", "EXTERNAL_BRAND", "95", "92")) + "]}",
                CECSupplierQuotationBean.class);
        ComparePriceState state = QuoteConverter.INSTANCE.buildFilterResult(QuoteConverter.INSTANCE.buildCompareItems(bean, true));

        store(state, "S1").setLowestPriceSelected(true);
        state.applyStoreSelection("S1", false);
        assertEquals(List.of("QB"), selectedIds(state));
    }

    /** A quality row is as tall as its tallest quote in each orientation: an equivalent-brand quote is 44 across, 28 upright. */
    @Test
    public void aQualityRowTakesItsQuotesHeightInEachOrientation() {
        CECSupplierQuotationBean bean = new Gson().fromJson("{inquiryId:'I301',isOpenInvoice:false,"
                + "oeResults:[{oeId:'OE1',needId:'N1',partsName:'前保险杠',partsNum:'P1'}],"
                + "needs:[{needId:'N1'}],"
                + "quoteStores:[" + store("S1", quote("QE", "S1", "EQUIVALENT_BRAND", "100", "90")) + "]}",
                CECSupplierQuotationBean.class);
        QualityItem quality = null;
        for (CompareItem item : QuoteConverter.INSTANCE.buildCompareItems(bean, true)) {
            if (item instanceof PartItem) quality = ((PartItem) item).getQualityList().get(0);
        }
        // orientation 0 is landscape, any other portrait
        assertEquals(44, quality.getCellHeight(0));
        assertEquals(28, quality.getCellHeight(1));
    }

    private static PriceStoreItem store(ComparePriceState state, String storeId) {
        for (PriceStoreItem store : state.getStoreList()) {
            if (storeId.equals(store.getStoreId())) return store;
        }
        throw new AssertionError("no store " + storeId);
    }

    private static List<String> selectedIds(ComparePriceState state) {
        List<String> ids = new ArrayList<>();
        for (QuoteChildItem quote : state.getSelectedQuotes()) ids.add(quote.getId());
        return ids;
    }

    private static String store(String id, String quotes) {
        return "{storeId:'" + id + "',storeName:'" + id + "',resolvedTotalCount:1,resolvedQuotedCount:1,"
                + "needs:[{needId:'N1',oeResults:[{oeId:'OE1',needId:'N1',quoteResults:[" + quotes + "]}]}]}";
    }

    private static String quote(String id, String storeId, String quality, String price, String btPrice) {
        return "{quoteId:'" + id + "',id:'" + id + "',storeId:'" + storeId + "',resolveId:'OE1',partsBrandQualityId:'"
                + quality + "',price:'" + price + "',btPrice:'" + btPrice + "',quantity:1,sellStatus:'QUOTED'}";
    }
}
