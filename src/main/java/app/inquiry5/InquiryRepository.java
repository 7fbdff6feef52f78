/*
 * Turns inquiry publishing calls into requests on InquiryPublishApi, and each result goes to the
 * caller's BaseHttpObserver. Most methods build a Gson body or pass the given arguments through,
 * apply SchedulerTransformer, and subscribe the callback, so results and errors follow that
 * observer's own handling. Detail loading differs: loadByType and loadCurrentUser go through the
 * shared InquiryServiceDelegate and hand the result to the callback through deliverResult with an
 * empty BaseResponse.
 */
package app.inquiry5;

import com.velrovex.inquiry.publish.bean.CECNeedsMerge;
import com.velrovex.inquiry.publish.publish.bean.CECAppendOesBean;
import com.velrovex.inquiry.publish.publish.bean.CECCommonSupplierResponseBean;
import com.velrovex.inquiry.publish.publish.bean.CECInquiryDefaultReplacementResponse;
import com.velrovex.inquiry.publish.publish.bean.CECInquiryInvoiceInfoResponseBean;
import com.velrovex.inquiry.publish.publish.bean.CECInquiryQualityBean;
import com.velrovex.inquiry.publish.publish.bean.CECInquirySetDefaultConditionResponse;
import com.velrovex.inquiry.publish.publish.bean.CECInquirySetDefaultReplacementResponse;
import com.velrovex.inquiry.publish.publish.bean.CECStoreWeekdayResponseBean;
import com.velrovex.inquiry.simple.bean.CECInvoiceResponse;

import app.inquiry.model.AddressBean;
import app.inquiry.model.FeatureFlag;
import app.inquiry.model.InquiryIdBean;
import app.inquiry.model.InquiryPictureState;
import app.inquiry.model.InquiryPublishRequest;
import app.inquiry.model.InquirySummary;
import app.inquiry.model.CECNameplateReq;
import app.inquiry.model.PilotAreaInfo;
import app.inquiry.model.TireInquiryRequest;
import app.inquiry.model.TireInquiryResponse;
import app.inquiry.model.CECCheckIsTyreRequestBean;
import app.inquiry.model.TyreCheckResponse;
import app.inquiry.model2.InquiryStatus;
import app.inquiry11.InquiryChannel;
import app.network.ApiClient;
import app.network.SchedulerTransformer;
import app.network.response.BaseResponse;
import app.net.callback.BaseHttpObserver;
import app.publish.InquiryPublishApi;

