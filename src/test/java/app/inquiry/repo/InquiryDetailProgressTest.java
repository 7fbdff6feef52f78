/*
 * Seeds inquiry progress and inquiry records into a Backend started by the test and drives the two
 * view models against it, waiting for their LiveData to post. The progress test passes the posted
 * InquiryInfo to QuoteListBuilder and checks the order, titles and texts of the store rows. The
 * other tests check the request's query, the empty and unknown cases, and the voice inquiry
 * lookup.
 */
package app.inquiry.repo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.inquiry.bean.InquiryBean;
import app.inquiry.quote.QuoteListBuilder;
import app.inquiry2.InquiryInfo;
import app.inquiry2.QuoteItem;
import app.inquiry2.QuoteItem2;
import app.inquiry2.TitledItem;
import app.network.InfraWait;
import app.quotation4.PlatformUikitRecentQuoteTest;
import app.voice.VoiceInquiryViewModel;
import backend.Backend;

/** Quote progress of one inquiry, its store list, and the inquiry loaded for the voice view. */
@RunWith(RobolectricTestRunner.class)
public class InquiryDetailProgressTest {

    private final Backend backend = new Backend();
    private Application app;

    @Before
    public void start() throws Exception {
        PlatformUikitRecentQuoteTest.pointTheAppAt(backend);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stop() {
        backend.close();
    }

    @Test
    public void progressOfASimpleInquiryBuildsTheStoreListUnquotedFirst() throws Exception {
        // One store has quoted, with 3 quoted needs and 1 unquoted need, and two stores have not:
        // one is waiting to quote and one is unclaimed; the quoted store's 3 becomes the total
        // quote count.
        backend.collection("inquiryProgress").add(JsonParser.parseString("{inquiryId:'I1',simple:true,vin:'LSV123',"
                + "quoteLists:[{storeId:'S1',storeName:'甲',quoteStatusId:'QUOTE',quoteNeedNumber:'3',unquoteNeedNumber:'1'}],"
                + "unquoteLists:[{storeId:'S2',quoteStatusId:'UNQUOTE',itemCount:'5'},{storeId:'S3',quoteStatusId:'UNCLAIMED'}]}").getAsJsonObject());
        InquiryViewModel viewModel = new InquiryViewModel(app);
        List<InquiryInfo> posted = new ArrayList<>();
        viewModel.getQuotationResult().observeForever(posted::add);

        // The simple-result type sends the request to the simple inquiry progress path checked
        // below, and the observer collects every posted value.
        viewModel.requestQuotation("quotationSimpleResult", "I1");
        InfraWait.until(() -> posted.size() == 1);
        InquiryInfo info = posted.get(0);
        assertEquals("/simple_inquiry/progress_info", backend.requests.get(0).path);
        assertEquals(3, info.getTotalQuoteCount());

        // The five rows are a title for the two unquoted stores, then S2 and S3, then a title for
        // the one quoted store, then S1; only the unquoted title carries the inquiry id.
        List<QuoteItem> rows = QuoteListBuilder.buildInquiryList("I1", info);
        assertEquals(5, rows.size());
        assertEquals("2家待报价", ((TitledItem) rows.get(0)).getTitle().toString());
        assertEquals("I1", ((TitledItem) rows.get(0)).getInquiryId());
        assertEquals("S2", ((QuoteItem2) rows.get(1)).getStoreId());
        assertEquals("1家报价完成", ((TitledItem) rows.get(3)).getTitle().toString());
        assertNull(((TitledItem) rows.get(3)).getInquiryId());
        // The quote text separates its numbers with no-break spaces, which are turned into plain
        // spaces before comparing; the 3 and 1 come from the quoted store's need counts.
        assertEquals("报出  3  缺货  1", ((QuoteItem2) rows.get(4)).getQuotationText().toString().replace('\u00a0', ' '));
    }

    @Test
    public void aFullInquirySendsThePlatformAndAnUnknownOnePostsNull() throws Exception {
        backend.collection("inquiryProgress").add(JsonParser.parseString("{inquiryId:'I2',unquoteLists:[]}").getAsJsonObject());
        InquiryViewModel viewModel = new InquiryViewModel(app);
        List<InquiryInfo> posted = new ArrayList<>();
        viewModel.getQuotationResult().observeForever(posted::add);

        // A null type takes the full inquiry request, which sends platform=ANDROID; an empty
        // unquote list yields an info whose isEmpty is true, and for that info the builder gives
        // null instead of rows.
        viewModel.requestQuotation(null, "I2");
        InfraWait.until(() -> posted.size() == 1);
        assertEquals("ANDROID", backend.requests.get(0).query.get("platform"));
        assertTrue(posted.get(0).isEmpty());
        assertNull(QuoteListBuilder.buildInquiryList("I2", posted.get(0)));

        // An unknown id still posts a value, null, so the observer sees a second entry.
        viewModel.requestQuotation(null, "NOPE");
        InfraWait.until(() -> posted.size() == 2);
        assertNull(posted.get(1));
    }

    @Test
    public void theVoiceInquiryIsLoadedById() throws Exception {
        backend.collection("inquiries").add(JsonParser.parseString("{inquiryId:'V7',vin:'LFV999',inquiryStatusId:'QUOTING'}").getAsJsonObject());
        VoiceInquiryViewModel viewModel = new VoiceInquiryViewModel(app);
        List<InquiryBean> posted = new ArrayList<>();
        viewModel.getResult().observeForever(posted::add);

        // The empty id sends no request, as the single recorded request shows; only V7 is fetched
        // and posted.
        viewModel.requestVoice("");
        viewModel.requestVoice("V7");
        InfraWait.until(() -> posted.size() == 1);
        assertEquals(1, backend.requests.size());
        assertEquals("ANDROID", backend.requests.get(0).query.get("platform"));
        assertEquals("LFV999", posted.get(0).getVin());
    }
}
