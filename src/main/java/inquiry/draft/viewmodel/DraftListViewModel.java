/*
 * Drives a paged draft list and draft deletion, publishing results through LiveData. loadNextPage
 * asks DraftRepository for page pageIndex. The loading and hasMore flags allow only one request at
 * a time and none after the last page. On success it labels each item with month and day text and
 * first/last-of-month markers before posting. refresh only resets paging state and cancels the
 * in-flight request, so a loadNextPage call must follow it to fetch data. deleteDraft reports the
 * removed row position, or -1 on failure.
 */
package inquiry.draft.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.velrovex.base.util.DateFormatUtils;
import com.velrovex.inquiry.share.draftList.bean.CECBraroZoListResponseBean;
import com.velrovex.platform.bean.CECSuccessBean;

import java.text.SimpleDateFormat;
import java.util.List;

import app.base.viewmodel.BaseViewModel;
import app.base.viewmodel.LoadState;

import app.net.callback.BaseHttpObserver;
import app.network.response.BaseResponse;

import io.reactivex.disposables.Disposable;

public class DraftListViewModel extends BaseViewModel {
    //删除草稿结果
    public MutableLiveData<Integer> deleteResult = new MutableLiveData<>();
    //草稿列表
    public MutableLiveData<CECBraroZoListResponseBean> draftListResult = new MutableLiveData<>();
    //当前要返回的是第几页（从0开始)
    public int pageIndex;
    //每一页的大小
    private int pageSize = 20;
    public DraftRepository repository;
    //是否还有更多
    public boolean hasMore = true;
    //disposable,控制请求的取消
    public Disposable disposable;
    //当前是否有请求
    public boolean loading;
    //格式化月份
    public SimpleDateFormat monthFormat;
    //日期格式化工具
    public SimpleDateFormat dayFormat;
    //当前年份
    public String currentYear;

    /**
     * The current year text is captured once here, so the year stripping in loadNextPage compares
     * against the year at construction time.
     */
    public DraftListViewModel(Application application) {
        super(application);
        this.repository = new DraftRepository();
        this.monthFormat = DateFormatUtils.getDateFormat(DateFormatUtils.DateFormatStyle.ONLY_TO_CHINESE_MONTH);
        this.currentYear = DateFormatUtils.formatTime(System.currentTimeMillis(),
                DateFormatUtils.DateFormatStyle.ONLY_TO_CHINESE_YEAR);
        this.dayFormat = DateFormatUtils.getDateFormat(DateFormatUtils.DateFormatStyle.ONLY_TO_MATH_DAY);
    }


    /**
     * On a successful response the caller's position is echoed back so the view can drop that row;
     * an unsuccessful body, null data or any error yields -1.
     */
    public void deleteDraft(String draftId, int position) {
        repository.deleteDraft(draftId, new BaseHttpObserver<CECSuccessBean>() {
            @Override
            public void onData(BaseResponse<CECSuccessBean> bean, CECSuccessBean data) {
                if (data != null && data.isSuccess()) {
                    deleteResult.setValue(position);
                } else {
                    deleteResult.setValue(-1);
                }
            }

            @Override
            public void handleError(BaseResponse<CECSuccessBean> bean, int result, String event) {
                super.handleError(bean, result, event);
                deleteResult.setValue(-1);
            }
        });
    }

    /**
     * Ignored while a request is pending or after the last page was reached. pageIndex advances
     * only on non-null data, so a failed page is requested again on the next call.
     */
    public void loadNextPage() {
        if (hasMore && !loading) {
            loading = true;
            // INIT is posted only for the very first load; after an error posts null, a retry of
            // page 0 shows INIT again.
            if (pageIndex == 0 && draftListResult.getValue() == null) {
                getStateLiveData().postValue(LoadState.INIT);
            }
            repository.loadDraftList(pageIndex, pageSize, new BaseHttpObserver<CECBraroZoListResponseBean>() {
                @Override
                public void onData(BaseResponse<CECBraroZoListResponseBean> bean,
                                      CECBraroZoListResponseBean data) {
                    disposable = null;
                    loading = false;
                    // EMPTY applies to page 0 alone; an empty or null later page still posts
                    // SUCCESS.
                    if (pageIndex == 0 && (data == null || data.getContent() == null || data.getContent().isEmpty())) {
                        getStateLiveData().postValue(LoadState.EMPTY);
                    } else {
                        getStateLiveData().postValue(LoadState.SUCCESS);
                    }
                    if (data != null) {
                        pageIndex++;
                        hasMore = !data.isIsLast();
                        List<CECBraroZoListResponseBean.ContentBean> datas = data.getContent();
                        if (datas != null) {
                            // lastMonth starts at null for every page, so grouping is per page:
                            // the first item of a page is always marked first of its month and the
                            // last item always last, even if that month continues on the next
                            // page.
                            String lastMonth = null;
                            for (int i = 0; i < datas.size(); i++) {
                                CECBraroZoListResponseBean.ContentBean contentBean = datas.get(i);
                                String month = monthFormat.format(contentBean.getSharedAt());
                                //如果是今年就不显示年份
                                if (month.startsWith(currentYear)) {
                                    // Removes everything up to and including the first 年, leaving
                                    // only the month text.
                                    int index = month.indexOf("年");
                                    month = month.substring(index + 1);
                                    contentBean.setThisYear(true);
                                }
                                contentBean.setMonth(month);
                                // Example: months A, A, B give item 0 first-of-month, item 1
                                // last-of-month (set when item 2 starts B), and item 2 both first
                                // and last.
                                if (!month.equals(lastMonth)) {
                                    contentBean.setFirstItemOfTheMonth(true);
                                    //前一个月的最后一个条目
                                    if (i > 0) {
                                        datas.get(i - 1).setLastItemOfTheMonth(true);
                                    }
                                }
                                contentBean.setDate(dayFormat.format(contentBean.getSharedAt()));
                                lastMonth = month;
                                if (i == datas.size() - 1) {
                                    contentBean.setLastItemOfTheMonth(true);
                                }
                            }
                        }
                    }

                    // Posted even when data is null, so observers must handle a null page.
                    draftListResult.postValue(data);

                }

                @Override
                public void handleError(BaseResponse<CECBraroZoListResponseBean> bean,
                                           int result, String event) {

                    // Fails the load without advancing pageIndex and posts null as the list value.
                    getStateLiveData().postValue(LoadState.FAIL);
                    disposable = null;
                    loading = false;
                    super.handleError(bean, result, event);
                    draftListResult.postValue(null);
                }


                @Override
                public void onSubscribe(Disposable d) {
                    // Kept so refresh can cancel this request.
                    disposable = d;
                }
            });
        }

    }

    /**
     * @param startPage 从第几页开始刷新
     */
    public void refresh(int startPage) {
        // Sets the next page to load without fetching it; passing 0 restarts from the first page.
        pageIndex = startPage;
        hasMore = true;
        if (disposable != null && !disposable.isDisposed()) {
            // A disposed request delivers neither onData nor handleError, so loading is cleared
            // here or later loadNextPage calls would stay blocked.
            disposable.dispose();
        }
        loading = false;
    }

    public MutableLiveData<Integer> getDeleteResult() {
        return deleteResult;
    }

    public MutableLiveData<CECBraroZoListResponseBean> getDraftListResult() {
        return draftListResult;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }
}
