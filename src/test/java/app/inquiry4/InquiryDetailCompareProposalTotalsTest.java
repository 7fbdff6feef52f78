/*
 * Seeds one quotation scheme on a Backend started by the test and loads it into
 * QuotationCartViewModel. It then binds a ProposalV3FlatProcessor built from hand-written inquiry
 * needs and reads the scheme's footer from the cart LiveData. The footer item carries the price
 * total in its store name and the longest arrival time, in days, in its position. Switching on
 * available-only rebuilds the cart.
 */
package app.inquiry4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velrovex.quotationV3.bean.CECQuoteItemV3Bean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.apptype.AppApplication;
import app.config.EnvConfig;
import app.feedback.model.InquiryBasicInfo;
import app.feedback.model.QuotationNeeds;
import app.inquiry8.ProposalV3FlatProcessor;
import app.network.InfraWait;
import app.network.NetworkSetup;
import app.quote.item.QuoteGroup;
import app.quote.item.QuoteListData;
import app.quote.item.QuoteStoreItem;
import backend.Backend;
import inquiry3.InquiryViewModel;
import io.reactivex.Completable;

/**
 * The sales proposal's per-scheme footer: the total of the scheme's quotes that can be picked and
 * are in stock, and the longest transfer time among them; in "available only" mode the rows
 * already ordered drop out of both and their quotes are unpicked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class InquiryDetailCompareProposalTotalsTest {

    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new Backend();
        EnvConfig.setServer(backend.start());
        NetworkSetup.INSTANCE.init(RuntimeEnvironment.getApplication());
        // One scheme (11) of store S1 over three needs: a front bumper (2 days), a headlight that
        // is already ordered (5 days) and a wiper whose quote is out of stock (9 days).
        backend.collection("quotationSchemes").add(json("{quotationId:'Q1',inquiryId:'I1',isOpenInvoice:false,"
                + "header:[{schemeItemId:11,storeId:'S1',storeName:'甲店',title:'方案一',schemeTypeId:'PRICE'}],rows:["
                + row("N1", "R1", "前杠", false, "QP1", 2) + "," + row("N2", "R2", "大灯", true, "QP2", 5) + ","
                + row("N3", "R3", "雨刮", false, "QP3", 9) + "]}"));
    }

    @After
    public void stopBackend() {
        backend.close();
    }

    @Test
    public void schemeTotalsCountPickableInStockQuotesAndAvailableOnlyDropsOrderedRows() {
        Application app = RuntimeEnvironment.getApplication();
        QuotationCartViewModel cart = new QuotationCartViewModel(app);
        // As the proposal's loader does: the scheme is fetched, then the quote tree is bound.
        Completable.create(emitter -> cart.fetchQuotation("Q1", emitter)).subscribe();
        // The Completable's emitter is handed to fetchQuotation, and subscribing starts the fetch;
        // the test then waits until the quotation LiveData holds a value.
        InfraWait.until(() -> cart.getQuotationLiveData().getValue() != null);

        ProposalV3FlatProcessor processor = new ProposalV3FlatProcessor();
        Gson gson = new Gson();
        InquiryBasicInfo basic = gson.fromJson("{inquiryId:'I1',isOpenInvoice:false,vin:'LSVAM4187C2184847'}", InquiryBasicInfo.class);
        // Decode ids R1 to R3 match the rows' resolveResultId, and quote ids QP1 to QP3 match
        // their userNeedsItemId. The prices and stock are 100.5 with 3 in stock, 90 with 1, and 40
        // with 0.
        QuotationNeeds needs = gson.fromJson("{userNeeds:[" + need("R1", "QP1", "100.5", 3) + ","
                + need("R2", "QP2", "90", 1) + "," + need("R3", "QP3", "40", 0) + "]}", QuotationNeeds.class);
        processor.initData(basic, needs, null, null);
        // The quote item map is keyed by quotationProductId; before binding, the headlight quote
        // is marked selected and labelled with scheme id 11.
        CECQuoteItemV3Bean headlight = (CECQuoteItemV3Bean) processor.getQuoteItemMap().get("QP2");
        headlight.getQss().setSelected(true);
        headlight.getQss().setLabel("11");
        cart.bindProcessor(processor, new InquiryViewModel(app));

        QuoteStoreItem footer = scheme(cart.getCartLiveData().getValue()).getStoreItem();
        assertNotNull(footer);
        // 190.50 is 100.5 for the bumper plus 90 for the headlight; the wiper's 40 is left out
        // because its stock is 0. The longest arrival time among the two counted rows is the
        // headlight's 5 days.
        assertEquals("190.50", footer.getStoreName());
        assertEquals(5, footer.getPosition());

        cart.setAvailableOnly(true);
        footer = scheme(cart.getCartLiveData().getValue()).getStoreItem();
        // With the ordered headlight dropped, only the bumper remains, giving 100.50 and 2 days,
        // and the headlight quote is no longer selected.
        assertEquals("100.50", footer.getStoreName());
        assertEquals(2, footer.getPosition());
        assertFalse(headlight.getQss().getSelected());
    }

    /**
     * Asserts that the cart holds exactly one group, the scheme, and returns it.
     */
    private static QuoteGroup scheme(QuoteListData data) {
        assertNotNull(data);
        assertEquals(1, data.getGroups().size());
        return data.getGroups().get(0);
    }

    /**
     * Builds a scheme row whose one scheme entry belongs to scheme 11 of store S1, is marked as
     * quoted and has its arrivalTime in days; the ordered argument sets showOrderedFlag.
     */
    private static String row(String needId, String resolveId, String part, boolean ordered, String quoteId, int days) {
        return "{userNeedsId:'" + needId + "',resolveResultId:'" + resolveId + "',partsName:'" + part + "',showOrderedFlag:" + ordered
                + ",schemeList:[{schemeItemId:11,resolveResultId:'" + resolveId + "',userNeedsItemId:'" + quoteId
                + "',storeQuoteItemStatusId:'QUOTE',storeId:'S1',storeName:'甲店',arrivalTime:" + days + "}]}";
    }

    /**
     * Builds a need whose single quote sits under decodeResults, layers, subLayersNew, storeLayers
     * and quoteItems. The quote has btPrice and price both set to the given value and one
     * warehouse whose available total is the given stock.
     */
    private static String need(String decodeId, String quoteId, String btPrice, int stock) {
        return "{decodeResults:[{decodeResultId:'" + decodeId + "',layers:[{subLayersNew:[{storeLayers:[{storeId:'S1',quoteItems:["
                + "{quotationProductId:'" + quoteId + "',storeId:'S1',storeName:'甲店',btPrice:'" + btPrice + "',price:'" + btPrice + "',"
                + "stockInfo:[{facilityId:'F1',facilityName:'一号仓',availableToPromiseTotal:" + stock + "}]}]}]}]}]}]}";
    }

    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }
}
