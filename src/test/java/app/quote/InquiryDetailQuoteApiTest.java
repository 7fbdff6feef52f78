/*
 * Calls the quote API interfaces made by ApiClient directly, with blocking reads, against a
 * backend seeded with three car-owner quotes. It checks paging, keyword filtering, and cancelling
 * a quote, whose second attempt fails. It also loads one quotation's sales proposal. Each call is
 * read with blockingFirst, so the test thread waits for the reply with no looper idling.
 */
package app.quote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.network.ApiClient;
import app.quotation4.PlatformUikitRecentQuoteTest;
import app.quote.item.QuotationProposal;
import app.quote.model2.PagedResult;
import backend.Backend;
import quotation.api.QuotationApi;

/** The car-owner quote list (paged, by keyword), cancelling a quote, and a sales proposal. */
@RunWith(RobolectricTestRunner.class)
public class InquiryDetailQuoteApiTest {

    /**
     * A new backend for each test, so the quotes that setUp adds start from the same three.
     */
    private final Backend backend = new Backend();

    @Before
    public void start() throws Exception {
        PlatformUikitRecentQuoteTest.pointTheAppAt(backend);
        // Seeds C1 to C3 with inquiries I1 to I3. Only C2's remark holds the keyword used below,
        // and the others read the same.
        for (int i = 1; i <= 3; i++) {
            backend.collection("carOwnerQuotes").add(JsonParser.parseString(
                    "{carOwnerQuoteId:'C" + i + "',inquiryId:'I" + i + "',remark:'" + (i == 2 ? "宝马 刹车片" : "大众") + "'}").getAsJsonObject());
        }
    }

    @After
    public void stop() {
        backend.close();
    }

    @Test
    public void listsPagesAndKeywordsThenCancelsAQuote() {
        QuoteApi api = ApiClient.Companion.getInstance().create(QuoteApi.class);
        // Page 1 with size 2 and an empty keyword returns 2 of the 3 quotes, so it cannot be the
        // last page.
        PagedResult first = api.queryQuoteList(1, 2, "").blockingFirst().getData();
        assertEquals(2, first.getContent().size());
        assertFalse(first.isLast());
        PagedResult found = api.queryQuoteList(1, 20, "宝马").blockingFirst().getData();
        assertEquals("C2", found.getContent().get(0).getCarOwnerQuoteId());

        // Cancelling takes C2 out of the collection, so 3 quotes become 2.
        assertTrue(api.cancelQuote("C2").blockingFirst().getData().isSuccess());
        assertEquals(2, backend.collection("carOwnerQuotes").size());
        // A second cancel of the same id reports failure, because the quote is gone.
        assertFalse(api.cancelQuote("C2").blockingFirst().getData().isSuccess());
        // With C2 removed, the keyword that found it now finds nothing.
        assertTrue(api.queryQuoteList(1, 20, "宝马").blockingFirst().getData().getContent().isEmpty());
    }

    @Test
    public void loadsTheSalesProposalOfAQuotation() {
        // The proposal record is keyed by quotationId P9 and holds one header entry and no rows.
        backend.collection("quotationSchemes").add(JsonParser.parseString(
                "{quotationId:'P9',inquiryId:'I1',vin:'LSV1',header:[{storeName:'甲',title:'方案一'}],rows:[]}").getAsJsonObject());
        QuotationApi api = ApiClient.Companion.getInstance().create(QuotationApi.class);
        QuotationProposal proposal = api.getQuotationScheme("P9").blockingFirst().getData();
        assertEquals("I1", proposal.getInquiryId());
        assertEquals("方案一", proposal.getHeader().get(0).getTitle());
        // The id travels as the quotationId query parameter of the first recorded request.
        assertEquals("P9", backend.requests.get(0).query.get("quotationId"));
    }
}
