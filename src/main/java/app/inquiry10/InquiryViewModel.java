/*
 * Backs the inquiry screens by forwarding each action to an InquiryCallback, mostly through
 * LiveDataHttpObserver. checkAccident loads a publish request and marks the car as accident or
 * not. recognizeVin fetches an upload token, uploads a local image, then posts the uploaded URL or
 * null. loadVinBrands posts the whole response, errors included. Callbacks use postValue because
 * they can run off the main thread; only reset sets a value directly.
 */
package app.inquiry10;

import android.app.Application;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import car.picture.MatchDraftBean;

import com.velrovex.base.util.StringUtils3;
import com.velrovex.base.util.ThreadUtils;
import com.velrovex.inquiry.publish.bean.CECAdvertisementResult;
import com.velrovex.inquiry.publish.bean.CECInquiryByVinIsAllowBean;
import com.velrovex.inquiry.publish.bean.CECInquiryDemoList;
import com.velrovex.inquiry.publish.bean.CECInquiryHistoryBean;
import com.velrovex.inquiry.publish.bean.CECInquiryVINCarBrandBean;

import app.inquiry.api2.InquiryCallback;
import app.inquiry5.InquiryServiceDelegate;
import app.inquiry.model.InquiryPublishRequest;
import app.base.viewmodel.BaseViewModel;
import app.log.Logger;
import app.net.callback.BaseHttpObserver;
import app.net.callback.LiveDataHttpObserver;
import app.network.SchedulerTransformer;
import app.network.response.BaseResponse;
import app.oss.OssFileTransfer;
import app.oss.OssServiceClient;
import app.inquiry11.AppendPermission;
import app.inquiry11.QualityOption;
import app.inquiry11.RewardTask;

import io.reactivex.Observer;

import io.reactivex.disposables.Disposable;

import oss.OssStsToken;

import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Each load method feeds one MutableLiveData field, which the matching getter exposes; checkAllowed and
 * checkVinAllowed both feed vinAllowedLiveData, so an observer cannot tell which call answered.
 */
public class InquiryViewModel extends BaseViewModel {

    /**
     * Set to an InquiryRepository in the constructor; because it is public and typed as the
     * interface, another InquiryCallback can replace it.
     */
    public InquiryCallback repository;

    public MutableLiveData<CECInquiryHistoryBean> historyLiveData = new MutableLiveData<>();
    public MutableLiveData<CECInquiryByVinIsAllowBean> vinAllowedLiveData = new MutableLiveData<>();
    /**
     * Holds the whole BaseResponse rather than just the list, so observers also receive it on the
     * error path of loadVinBrands.
     */
    public MutableLiveData<BaseResponse<ArrayList<CECInquiryVINCarBrandBean>>> vinBrandsLiveData = new MutableLiveData<>();
    public MutableLiveData<List<QualityOption>> tagListLiveData = new MutableLiveData<>();
    public MutableLiveData<AppendPermission> inquiryTypeLiveData = new MutableLiveData<>();
    public MutableLiveData<Object> queryLiveData = new MutableLiveData<>();
    public MutableLiveData<CECAdvertisementResult> advertisementLiveData = new MutableLiveData<>();
    public MutableLiveData<List<RewardTask>> ruleLiveData = new MutableLiveData<>();

    /**
     * Fed only by checkAccident, with one MatchDraftBean for each request that answers.
     */
    public MutableLiveData<MatchDraftBean> publishLiveData = new MutableLiveData<>();

    public MutableLiveData<CECInquiryDemoList> demoListLiveData = new MutableLiveData<>();
    /**
     * Fed by recognizeVin: the uploaded image URL on success and null when the upload fails; reset
     * also sets null.
     */
    public MutableLiveData<String> vinResultLiveData = new MutableLiveData<>();
    /**
     * Fed by submitInquiry with whatever the save call returns.
     */
    public MutableLiveData<Object> submitLiveData = new MutableLiveData<>();

    public InquiryViewModel(Application application) {
        super(application);
        repository = new InquiryRepository();
    }

    public void loadInquiryType(String businessType) {
        // The business type is passed to the repository as its inquiryFlow argument.
        repository.loadSupplierAllowed(businessType, new LiveDataHttpObserver<>(inquiryTypeLiveData));
    }

    public void loadAdvertisements() {
        repository.loadAdvertisements(new LiveDataHttpObserver<>(advertisementLiveData));
    }

    public MutableLiveData<CECAdvertisementResult> getAdvertisementLiveData() {
        return advertisementLiveData;
    }

    public MutableLiveData<AppendPermission> getInquiryTypeLiveData() {
        return inquiryTypeLiveData;
    }

    public MutableLiveData<BaseResponse<ArrayList<CECInquiryVINCarBrandBean>>> getVinBrandsLiveData() {
        return vinBrandsLiveData;
    }