import car.picture.ImageCheckResult;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.disposables.Disposable;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InquiryRepository {

    /**
     * Built from the ApiClient singleton when each repository is created; every request method
     * below goes through it.
     */
    public InquiryPublishApi api = ApiClient.Companion.getInstance().create(InquiryPublishApi.class);

    /**
     * No request is made: the delegate's current detail, possibly null, goes to the callback at
     * once on the calling thread.
     */
    public void loadCurrentUser(BaseHttpObserver<InquiryPublishRequest> callBack) {
        deliverResult(callBack, InquiryServiceDelegate.getInstance().getDetail());
    }

    /**
     * 设置是否开发票
     */
    public void setOpenInvoice(boolean isOpenInvoice, BaseHttpObserver<CECInquirySetDefaultConditionResponse> cb) {
        JsonObject requestBean = new JsonObject();
        // Sends a body such as {"isOpenInvoice": true}.
        requestBean.addProperty("isOpenInvoice", isOpenInvoice);
        api.setDefaultInvoice(requestBean)
                .compose(new SchedulerTransformer<>())
                .subscribe(cb);
    }

    /**
     * 设置默认替换属性
     */
    public void setAttributeFlag(boolean mIsNew, BaseHttpObserver<CECInquirySetDefaultReplacementResponse> cb) {
        JsonObject setDefaultReplaceRequestBean = new JsonObject();
        // 切换新旧
        setDefaultReplaceRequestBean.addProperty("attributeValue", mIsNew ? "N" : "Y");
        api.setDefaultReplacement(setDefaultReplaceRequestBean)
                .compose(new SchedulerTransformer<>())
                .subscribe(cb);
    }

    /**
     * 设置报价品质
     */
    public void setQualities(List<String> qualities, BaseHttpObserver<CECInquirySetDefaultConditionResponse> cb) {
        JsonArray array = new JsonArray();
        // Order is kept; an empty list sends {"qualities": []}, while a null list throws before
        // any request.
        for (String quality : qualities) {
            array.add(quality);
        }
        JsonObject requestParams = new JsonObject();
        requestParams.add("qualities", array);
        api.setBrandQualities(requestParams)
                .compose(new SchedulerTransformer<>())
                .subscribe(cb);
    }

    /**
     * 分发返回结果
     */
    public final void deliverResult(BaseHttpObserver<InquiryPublishRequest> cb, InquiryPublishRequest data) {
        // The callback gets a freshly built, empty BaseResponse, so callers can use only the data
        // argument, which may be null.
        cb.onData(new BaseResponse<>(), data);
    }

    public void loadByType(int type, String skuId, String ids, BaseHttpObserver<InquiryPublishRequest> cb) {
        // Type 1025 loads the detail by skuId and ids, types 1026 and 1028 load it without
        // arguments, and any other type returns the cached detail.
        if (type == 1025) {
            InquiryServiceDelegate.getInstance()
                    .requestDetailByIds(skuId, ids).compose(new SchedulerTransformer<>())
                    .subscribe(new Observer<InquiryPublishRequest>() {
                        @Override
                        public void onError(Throwable e) {
                            // Failures reach the callback's error path with code -1; the message
                            // can be null if the throwable has none.
                            cb.handleError(new BaseResponse<>(), -1, e.getMessage());
                        }

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(InquiryPublishRequest t) {
                            deliverResult(cb, t);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else if (type == 1026 || type == 1028) {
            // This branch sets its threads itself (work on io, results on the main thread) instead
            // of using SchedulerTransformer.
            InquiryServiceDelegate.getInstance().requestDetail()
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<InquiryPublishRequest>() {
                        @Override
                        public void onError(Throwable e) {
                            // An error here is not reported as an error: the callback gets onData
                            // with null, so callers must check the data for null.
                            deliverResult(cb, null);
                        }

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(InquiryPublishRequest t) {
                            deliverResult(cb, t);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            loadCurrentUser(cb);
        }
    }

    public void fetchStoreWeekdays(List<String> storeIds, BaseHttpObserver<CECStoreWeekdayResponseBean> cb) {
        // Joins ids with commas, e.g. ["a", "b"] builds "a,b," and the substring drops the
        // trailing comma to send "a,b"; an empty list makes substring(0, -1) throw.
        StringBuilder sb = new StringBuilder();
        for (String storeId : storeIds) {
            sb.append(storeId).append(",");
        }
        api.getStoreWeekday(sb.toString().substring(0, sb.length() - 1))
                .compose(new SchedulerTransformer<>())
                .subscribe(cb);
    }

    /**
     * Posts the given body unchanged to createInquiry; the caller builds every field.
     */
    public void submitInquiry(JsonObject params, BaseHttpObserver<InquirySummary> cb) {
        api.createInquiry(params)
                .compose(new SchedulerTransformer<>())
                .subscribe(cb);
    }

    public void fetchAppendOes(JsonObject params, BaseHttpObserver<CECAppendOesBean> cb) {
        api.appendOes(params)
                .compose(new SchedulerTransformer<>())
                .subscribe(cb);
    }

    /**
     * Despite the method name, the body goes to appendSimpleInquiry and the reply is an
     * InquiryIdBean.
     */
    public void fetchSupplierInfo(JsonObject params, BaseHttpObserver<InquiryIdBean> cb) {
        api.appendSimpleInquiry(params)
                .compose(new SchedulerTransformer<>())
                .subscribe(cb);
    }

    public void fetchAppendOesList(JsonObject params, BaseHttpObserver<CECAppendOesBean> cb) {
        api.appendDemand(params)
                .compose(new SchedulerTransformer<>())
                .subscribe(cb);
    }

    /**
     * Sends the nameplate request to uploadPictureDemands; the result is an InquiryPictureState.
     */
    public void fetchMaterialInfo(CECNameplateReq req, BaseHttpObserver<InquiryPictureState> cb) {
        api.uploadPictureDemands(req)
                .compose(new SchedulerTransformer<>())
                .subscribe(cb);
    }

    /**
     * Sends the request to checkTyre and returns a TyreCheckResponse.
     */
    public void fetchPriceInfo(CECCheckIsTyreRequestBean requestBean, BaseHttpObserver<TyreCheckResponse> cb) {
        api.checkTyre(requestBean)
                .compose(new SchedulerTransformer<>())
                .subscribe(cb);
    }

    /**
     * Sends the request to createTyreInquiry.
     */
    public void fetchProductSpec(TireInquiryRequest tireBean, BaseHttpObserver<TireInquiryResponse> cb) {
        api.createTyreInquiry(tireBean)
                .compose(new SchedulerTransformer<>())
                .subscribe(cb);
    }

    public void fetchSupplierList(JsonObject params, BaseHttpObserver<CECCommonSupplierResponseBean> cb) {
        api.getCommonSupplier(params).compose(new SchedulerTransformer<>())
                .subscribe(cb);
    }

    public void fetchDefaultReplacement(BaseHttpObserver<CECInquiryDefaultReplacementResponse> cb) {
        api.getNeedReplacement()
                .compose(new SchedulerTransformer<>())
                .subscribe(cb);
    }

    /**
     * Sends the JSON array as is to checkInquiryStatus and gets back one InquiryStatus list.
     */
    public void fetchSuppliers(JsonArray array, BaseHttpObserver<List<InquiryStatus>> cb) {
        api.checkInquiryStatus(array)
                .compose(new SchedulerTransformer<>())
                .subscribe(cb);
    }

    public void fetchTagList(BaseHttpObserver<List<InquiryChannel>> callback) {
        api.getChannels()
                .compose(new SchedulerTransformer<>())
                .subscribe(callback);
    }

    public void fetchInvoiceInfo(BaseHttpObserver<CECInquiryInvoiceInfoResponseBean> cb) {
        api.getInvoiceInfo()
                .compose(new SchedulerTransformer<>())
                .subscribe(cb);
    }

    /**
     * Sends the flag string to isSkipDecode and gets back a Boolean.
     */
    public void checkFlag(String flag, BaseHttpObserver<Boolean> cb) {
        api.isSkipDecode(flag)
                .compose(new SchedulerTransformer<>())
                .subscribe(cb);
    }

    public void fetchQualities(BaseHttpObserver<ArrayList<CECInquiryQualityBean>> cb) {
        api.getBrandQualities()
                .compose(new SchedulerTransformer<>())
                .subscribe(cb);
    }

    /**
     * Calls getInsuranceCompanies; the items come back untyped as a List of Object.
     */
    public void fetchConditions(BaseHttpObserver<List<Object>> cb) {
        api.getInsuranceCompanies()
                .compose(new SchedulerTransformer<>())
                .subscribe(cb);
    }

    public void fetchInvoice(BaseHttpObserver<CECInvoiceResponse> cb) {
        api.getInvoiceCount()
                .compose(new SchedulerTransformer<>())
                .subscribe(cb);
    }

    /**
     * Sends the flag string to isPilot and gets back a Boolean.
     */
    public void checkStatus(String flag, BaseHttpObserver<Boolean> cb) {
        api.isPilot(flag)
                .compose(new SchedulerTransformer<>())
                .subscribe(cb);
    }

    public void fetchDetailList(JsonObject params, BaseHttpObserver<List<InquiryStatus>> cb) {
        api.checkSimpleInquiryStatus(params)
                .compose(new SchedulerTransformer<>())
                .subscribe(cb);
    }

    /**
     * Calls getAddress and returns an AddressBean.
     */
    public void fetchCategories(BaseHttpObserver<AddressBean> cb) {
        api.getAddress()
                .compose(new SchedulerTransformer<>())
                .subscribe(cb);
    }

    /**
     * Sends the skuId to isPilotArea.
     */
    public void fetchByCode(String skuId, BaseHttpObserver<PilotAreaInfo> cb) {
        api.isPilotArea(skuId)
                .compose(new SchedulerTransformer<>())
                .subscribe(cb);
    }

    /**
     * Calls getQualitySwitch and returns a FeatureFlag.
     */
    public void fetchRegions(BaseHttpObserver<FeatureFlag> cb) {
        api.getQualitySwitch()
                .compose(new SchedulerTransformer<>())
                .subscribe(cb);
    }

    /**
     * Posts the body to mergeNeeds and gets back a list of CECNeedsMerge.
     */
    public void fetchNeedsMerge(JsonObject params, BaseHttpObserver<List<CECNeedsMerge>> cb) {
        api.mergeNeeds(params)
                .compose(new SchedulerTransformer<>())
                .subscribe(cb);
    }

    /**
     * Sends the map as the recognizeOcr request and returns an ImageCheckResult.
     */
    public void fetchScore(Map<String, Object> map, BaseHttpObserver<ImageCheckResult> cb) {
        api.recognizeOcr(map)
                .compose(new SchedulerTransformer<>())
                .subscribe(cb);
    }
}
