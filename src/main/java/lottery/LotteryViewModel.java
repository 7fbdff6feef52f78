/*
 * ViewModel that loads one lottery detail by id through a LotteryDetailLoader and exposes it as
 * LiveData. loadDetail hands the result LiveData to a LiveDataHttpObserver, so that observer can
 * deliver the response into it, and views observe it through getResult.
 */
package lottery;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.velrovex.profile.lottery.detail.bean.CECLotteryDetailBean;

import app.base.viewmodel.BaseViewModel;
import app.lottery.LotteryDetailLoader;
import app.net.callback.LiveDataHttpObserver;

public class LotteryViewModel extends BaseViewModel {

    public LotteryDetailLoader repository;
    public MutableLiveData<CECLotteryDetailBean> result = new MutableLiveData<>();

    public LotteryViewModel(Application application) {
        super(application);
        repository = new LotteryRepositoryImpl();
    }

    public void loadDetail(String id) {
        repository.loadDetail(id, new LiveDataHttpObserver<>(result));
    }

    public MutableLiveData<CECLotteryDetailBean> getResult() {
        return result;
    }
}
