/*
 * Thin wrappers over InquiryApi2 endpoints for appending OE codes, simple inquiries and demands,
 * exploded-diagram coordinates, diagram pictures, inquiry statuses and user needs. Each method
 * subscribes at once, applies SchedulerTransformer for threading and hands the response unchanged
 * to the caller's BaseHttpObserver, so any mapping or error fallback is left to the observer.
 * Method names do not match the endpoint names, so go by the api call inside each method.
 */
package app.inquiry6;

import com.velrovex.inquiry.publish.publish.bean.CECAppendOesBean;

import com.velrovex.inquiry.quotation.bean.BombPicsBean;

import app.inquiry.model.InquiryIdBean;
import app.inquiry.model2.InquiryStatus;

import app.network.ApiClient;

import app.parts.ImagePartsInfo;
import app.parts.PartOeInfo;

import app.network.SchedulerTransformer;

import app.net.callback.BaseHttpObserver;

import inquiry.request.PartImageRequest;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

public class OeRepository {
    public InquiryApi2 api;

    public OeRepository(){
        api = ApiClient.Companion.getInstanceLazy().create(InquiryApi2.class);
    }

    /**
     * Forwards the JSON params as built by the caller to appendOes.
     */
    public void loadAppendOes(JsonObject params, BaseHttpObserver<CECAppendOesBean> observer){
        api.appendOes(params)
                .compose(new SchedulerTransformer<>())
                .subscribe(observer);
    }

    /**
     * Calls appendToSimpleInquiry and returns the resulting inquiry id bean.
     */
    public void loadOeList(JsonObject params, BaseHttpObserver<InquiryIdBean> observer) {
        api.appendToSimpleInquiry(params)
                .compose(new SchedulerTransformer<>())
                .subscribe(observer);
    }

    public void loadOeDetail(JsonObject params, BaseHttpObserver<CECAppendOesBean> observer) {
        api.appendSimpleDemand(params)
                .compose(new SchedulerTransformer<>())
                .subscribe(observer);
    }

    /**
     * Takes a typed request object instead of a JsonObject and returns diagram coordinates for the
     * OE code in it.
     */
    public void loadCarFilter(PartImageRequest request, BaseHttpObserver<ImagePartsInfo> observer) {
        api.getExplodedCoordinatesByOeCode(request)
                .compose(new SchedulerTransformer<>())
                .subscribe(observer);
    }

    /**
     * Passes the two ids as separate arguments to getBombPicture, in the same order.
     */
    public void loadQuotation(String sourcePartID, String oePackID, BaseHttpObserver<BombPicsBean> observer){
        api.getBombPicture(sourcePartID, oePackID)
                .compose(new SchedulerTransformer<>())
                .subscribe(observer);
    }

    /**
     * Takes JsonArray params and calls getInquiryStatuses. loadPartList returns the same type but takes
     * JsonObject and calls getSimpleInquiryStatus.
     */
    public void loadPartCategories(JsonArray params, BaseHttpObserver<List<InquiryStatus>> observer) {
        api.getInquiryStatuses(params)
                .compose(new SchedulerTransformer<>())
                .subscribe(observer);
    }

    /**
     * Same result type as loadPartCategories, but it sends a single JsonObject to
     * getSimpleInquiryStatus.
     */
    public void loadPartList(JsonObject requestParams, BaseHttpObserver<List<InquiryStatus>> observer) {
        api.getSimpleInquiryStatus(requestParams)
                .compose(new SchedulerTransformer<>())
                .subscribe(observer);
    }

    /**
     * Looks up user needs by a single inquiry id.
     */
    public void loadOeInfo(String inquiryId, BaseHttpObserver<PartOeInfo> observer) {
        api.getUserNeedsByInquiryId(inquiryId)
                .compose(new SchedulerTransformer<>())
                .subscribe(observer);
    }
}
