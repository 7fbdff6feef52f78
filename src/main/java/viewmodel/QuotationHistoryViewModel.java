package viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.base.viewmodel.BaseViewModel;
import app.base.viewmodel.LoadState;
import app.net.callback.BaseHttpObserver;
import app.network.ApiClient;
import app.network.SchedulerTransformer;
import app.network.response.BaseResponse;
import app.quote.QuoteApi;
import app.quote.model2.ApiResult;
import app.quote.model2.PagedResult;

/**
 * The quotes shared with car owners, page by page (pages count from 0), searched by a key, and
 * their cancelling. Each page's quotes get the date and month the list shows and are marked where
 * a month starts or ends inside the page; the screen joins months across pages.
 */
public class QuotationHistoryViewModel extends BaseViewModel {

    private static final int PAGE_SIZE = 20;

    private final QuoteApi api = ApiClient.Companion.getInstance().create(QuoteApi.class);
    /** The page that arrived, or null when loading it failed. */
    private final MutableLiveData<PagedResult> historyData = new MutableLiveData<>();
    /** After a cancel: the position of the cancelled quote, or -1 when cancelling failed. */
    private final MutableLiveData<Integer> itemPosition = new MutableLiveData<>();

    public QuotationHistoryViewModel(Application application) {
        super(application);
    }

    public MutableLiveData<PagedResult> getHistoryData() {
        return historyData;
    }

    public MutableLiveData<Integer> getItemPosition() {
        return itemPosition;
    }

    public int getPageSize() {
        return PAGE_SIZE;
    }

    /**
     * A search (refresh) that finds nothing leaves the list to show its own empty state; the
     * first page of the whole history being empty shows the page's empty state.
     */
    public void loadHistory(int page, String key, boolean refresh) {
        api.queryQuoteList(page + 1, PAGE_SIZE, key)
                .compose(new SchedulerTransformer<>())
                .subscribe(new BaseHttpObserver<PagedResult>() {
                    @Override
                    public void onData(BaseResponse<PagedResult> response, PagedResult result) {
                        if (result == null) {
                            handleError(response, 0, null);
                            return;
                        }
                        markMonths(result.getContent());
                        boolean empty = page == 0 && (result.getContent() == null || result.getContent().isEmpty());
                        getStateLiveData().setValue(empty && !refresh ? LoadState.EMPTY : LoadState.SUCCESS);
                        historyData.setValue(result);
                    }

                    @Override
                    public void handleError(BaseResponse<PagedResult> response, int errorCode, String errorMessage) {
                        super.handleError(response, errorCode, errorMessage);
                        if (page == 0) {
                            getStateLiveData().setValue(LoadState.FAIL);
                        }
                        historyData.setValue(null);
                    }
                });
    }

    public void deleteQuote(String carOwnerQuoteId, int position) {
        api.cancelQuote(carOwnerQuoteId)
                .compose(new SchedulerTransformer<>())
                .subscribe(new BaseHttpObserver<ApiResult>() {
                    @Override
                    public void onData(BaseResponse<ApiResult> response, ApiResult result) {
                        itemPosition.setValue(result != null && result.isSuccess() ? position : -1);
                    }

                    @Override
                    public void handleError(BaseResponse<ApiResult> response, int errorCode, String errorMessage) {
                        super.handleError(response, errorCode, errorMessage);
                        itemPosition.setValue(-1);
                    }
                });
    }

    private static void markMonths(List<PagedResult.SharedQuote> quotes) {
        if (quotes == null) {
            return;
        }
        SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy年M月", Locale.CHINA);
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        Calendar when = Calendar.getInstance();
        for (PagedResult.SharedQuote quote : quotes) {
            when.setTimeInMillis(quote.getSharedAt());
            quote.setMonth(monthFormat.format(when.getTime()));
            quote.setDate(dateFormat.format(when.getTime()));
            quote.setThisYear(when.get(Calendar.YEAR) == thisYear);
        }
        for (int i = 0; i < quotes.size(); i++) {
            PagedResult.SharedQuote quote = quotes.get(i);
            quote.setFirstItemOfTheMonth(i == 0 || !quote.getMonth().equals(quotes.get(i - 1).getMonth()));
            // The page's last quote is closed by the screen once it knows what follows.
            quote.setLastItemOfTheMonth(i < quotes.size() - 1 && !quote.getMonth().equals(quotes.get(i + 1).getMonth()));
        }
    }
}
