/*
 * Runs DraftListViewModel against a local fake backend seeded with drafts, waiting on its LiveData
 * by idling the main looper in a polling loop. The first test checks one page's order, month
 * labels, first and last-of-month flags and date text. It then deletes a draft and inspects the
 * recorded request. The second test checks the paging parameters of an empty first request and the
 * result of deleting an unknown id.
 */
package inquiry.draft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.google.gson.JsonObject;
import com.velrovex.inquiry.share.draftList.bean.CECBraroZoListResponseBean;

import java.util.Calendar;
import java.util.List;

import app.base.viewmodel.LoadState;
import app.config.EnvConfig;
import app.config.ServerRedirectInterceptor;
import app.network.ClientConfigFactory;
import app.network.HttpClientManager;
import backend.Backend;
import inquiry.draft.viewmodel.DraftListViewModel;
import okhttp3.Interceptor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The car-owner quote draft list: pages come from the backend newest first, grouped by month
 * (this year's months without the year); deleting a draft removes it from the backend and reports
 * its position; an empty first page is EMPTY.
 */
@RunWith(RobolectricTestRunner.class)
public class InquiryShareDraftListTest {

    private final Backend backend = new Backend();

    @Before
    public void pointTheAppAtTheBackend() throws Exception {
        EnvConfig.setServer(backend.start());
        // The HTTP client config is process-wide, so it is built only on the first test; later
        // tests keep it and only the server address changes.
        if (HttpClientManager.Companion.getConfig() == null) {
            Application app = RuntimeEnvironment.getApplication();
            ClientConfigFactory.ClientConfig config = ClientConfigFactory.INSTANCE.createConfig(app, EnvConfig.baseUrl, true);
            config.setInterceptors(new Interceptor[]{new ServerRedirectInterceptor()});
            HttpClientManager.Companion.init(config);
        }
    }

    @After
    public void stop() {
        backend.close();
    }

    /**
     * Polls up to 200 times, idling the main looper and sleeping 25 ms each round, so it gives up
     * after about 5 seconds and then returns null.
     */
    private static <T> T await(LiveData<T> data) throws InterruptedException {
        for (int i = 0; i < 200 && data.getValue() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return data.getValue();
    }

    private void draft(String id, long sharedAt) {
        JsonObject draft = new JsonObject();
        draft.addProperty("draftId", id);
        draft.addProperty("sharedAt", sharedAt);
        backend.collection("carOwnerDrafts").add(draft);
    }

    /**
     * Calendar months are zero-based, hence month - 1; at(y, 1, 3) is 3 January of y at 12:00:00
     * local time, with milliseconds left from the current clock.
     */
    private static long at(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, day, 12, 0, 0);
        return c.getTimeInMillis();
    }

    @Test
    public void draftsArriveGroupedByMonthAndADeletedOneLeavesTheBackend() throws Exception {
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        // Two drafts in January of this year and one in December of the previous year, so the page
        // spans two month groups.
        draft("a", at(thisYear, 1, 3));
        draft("b", at(thisYear, 1, 20));
        draft("c", at(thisYear - 1, 12, 5));
        DraftListViewModel viewModel = new DraftListViewModel(RuntimeEnvironment.getApplication());

        viewModel.loadNextPage();
        List<CECBraroZoListResponseBean.ContentBean> drafts = await(viewModel.getDraftListResult()).getContent();

        assertEquals(3, drafts.size());
        // Newest first: b (January 20) precedes a (January 3), and c from last December comes
        // last.
        assertEquals("b", drafts.get(0).getDraftId());
        assertEquals("01月", drafts.get(0).getMonth());
        assertTrue(drafts.get(0).isFirstItemOfTheMonth());
        // Index 1 is draft a, the last of the two January drafts.
        assertTrue(drafts.get(1).isLastItemOfTheMonth());
        assertEquals((thisYear - 1) + "年12月", drafts.get(2).getMonth());
        assertTrue(drafts.get(2).isFirstItemOfTheMonth());
        assertEquals("12-05", drafts.get(2).getDate());
        // All three drafts fit in one page, so no further page is expected.
        assertFalse(viewModel.isHasMore());
        assertEquals(LoadState.SUCCESS, viewModel.getStateLiveData().getValue());

        viewModel.deleteDraft("a", 1);
        // The delete result echoes the position passed in, 1 here.
        assertEquals(Integer.valueOf(1), await(viewModel.getDeleteResult()));
        assertEquals(2, backend.collection("carOwnerDrafts").size());
        // Request 0 was the page load, so the delete is request 1, and it addresses the draft by
        // id in the path.
        assertEquals("DELETE", backend.requests.get(1).method);
        assertEquals("/carowner_quote/draft/a", backend.requests.get(1).path);
    }

    @Test
    public void anEmptyFirstPageIsEmptyAndAnUnknownDraftFailsToDelete() throws Exception {
        DraftListViewModel viewModel = new DraftListViewModel(RuntimeEnvironment.getApplication());

        viewModel.loadNextPage();
        // EMPTY is a state rather than a value that turns non-null, so this waits with its own
        // loop instead of await.
        for (int i = 0; i < 200 && viewModel.getStateLiveData().getValue() != LoadState.EMPTY; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(LoadState.EMPTY, viewModel.getStateLiveData().getValue());
        // Paging starts at page 0 with 20 drafts per page.
        assertEquals("0", backend.requests.get(0).query.get("pageNum"));
        assertEquals("20", backend.requests.get(0).query.get("pageSize"));

        viewModel.deleteDraft("missing", 4);
        // An id the backend does not hold reports -1 instead of a position.
        assertEquals(Integer.valueOf(-1), await(viewModel.getDeleteResult()));
    }
}
