/*
 * Sends the inquiry screens' network requests. Each method asks the InquiryApi client for one
 * call, passes it through SchedulerTransformer and subscribes the caller's observer, which alone
 * receives the result or the error. No state is kept between calls besides the api client built
 * once in the constructor, so the methods can be called in any order.
 */
package app.inquiry10;

import com.velrovex.inquiry.publish.bean.CECAdvertisementResult;
import com.velrovex.inquiry.publish.bean.CECInquiryByVinIsAllowBean;
import com.velrovex.inquiry.publish.bean.CECInquiryHistoryBean;
import com.velrovex.inquiry.publish.bean.CECInquiryVINCarBrandBean;

import app.inquiry.api2.InquiryApi;
import app.inquiry.api2.InquiryCallback;

import app.network.ApiClient;
import app.network.SchedulerTransformer;

import app.net.callback.BaseHttpObserver;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.inquiry11.AppendPermission;
import app.inquiry11.QualityOption;
import app.inquiry11.RewardTask;

public class InquiryRepository implements InquiryCallback {

    /**
     * Created from the shared ApiClient instance, and every method sends its request through it.
     */
    public InquiryApi api;

    public InquiryRepository() {
        api = ApiClient.Companion.getInstance().create(InquiryApi.class);
    }

    @Override
    public void loadRewardPoints(BaseHttpObserver<List<RewardTask>> observer) {
        // The request body is a JSON object whose ruleType is INQUIRY.
        JsonObject params = new JsonObject();
        params.addProperty("ruleType", "INQUIRY");
        api.getRewardPoints(params).compose(new SchedulerTransformer<>()).subscribe(observer);
    }

    @Override
    public void loadAdvertisements(BaseHttpObserver<CECAdvertisementResult> observer) {
        // The body is {"positions":["INQUIRY_BANNER"]}, so it asks for that one banner position
        // only.
        JsonObject params = new JsonObject();
        JsonArray array = new JsonArray();
        array.add("INQUIRY_BANNER");
        params.add("positions", array);
        api.uploadAdvertisements(params).compose(new SchedulerTransformer<>()).subscribe(observer);
    }

    @Override
    public void loadQualities(String questTag, BaseHttpObserver<List<QualityOption>> observer) {
        api.getQualities(questTag).compose(new SchedulerTransformer<>()).subscribe(observer);
    }

    @Override
    public void loadCarModels(String vin, BaseHttpObserver<ArrayList<CECInquiryVINCarBrandBean>> observer) {
        api.getCarModels(vin).compose(new SchedulerTransformer<>()).subscribe(observer);
    }

    @Override
    public void loadSupplierAllowed(String inquiryFlow, BaseHttpObserver<AppendPermission> observer) {
        api.checkSupplierAllowed(inquiryFlow).compose(new SchedulerTransformer<>()).subscribe(observer);
    }

    /**
     * The observer comes before brandCode here, while the other methods take it last.
     */
    @Override
    public void loadHistory(BaseHttpObserver<CECInquiryHistoryBean> observer, String brandCode) {
        api.getVinCodeRecords(brandCode).compose(new SchedulerTransformer<>()).subscribe(observer);
    }

    @Override
    public void saveVinCodeRecord(JsonObject params, BaseHttpObserver<Object> observer) {
        // params is sent as given, so the caller builds the whole record body.
        api.saveVinCodeRecord(params).compose(new SchedulerTransformer<>()).subscribe(observer);
    }

    @Override
    public void loadVinAllowed(String vin, String brandCode, BaseHttpObserver<CECInquiryByVinIsAllowBean> observer) {
        api.checkVinAllowed(vin, brandCode).compose(new SchedulerTransformer<>()).subscribe(observer);
    }

    @Override
    public void loadVinAllowedByVin(String vin, BaseHttpObserver<CECInquiryByVinIsAllowBean> observer) {
        api.checkVinAllowedByVin(vin).compose(new SchedulerTransformer<>()).subscribe(observer);
    }


}
