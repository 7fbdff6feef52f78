/*
 * Wraps CarInquiryApi calls for the inquiry screens: each load method calls one endpoint, applies
 * SchedulerTransformer and subscribes the given BaseHttpObserver, so results arrive only through
 * that callback and nothing is returned.
 */
package app.inquiry.vm;

import app.network.ApiClient;
import app.network.SchedulerTransformer;
import app.net.callback.BaseHttpObserver;
import app.view.CarInquiryApi;

import com.velrovex.core.scan.bean.CECCarModelBean;
import com.velrovex.core.scan.bean.CECQRLongUrlBean;

import java.util.List;

public class InquiryRepository  {

    /**
     * Created once per repository from the ApiClient singleton when the repository is constructed.
     */
    public CarInquiryApi api =
            ApiClient.Companion.getInstance().create(CarInquiryApi.class);

    //region 二维码信息
    public void loadQrLongUrl(String vin,
                              String token,
                              BaseHttpObserver<CECQRLongUrlBean> callback) {
        api.switchShortUrl(vin, token)
                .compose(new SchedulerTransformer<>())
                .subscribe(callback);
    }

    //endregion

    //region 根据vin获取车型列表
    public void loadCarModels(String vin,
                              BaseHttpObserver<List<CECCarModelBean>> callback) {
        api.getCarModels(vin)
                .compose(new SchedulerTransformer<>())
                .subscribe(callback);
    }
    //endregion

    public void loadStandardNames(String vin,
                                  BaseHttpObserver<List<Object>> callback) {
        // Calls getSaleModelsByVin and delivers its payload as an untyped List<Object>.
        api.getSaleModelsByVin(vin)
                .compose(new SchedulerTransformer<>())
                .subscribe(callback);
    }

}
