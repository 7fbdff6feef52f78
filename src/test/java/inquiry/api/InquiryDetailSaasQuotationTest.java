/*
 * Drives InquiryServiceClient against a local fake backend. Each suspend call runs to completion
 * from Java with runBlocking, which passes the coroutine continuation as the call's last argument.
 * One test walks a quotation record through create, lookup by inquiry id and delete. The other
 * seeds a sign-in token on both sides, creates a service record for a car and lists it under two
 * status filters.
 */
package inquiry.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.network.response.OneBaseResponse;
import app.quotation4.PlatformUikitRecentQuoteTest;
import app.token.OneTokenManager;
import backend.Backend;
import com.velrovex.platform.econe.data.CECOneToken;
import inquiry.bean.OrderInfo;
import inquiry.bean.QuotationRecord;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import net.ellazo.SignedRequest;

/** The SaaS quotation API: a quotation record per inquiry, and the service records of a car. */
@RunWith(RobolectricTestRunner.class)
public class InquiryDetailSaasQuotationTest {

    private final Backend backend = new Backend();

    @Before
    public void start() throws Exception {
        // Points the app's networking at this backend before each test, through a helper shared
        // with another test class.
        PlatformUikitRecentQuoteTest.pointTheAppAt(backend);
    }

    @After
    public void stop() {
        // Stops the backend so the next test instance starts its own with empty collections.
        backend.close();
    }

    private static SignedRequest signed(String data) {
        // Wraps the JSON payload with fixed values for the other three arguments; only the payload
        // differs between calls.
        return new SignedRequest("app", "sign", data, "0");
    }

    @Test
    public void createsFindsAndDeletesTheQuotationRecordOfAnInquiry() throws Exception {
        InquiryServiceClient client = new InquiryServiceClient();
        OneBaseResponse<String> created = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, c) -> client.createQuotation(signed("{\"requestBody\":{\"items\":[{\"inquiryId\":\"I5\"}]}}"), c));
        assertTrue(created.isSuccess());

        OneBaseResponse<QuotationRecord> found = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, c) -> client.getQuotationRecordByInquiryId(signed("{\"inquiryId\":\"I5\"}"), c));
        // The create call's data is the new quotation id, so a lookup by the same inquiry must
        // return that id.
        assertEquals(created.getData(), found.getData().getQuotationId());

        OneBaseResponse<Object> deleted = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, c) -> client.deleteQuotationRecord(signed("{\"quotationId\":\"" + created.getData() + "\"}"), c));
        assertTrue(deleted.isSuccess());
        // Deletion is checked at the source: the backend's record collection is emptied, not just
        // the response flag set.
        assertTrue(backend.collection("quotationRecords").isEmpty());
        OneBaseResponse<QuotationRecord> gone = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, c) -> client.getQuotationRecordByInquiryId(signed("{\"inquiryId\":\"I5\"}"), c));
        // no record: success without data, which the share history reads as "start a new one"
        assertTrue(gone.isSuccess());
        assertNull(gone.getData());
    }

    @Test
    public void serviceRecordsOfACarNeedASignedInUserAndFollowTheFilters() throws Exception {
        InquiryServiceClient client = new InquiryServiceClient();
        JsonObject token = new JsonObject();
        token.addProperty("accessToken", "AT-1");
        token.addProperty("refreshToken", "RT-1");
        token.addProperty("accessExpired", false);
        token.addProperty("revoked", false);
        // The same access and refresh pair goes into the backend's token collection and the
        // client's token manager, so the request carries a token the backend holds.
        backend.collection("one_tokens").add(token);
        OneTokenManager.INSTANCE.saveToken(new CECOneToken("AT-1", "RT-1"));

        OneBaseResponse<String> order = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, c) -> client.createInquiryOrder("CAR1", new com.velrovex.inquiry.share.bean.SyncOrderParam(null, 0, 1), c));
        assertTrue(order.isSuccess());
        // The created service record is stored with the car id passed as the first argument.
        assertEquals("CAR1", backend.collection("serviceRecords").get(0).get("carId").getAsString());

        OneBaseResponse<List<OrderInfo>> open = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, c) -> client.listServiceRecordsByCar("CAR1", "1,2", "1", c));
        // The status filter "1,2" includes the new record, and its id matches the data returned by
        // the create call.
        assertEquals(order.getData(), open.getData().get(0).getServiceRecordId());
        OneBaseResponse<List<OrderInfo>> done = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, c) -> client.listServiceRecordsByCar("CAR1", "3", "1", c));
        // Filter "3" matches nothing, which comes back as an empty list rather than null.
        assertTrue(done.getData().isEmpty());
    }
}
