/*
 * Loads prize records page by page and deletes chosen records through LotteryRepositoryImpl. Each
 * request gets a LiveDataHttpObserver bound to one of the two MutableLiveData fields, so results
 * reach observers of recordsData or deleteResult without extra code here.
 */
package circle;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.velrovex.platform.bean.CECSuccessBean;
import com.velrovex.profile.lottery.record.bean.CECLanvaNorBean;

import app.base.viewmodel.BaseViewModel;
import app.net.callback.LiveDataHttpObserver;
import json.RequestParams;
import lottery.LotteryRepositoryImpl;

/**
 * The prize-record list: pages of records and the result of deleting some of them. A failed
 * request publishes null.
 */
public class CircleViewModel extends BaseViewModel {

    public LotteryRepositoryImpl repository;
    /**
     * These fields are public and mutable, as are the getters' return types, so any caller can
     * also set their values.
     */
    public MutableLiveData<CECLanvaNorBean> recordsData = new MutableLiveData<>();
    public MutableLiveData<CECSuccessBean> deleteResult = new MutableLiveData<>();

    public CircleViewModel(Application application) {
        super(application);
        repository = new LotteryRepositoryImpl();
    }

    public void loadRecords(int page, int size) {
        // No pages are merged here; recordsData holds only whatever the observer last publishes.
        repository.loadPrizeRecords(page, size, new LiveDataHttpObserver<>(recordsData));
    }

    public void deleteRecords(RequestParams params) {
        repository.deletePrizeRecords(params, new LiveDataHttpObserver<>(deleteResult));
    }

    public MutableLiveData<CECLanvaNorBean> getRecordsData() {
        return recordsData;
    }

    public MutableLiveData<CECSuccessBean> getDeleteResult() {
        return deleteResult;
    }
}
