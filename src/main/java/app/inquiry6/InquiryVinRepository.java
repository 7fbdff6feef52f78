/*
 * Asks AppendByVinApi whether appending an inquiry by VIN is allowed, and picks the endpoint by
 * whether a model catalog id is known.
 */
package app.inquiry6;

import android.text.TextUtils;

import com.velrovex.inquiry.publish.bean.CECInquiryByVinIsAllowBean;

import app.network.ApiClient;

import app.network.SchedulerTransformer;

import app.net.callback.BaseHttpObserver;

public class InquiryVinRepository implements AppendAllowanceChecker {
    public AppendByVinApi api;

    public InquiryVinRepository() {
        api = ApiClient.Companion.getInstanceLazy().create(AppendByVinApi.class);
    }

    @Override
    public void checkAppendAllowedAsync(String vin, String modelCatalogId, BaseHttpObserver<CECInquiryByVinIsAllowBean> observer) {
        // A null or empty modelCatalogId queries by VIN alone; otherwise the VIN and the catalog
        // id are sent together. Both paths use SchedulerTransformer and deliver to the same
        // observer.
        if (TextUtils.isEmpty(modelCatalogId)){
            api.checkAppendAllowed(vin)
                    .compose(new SchedulerTransformer<>())
                    .subscribe(observer);
        }else{
            api.checkAppendAllowedByCarModel(vin, modelCatalogId)
                    .compose(new SchedulerTransformer<>())
                    .subscribe(observer);
        }


    }
}