    /**
     * index and angle play no part in the request; they are only copied into the posted
     * MatchDraftBean.
     */
    public void checkAccident(CECInquiryVINCarBrandBean carInfo,int index,String angle) {
        InquiryServiceDelegate.getInstance().loadPublishRequest(carInfo.getVinCode(), carInfo.getModel())
                .compose(new SchedulerTransformer<>()).subscribe(new Observer<InquiryPublishRequest>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(InquiryPublishRequest request) {
                // Starts false, so a null request or a null params bean is reported as not an
                // accident rather than dropped.
                boolean isAccident = false;
                if (request != null && request.getInquiryParamsBean() != null) {
                    isAccident = request.getInquiryParamsBean().isAccident();
                }
                // Both branches post the same bean; only the accident flag differs.
                if (isAccident){
                    publishLiveData.postValue(new MatchDraftBean(true,carInfo,index,angle));
                }else {
                    publishLiveData.postValue(new MatchDraftBean(false,carInfo,index,angle));
                }

            }

            @Override
            public void onError(Throwable e) {
                // Errors are only logged, and publishLiveData gets no value for that request.
                Log.e("InquiryModule", "CECInquiryPublishActivity:" + e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public void queryDemoList() {
    }

    public MutableLiveData<CECInquiryDemoList> getDemoListLiveData() {
        return demoListLiveData;
    }

    public MutableLiveData<CECInquiryByVinIsAllowBean> getVinAllowedLiveData() {
        return vinAllowedLiveData;
    }

    public void loadHistory() {
        // The history query always uses the fixed brand code HUAQI.
        repository.loadHistory(new LiveDataHttpObserver<>(historyLiveData), "HUAQI");
    }

    public MutableLiveData<CECInquiryHistoryBean> getHistoryLiveData() {
        return historyLiveData;
    }

    public void recognizeVin(String vinImgUrl, String brandCode) {
        // An empty path returns before any request, so vinResultLiveData keeps its old value.
        if (StringUtils3.isEmpty(vinImgUrl)) {
            return;
        }
        // The steps run in order: an upload token is fetched with the scene key simpleInquiry, and
        // the file is uploaded only after the token arrives.
        OssServiceClient.getInstance().requestStsToken("simpleInquiry",
                new BaseHttpObserver<OssStsToken>() {
                    @Override
                    public void onData(BaseResponse<OssStsToken> response, OssStsToken data) {
                        super.onData(response, data);
                        // vinImgUrl is read as a local file path, and the upload keeps that file's
                        // own name.
                        File file = new File(vinImgUrl);
                        OssFileTransfer.uploadFile(data, file, file.getName(), new OssFileTransfer.UploadProgressListener() {

                            @Override
                            public void onSuccess(String localUrl) {
                                // 识别 VIN
                                Logger.info("vinRecognize_SDK vinImage=" + vinImgUrl
                                        + " vinImage=" + localUrl + " vin=" + brandCode);

                                // What gets posted is the uploaded URL, through a task on an IO
                                // thread; postValue delivers it to observers on the main thread.
                                ThreadUtils.runOnIoThread(() -> postVinResult(localUrl));
                            }

                            @Override
                            public void onProgress(int progress) {

                            }

                            @Override
                            public void onFailure(String msg) {
                                // A failed upload posts null; a failed token request reaches no
                                // code here, so nothing is posted then.
                                ThreadUtils.runOnIoThread(this::clearVinResult);
                            }

                            private void clearVinResult() {
                                vinResultLiveData.postValue(null);
                            }

                            private void postVinResult(String localUrl) {
                                vinResultLiveData.postValue(localUrl);
                            }
                        });
                    }
                });
    }

    /**
     * Drops the nameplate path of the last upload, so a new session starts without it.
     */
    public void reset() {
        // setValue takes effect at once, unlike the postValue calls elsewhere, so this must be
        // called on the main thread.
        vinResultLiveData.setValue(null);
    }

    public MutableLiveData<String> getVinResultLiveData() {
        return vinResultLiveData;
    }

    public void loadTags(String questTag) {
        repository.loadQualities(questTag, new LiveDataHttpObserver<>(tagListLiveData));
    }

    public MutableLiveData<List<QualityOption>> getTagListLiveData() {
        return tagListLiveData;
    }

    public void loadRules() {
        repository.loadRewardPoints(new LiveDataHttpObserver<>(ruleLiveData));
    }

    public MutableLiveData<List<RewardTask>> getRuleLiveData() {
        return ruleLiveData;
    }

    public MutableLiveData<MatchDraftBean> getPublishLiveData() {
        return publishLiveData;
    }

    public void checkAllowed(String brandCode) {
        // The argument is sent as the vin of loadVinAllowedByVin.
        repository.loadVinAllowedByVin(brandCode, new LiveDataHttpObserver<>(vinAllowedLiveData));
    }

    public void checkVinAllowed(String vin, String brandCode) {
        repository.loadVinAllowed(vin, brandCode, new LiveDataHttpObserver<>(vinAllowedLiveData));
    }

    public void submitInquiry(JsonObject params) {
        repository.saveVinCodeRecord(params, new LiveDataHttpObserver<>(submitLiveData));
    }

    public void loadVinBrands(String brandCode) {
        repository.loadCarModels(brandCode, new BaseHttpObserver<ArrayList<CECInquiryVINCarBrandBean>>() {
            @Override
            public void handleError(BaseResponse<ArrayList<CECInquiryVINCarBrandBean>> baseResponse, int code, String message) {
                // For code 701 the base error handling is skipped, but the response is still
                // posted, so observers get it on every error as well as on success.
                if (code != 701) {
                    super.handleError(baseResponse, code, message);
                }
                vinBrandsLiveData.postValue(baseResponse);
            }

            @Override
            public void onData(BaseResponse<ArrayList<CECInquiryVINCarBrandBean>> baseResponse, ArrayList<CECInquiryVINCarBrandBean> carBrandBeans) {
                super.onData(baseResponse, carBrandBeans);
                // Posting the full response keeps the success and error paths on the same LiveData
                // type.
                vinBrandsLiveData.postValue(baseResponse);
            }
        });
    }
}
