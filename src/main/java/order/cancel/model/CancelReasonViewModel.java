/*
 * Holds the order cancel reasons for the UI as LiveData. loadCancelReasons asks the repository to
 * fetch them, then posts the reason list on success, or null when the body is empty or the call
 * fails. Observers of getCancelReasons therefore receive a value for each completed load.
 */
package order.cancel.model;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.base.viewmodel.BaseViewModel;
import app.net.callback.BaseHttpObserver;
import app.network.response.BaseResponse;
import app.order.cancel.CancelReasonList;

import com.velrovex.order.cancel.bean.CECOrderCancelReason;

import java.util.List;

import order.cancel.CancelReasonCallback;

public class CancelReasonViewModel extends BaseViewModel {
    public MutableLiveData<List<CECOrderCancelReason>> cancelReasons;
    public CancelReasonCallback repository;

    public CancelReasonViewModel(Application app) {
        super(app);
        cancelReasons = new MutableLiveData<>();
    }

    public void loadCancelReasons() {
        // The repository is created on the first load only if none was assigned beforehand, so a
        // different CancelReasonCallback can be set before the first call.
        if (repository == null) {
            repository = new CancelReasonRepository();
        }
        repository.onCancelReasonsLoaded(new BaseHttpObserver<CancelReasonList>() {
            @Override
            public void onData(
                    BaseResponse<CancelReasonList> response, CancelReasonList data) {
                super.onData(response, data);
                if (cancelReasons == null) {
                    return;
                }
                if (data != null) {
                    // postValue can be called off the main thread, and observers receive the value
                    // on the main thread. If several posts arrive before delivery, only the last
                    // one is delivered.
                    cancelReasons.postValue(data.getReasons());
                } else {
                    cancelReasons.postValue(null);
                }
            }

            @Override
            public void handleError(
                    BaseResponse<CancelReasonList> response, int code, String message) {
                super.handleError(response, code, message);
                if (cancelReasons == null) {
                    return;
                }
                cancelReasons.postValue(null);
            }
        });
    }

    public LiveData<List<CECOrderCancelReason>> getCancelReasons() {
        if (cancelReasons == null) {
            cancelReasons = new MutableLiveData<>();
        }
        return cancelReasons;
    }
}
