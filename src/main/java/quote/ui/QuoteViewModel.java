/*
 * Loads and saves quote settings through QuoteSettingRepo and publishes each outcome on a
 * LiveData. On success it posts the loaded QuoteSettings or the save response; on failure it runs
 * the base error handling and then posts null. Observers therefore read null as the failure
 * signal.
 */
package quote.ui;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.velrovex.platform.bean.CECSuccessBean;

import app.base.viewmodel.BaseViewModel;

import app.net.callback.BaseHttpObserver;

import app.network.response.BaseResponse;

import app.quote.setting.QuoteSettingRepo;

import app.brivora.QuoteSettings;

public class QuoteViewModel extends BaseViewModel {
    /**
     * Receives the QuoteSettings from loadQualities, or null after a failed load.
     */
    public MutableLiveData<QuoteSettings> qualitiesLiveData = new MutableLiveData<>();
    public MutableLiveData<CECSuccessBean> successLiveData = new MutableLiveData<>();
    public QuoteSettingRepo repository = new QuoteSettingRepo();

    public QuoteViewModel(Application app){
        super(app);
    }


    public void loadQualities() {
        repository.getSetting(new BaseHttpObserver<QuoteSettings>() {
            @Override
            public void onData(BaseResponse<QuoteSettings> response, QuoteSettings bean) {
                // postValue may be called from any thread and delivers the value on the main
                // thread.
                qualitiesLiveData.postValue(bean);
            }
            @Override
            public void handleError(BaseResponse<QuoteSettings> response, int errorKind, String errorMessage) {
                super.handleError(response, errorKind, errorMessage);
                qualitiesLiveData.postValue(null);
            }
        });
    }


    public MutableLiveData<QuoteSettings> getQualitiesLiveData() {
        return qualitiesLiveData;
    }


    public MutableLiveData<CECSuccessBean> getSuccessLiveData() {
        return successLiveData;
    }


    /**
     * A null argument returns at once and posts nothing, so observers get no update.
     */
    public void saveQuoteSettings(QuoteSettings settings) {
        if (settings == null) return;
        repository.saveSetting(settings, new BaseHttpObserver<CECSuccessBean>() {
            @Override
            public void onData(BaseResponse<CECSuccessBean> response, CECSuccessBean bean) {
                successLiveData.postValue(bean);
            }
            @Override
            public void handleError(BaseResponse<CECSuccessBean> response, int errorKind, String errorMessage) {
                super.handleError(response, errorKind, errorMessage);
                successLiveData.postValue(null);
            }
        });
    }
}
