/*
 * Gives view models one call per inquiry endpoint of InquiryApi, built from the shared ApiClient.
 * Each method passes its arguments to one service call and applies SchedulerTransformer. It then
 * subscribes the caller's BaseHttpObserver, so results and errors arrive only through that
 * callback. The repository keeps no state besides the service proxy, and calls do not depend on
 * each other's order.
 */
package inquiry6;

import com.velrovex.inquiry.publish.publish.bean.CECAppendOesBean;
import com.velrovex.inquiry.quotation.bean.BombPicsBean;

import app.inquiry.api.InquiryApi;
import app.inquiry.model.InquiryIdBean;
import app.inquiry.model2.InquiryStatus;
import app.net.callback.BaseHttpObserver;
import app.network.ApiClient;
import app.network.SchedulerTransformer;
import app.parts.ImagePartsInfo;
import app.parts.PartOeInfo;
import app.promotion.AppendResult;
import inquiry.request.EpcExplodeViewRequest;
import inquiry.request.PartImageRequest;

import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class InquiryRepository {

    public InquiryApi service;

    public InquiryRepository() {
        // The service proxy is created once per repository, and all methods share it.
        service = ApiClient.Companion.getInstance().create(InquiryApi.class);
    }

    public void loadCategory(String stdId, BaseHttpObserver<AppendResult> callback) {
        service.getAppendAllowed(stdId).compose(new SchedulerTransformer<>()).subscribe(callback);
    }

    public void appendOes(JsonObject params, BaseHttpObserver<CECAppendOesBean> callback) {
        service.appendOes(params).compose(new SchedulerTransformer<>()).subscribe(callback);
    }

    public void submitBatch(JsonObject params, BaseHttpObserver<InquiryIdBean> callback) {
        service.appendSimpleInquiry(params).compose(new SchedulerTransformer<>()).subscribe(callback);
    }

    public void appendUserNeeds(JsonObject params, BaseHttpObserver<CECAppendOesBean> callback) {
        service.appendDemand(params).compose(new SchedulerTransformer<>()).subscribe(callback);
    }

    /**
     * Despite its name, this sends the part-image request to the exploded-coordinates endpoint.
     */
    public void createInquiry(PartImageRequest request, BaseHttpObserver<ImagePartsInfo> callback) {
        service.getExplodedCoordinates(request).compose(new SchedulerTransformer<>()).subscribe(callback);
    }

    /**
     * Despite its name, this fetches an exploded view for the request.
     */
    public void publishInquiry(EpcExplodeViewRequest request, BaseHttpObserver<ImagePartsInfo> callback) {
        service.getExplodedView(request).compose(new SchedulerTransformer<>()).subscribe(callback);
    }

    /**
     * brandId and inquiryId are passed in that order to the bomb-picture endpoint.
     */
    public void fetchQuotation(String brandId, String inquiryId, BaseHttpObserver<BombPicsBean> callback) {
        service.getBombPicture(brandId, inquiryId).compose(new SchedulerTransformer<>()).subscribe(callback);
    }

    /**
     * The body is a JSON array, unlike the single object used by fetchItemsByInquiry.
     */
    public void fetchItems(JsonArray array, BaseHttpObserver<List<InquiryStatus>> callback) {
        service.getInquiryStatus(array).compose(new SchedulerTransformer<>()).subscribe(callback);
    }

    public void fetchItemsByInquiry(JsonObject params, BaseHttpObserver<List<InquiryStatus>> callback) {
        service.getSimpleInquiryStatus(params).compose(new SchedulerTransformer<>()).subscribe(callback);
    }

    /**
     * The OE code is sent as a plain string to the user-needs lookup.
     */
    public void fetchProductDetail(String oeCode, BaseHttpObserver<PartOeInfo> callback) {
        service.getUserNeedsWithOecodes(oeCode).compose(new SchedulerTransformer<>()).subscribe(callback);
    }
}
