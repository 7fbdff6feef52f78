/*
 * Implements LotteryDetailLoader over a LotteryApi built from the shared Retrofit instance of
 * ApiClient. Each method calls one endpoint, passes the stream through SchedulerTransformer and
 * subscribes the caller's observer. The result or error therefore reaches that observer rather
 * than being returned.
 */
package lottery;

import com.velrovex.profile.lottery.detail.bean.CECLotteryDetailBean;

import com.velrovex.platform.bean.CECSuccessBean;
import com.velrovex.profile.lottery.record.bean.CECLanvaNorBean;

import app.lottery.LotteryApi;
import app.lottery.LotteryDetailLoader;
import app.net.callback.BaseHttpObserver;
import app.network.ApiClient;
import app.network.SchedulerTransformer;
import json.RequestParams;

public class LotteryRepositoryImpl implements LotteryDetailLoader {
    public LotteryApi api;

    public LotteryRepositoryImpl() {
        // The API proxy is built once per repository and then reused by all three calls.
        api = ApiClient.Companion.getRetrofit().create(LotteryApi.class);
    }

    @Override
    public void loadDetail(String id, BaseHttpObserver<CECLotteryDetailBean> observer) {
        api.fetchLotteryDetail(id)
                .compose(new SchedulerTransformer<>())
                .subscribe(observer);
    }

    /** One page of the user's prize records, page counting from 0. */
    public void loadPrizeRecords(int page, int size, BaseHttpObserver<CECLanvaNorBean> observer) {
        api.fetchPrizeRecords(page, size)
                .compose(new SchedulerTransformer<>())
                .subscribe(observer);
    }

    /** Deletes the records whose ids the params carry under prizeRecordIds. */
    public void deletePrizeRecords(RequestParams params, BaseHttpObserver<CECSuccessBean> observer) {
        // Only params.toJsonObject() is passed to the API, so the ids must already be in the
        // params when this is called.
        api.deletePrizeRecords(params.toJsonObject())
                .compose(new SchedulerTransformer<>())
                .subscribe(observer);
    }
}
