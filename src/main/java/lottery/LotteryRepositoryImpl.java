package lottery;

import com.velrovex.profile.lottery.detail.bean.CECLotteryDetailBean;

import app.lottery.LotteryApi;
import app.lottery.LotteryDetailLoader;
import app.net.callback.BaseHttpObserver;
import app.network.ApiClient;
import app.network.SchedulerTransformer;

public class LotteryRepositoryImpl implements LotteryDetailLoader {
    public LotteryApi api;

    /**
     * Creates the LotteryApi from the shared Retrofit instance once per repository.
     */
    public LotteryRepositoryImpl() {
        api = ApiClient.Companion.getRetrofit().create(LotteryApi.class);
    }

    @Override
    public void loadDetail(String id, BaseHttpObserver<CECLotteryDetailBean> observer) {
        // Each call issues a new fetchLotteryDetail for id; no null check is made.
        api.fetchLotteryDetail(id)
                .compose(new SchedulerTransformer<>())
                .subscribe(observer);
    }
}
