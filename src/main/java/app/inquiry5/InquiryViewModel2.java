/*
 * Sends inquiry, quotation, supplier, invoice and picture requests through one InquiryRepository,
 * and publishes each answer to a MutableLiveData field that screens observe. Each load or submit
 * method hands the repository an observer. That observer's onData or handleError sets the matching
 * LiveData, and many failure paths post null so an observer still sees that the attempt ended.
 * State shared between calls: quotation and statusCode are written by both quotation loaders, the
 * submitting and appending flags turn away overlapping publish and append requests, and
 * openInvoice is copied from the publish body. The many getters only hand out these LiveData
 * fields.
 */
package app.inquiry5;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.velrovex.base.util.StringUtils3;
import com.velrovex.inquiry.publish.bean.CECInquiryParamsBean;
import com.velrovex.inquiry.publish.bean.CECInquiryVINCarBrandBean;
import com.velrovex.inquiry.publish.bean.CECNeedsMerge;
import com.velrovex.inquiry.publish.publish.bean.CECAppendOesBean;
import com.velrovex.inquiry.publish.publish.bean.CECCommonSupplierResponseBean;
import com.velrovex.inquiry.publish.publish.bean.CECInquiryDefaultReplacementResponse;
import com.velrovex.inquiry.publish.publish.bean.CECInquiryInvoiceInfoResponseBean;
import com.velrovex.inquiry.publish.publish.bean.CECInquiryQualityBean;
import com.velrovex.inquiry.publish.publish.bean.CECInquirySetDefaultConditionResponse;
import com.velrovex.inquiry.publish.publish.bean.CECInquirySetDefaultReplacementResponse;
import com.velrovex.inquiry.publish.publish.bean.CECInquirySpecifiedSupplierBean;
import com.velrovex.inquiry.publish.publish.bean.CECStoreWeekdayResponseBean;
import com.velrovex.inquiry.simple.bean.CECInvoiceResponse;

import car.picture.ImageCheckResult;

import app.base.viewmodel.BaseViewModel;
import app.inquiry.model.InquiryIdBean;
import app.inquiry.model.InquiryPublishRequest;
import app.inquiry.model.InquiryPictureState;
import app.inquiry.model.InquirySummary;
import app.inquiry.model.CECNameplateParts;
import app.inquiry.model.CECNameplatePictureType;
import app.inquiry.model.CECNameplateReq;
import app.inquiry.model.PilotAreaInfo;
import app.inquiry.model.FeatureFlag;
import app.inquiry.model.CECCheckIsTyreRequestBean;
import app.inquiry.model.TyreCheckResponse;
import app.inquiry.model.TireInquiryRequest;
import app.inquiry.model.TireInquiryResponse;
import app.inquiry.model.AddressBean;
import app.inquiry.model2.InquiryStatus;
import app.inquiry11.InquiryChannel;
import app.inquiry11.InquiryChannelResult;
import app.inquiry11.UnsupportedVinInfo;
import app.log.Logger;
import app.net.callback.BaseHttpObserver;
import app.net.callback.LiveDataHttpObserver;
import app.network.response.BaseResponse;
import app.publish.InquiryQualityView;
import inquiry.circle.InquiryCircleTracker;
import replacement.bean.ReplacementOeBean;
import tracking.InquiryTracker;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class InquiryViewModel2 extends BaseViewModel implements InquiryQualityView {

    /**
     * Created in the constructor; every network call in this class goes through it, so it must be
     * set before any load or submit method runs.
     */
    public InquiryRepository repository;
    /**
     * First element of the last non-empty answer from loadQuotationByIds or loadQuotationByNeeds.
     * It is only written on success, so a failed lookup leaves the previous quotation in place
     * while statusCode turns to -1.
     */
    public InquiryStatus quotation;
    /**
     * Local copy of the "isOpenInvoice" value of the last publish body, written by
     * setOpenInvoiceFlag and read by isOpenInvoice; false until a publish body carries the key.
     */
    public boolean openInvoice;

    public InquiryViewModel2(Application application) {
        super(application);
        repository = new InquiryRepository();
        // Field initializers run before this body, so hasInvoiceInfo is already true here and
        // stays true until this request answers with data saying otherwise.
        loadHasInvoiceInfo();
    }

    /**
     * Only the exact type "quotationSimpleResult" selects the lookup by inquiry id; any other
     * type, null included, selects the lookup by needs, and needsArray is ignored in the first
     * case.
     */
    public void dispatchQuotationQuery(String type, String inquiryId, List<String> needsArray) {
        if (type != null && type.equals("quotationSimpleResult")) {
            loadQuotationByIds(inquiryId);
        } else {
            loadQuotationByNeeds(inquiryId, needsArray);
        }
    }

    /**
     * Sends {"inquiryIds":[inquiryId]} and keeps only the first element of the answer. A non-null
     * first element becomes quotation with statusCode 1; an error, a null or empty list, or a null
     * first element each give statusCode -1.
     */
    public final void loadQuotationByIds(String inquiryId) {
        JsonObject params = new JsonObject();
        JsonArray array = new JsonArray();
        array.add(inquiryId);
        params.add("inquiryIds", array);
        repository.fetchDetailList(params, new BaseHttpObserver<List<InquiryStatus>>() {
            @Override
            public void handleError(BaseResponse<List<InquiryStatus>> response, int errCode, String errMessage) {
                super.handleError(response, errCode, errMessage);
                statusCode.setValue(-1);
            }

            @Override
            public void onData(BaseResponse<List<InquiryStatus>> response, List<InquiryStatus> data) {
                super.onData(response, data);
                if (data == null || data.isEmpty() || data.get(0) == null) {
                    statusCode.setValue(-1);
                } else {
                    InquiryViewModel2.this.quotation = data.get(0);
                    statusCode.setValue(1);
                }
            }
        });
    }

    /**
     * Builds a list of store ids and an id-to-supplier map from the suppliers, skipping entries
     * with an empty store id, then asks the server which stores are open today. A null or empty
     * list, or one without usable ids, sends nothing and leaves storeWeekday unchanged. With
     * duplicate ids the list holds the id twice while the map keeps the last supplier seen.
     */
    public void loadStoreWeekday(List<CECInquirySpecifiedSupplierBean> suppliers) {
        if (suppliers != null && !suppliers.isEmpty()) {
            List<String> storeIds = new ArrayList<>();
            Map<String, CECInquirySpecifiedSupplierBean> supplierMap = new HashMap<>();
            for (CECInquirySpecifiedSupplierBean supplier : suppliers) {
                String storeId = supplier.getStoreId();
                if (!TextUtils.isEmpty(storeId)) {
                    storeIds.add(storeId);
                    supplierMap.put(storeId, supplier);
                }
            }
            // Returning here means observers of storeWeekday get no value at all for this call,
            // unlike the error path, which posts null.
            if (storeIds.isEmpty()) {
                return;
            }
            repository.fetchStoreWeekdays(storeIds, new BaseHttpObserver<CECStoreWeekdayResponseBean>() {
                @Override
                public void handleError(BaseResponse<CECStoreWeekdayResponseBean> response, int errCode, String errMessage) {
                    super.handleError(response, errCode, errMessage);
                    storeWeekday.setValue(null);
                }

                @Override
                public void onData(BaseResponse<CECStoreWeekdayResponseBean> response, CECStoreWeekdayResponseBean data) {
                    // Only stores closed today get renamed; stores open today keep the name the
                    // server sent.
                    if (data != null && data.getStores() != null) {
                        for (CECStoreWeekdayResponseBean.StoresBean store : data.getStores()) {
                            if (!store.isTodayIsWeekday()) {
                                // stores closed today get the name of the selected supplier
                                for (String storeId : storeIds) {
                                    if (TextUtils.equals(storeId, store.getStoreId())) {
                                        CECInquirySpecifiedSupplierBean supplier = supplierMap.get(storeId);
                                        store.setStoreName(supplier.getStoreName());
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // Posted even when data is null, so observers get null both here and on error
                    // and must handle it.
                    storeWeekday.setValue(data);
                }
            });
        }
    }

    /**
     * The body is built once and then sent on one of three paths. simple goes to fetchSupplierInfo
     * and simpleQuotation, and is checked before type. Type "quotationSimpleResult" goes to
     * fetchAppendOesList and appendOes. Anything else goes to fetchAppendOes, whose whole
     * BaseResponse is posted to appendOesResult.
     */
    public void appendNeeds(InquiryPublishRequest request, String inquiryId, boolean simple, String type, String extra,
            List<CECNeedsMerge> needsMerges, boolean merge) {
        JsonObject params = request.buildInquiryParams(inquiryId, simple, extra, needsMerges, merge);
        if (simple) {
            repository.fetchSupplierInfo(params, new LiveDataHttpObserver<InquiryIdBean>(simpleQuotation));
        } else if (type != null && type.equals("quotationSimpleResult")) {
            repository.fetchAppendOesList(params, new LiveDataHttpObserver<CECAppendOesBean>(appendOes));
        } else {
            // A call made while an append is still pending returns silently without touching any
            // LiveData; both callbacks reset the flag, so the next call after an answer is sent.
            if (appending) {
                return;
            }
            appending = true;
            repository.fetchAppendOes(params, new BaseHttpObserver<CECAppendOesBean>() {
                @Override
                public void handleError(BaseResponse<CECAppendOesBean> response, int errCode, String errMessage) {
                    appending = false;
                    // error 910 is handed to the observer with its response
                    if (errCode == 910) {
                        appendOesResult.setValue(response);
                    } else {
                        // Every other error code gets the default handling and posts null.
                        // Observers of appendOesResult therefore see a response object for success
                        // or 910, and null for any other failure.
                        super.handleError(response, errCode, errMessage);
                        appendOesResult.setValue(null);
                    }
                }

                @Override
                public void onData(BaseResponse<CECAppendOesBean> response, CECAppendOesBean data) {
                    super.onData(response, data);
                    // setValue notifies active observers at once, so an observer that calls
                    // appendNeeds from inside this notification still finds appending true and is
                    // ignored, because the flag is cleared only on the next line.
                    appendOesResult.setValue(response);
                    appending = false;
                }
            });
        }
    }

    /**
     * Sends nothing when the request or its params bean is null. Otherwise the body is built from
     * the inquiry id, VIN and brand code of that bean, and the merge list lands in needsMergeList.
     */
    public void loadNeedsMerge(InquiryPublishRequest request) {
        if (request != null && request.getInquiryParamsBean() != null) {
            String inquiryId = request.getInquiryParamsBean().getInquiryId();
            String brandCode = request.getInquiryParamsBean().getBrandCode();
            JsonObject params = request.buildAppendUserNeedsBody(inquiryId, request.getInquiryParamsBean().getVin(), brandCode);
            repository.fetchNeedsMerge(params, new LiveDataHttpObserver<List<CECNeedsMerge>>(needsMergeList));
        }
    }

    /**
     * Asks the server which pictures each unpublished need requires, then writes need names onto
     * the returned picture demands. A null inquiryParams sends nothing. A null needsList still
     * sends a request, with an empty parts list.
     */
    public void matchNeeds(List<ReplacementOeBean> needsList, CECInquiryParamsBean inquiryParams) {
        if (inquiryParams == null) {
            return;
        }
        CECInquiryVINCarBrandBean selectedCarBrandCode = inquiryParams.getSelectedCarBrandCode();
        List<CECNameplateParts> parts = new ArrayList<>();
        if (needsList != null) {
            for (ReplacementOeBean needs : needsList) {
                // Needs already published (an appended inquiry's own) are left out of the match
                // request, as they are left out of the publish request.
                if (needs.isPublished()) {
                    continue;
                }
                // When the need has a standard-name object, its stdNameCode becomes partCode, its
                // categoryCode becomes partName and getStandard replaces the display name.
                // Otherwise both codes are empty strings and the display name is kept.
                String needsName = needs.getDisplayName();
                String partCode;
                String partName;
                if (needs.getOriginBean() != null && needs.getOriginBean().getStdNameObj() != null) {
                    partCode = needs.getOriginBean().getStdNameObj().getStdNameCode();
                    partName = needs.getOriginBean().getStdNameObj().getCategoryCode();
                    needsName = needs.getOriginBean().getStandard();
                } else {
                    partName = "";
                    partCode = "";
                }
                // A fresh random UUID per part is the request id the response echoes back. This
                // lets onData map demands to parts whatever their order, and two identical needs
                // still get distinct ids.
                parts.add(new CECNameplateParts(UUID.randomUUID().toString(), partCode, partName, needsName));
            }
        }
        String inquiryId = inquiryParams.getInquiryId();
        // inquiry type 1026 is sent without the inquiry id
        String requestInquiryId = InquiryServiceDelegate.getInstance().getInquiryType() == 1026 ? "" : inquiryId;
        // When no car brand is selected, all six car fields are sent as empty strings rather than
        // null.
        CECNameplateReq request = new CECNameplateReq(requestInquiryId, inquiryParams.getVin(),
                selectedCarBrandCode == null ? "" : selectedCarBrandCode.getCarBrandCode(),
                selectedCarBrandCode == null ? "" : selectedCarBrandCode.getLocationId(),
                selectedCarBrandCode == null ? "" : selectedCarBrandCode.getLocationName(),
                selectedCarBrandCode == null ? "" : selectedCarBrandCode.getSeriesId(),
                selectedCarBrandCode == null ? "" : selectedCarBrandCode.getSeriesZh(),
                selectedCarBrandCode == null ? "" : selectedCarBrandCode.getSeriesEn(), parts);
        repository.fetchMaterialInfo(request, new BaseHttpObserver<InquiryPictureState>() {
            @Override
            public void onData(BaseResponse<InquiryPictureState> response, InquiryPictureState data) {
                // For each picture demand, every part is scanned and a part whose request id
                // equals the demand's gets its need name copied onto the demand, so the work grows
                // as demands times parts. matchResult is posted even when data is null.
                if (data != null && data.getPartPictureDemands() != null && request.getPartList() != null) {
                    for (CECNameplatePictureType pictureType : data.getPartPictureDemands()) {
                        for (CECNameplateParts part : request.getPartList()) {
                            if (part.getRequestId() != null && part.getRequestId().equals(pictureType.getRequestId())) {
                                pictureType.setPartsName(part.getNeedName());
                            }
                        }
                    }
                }
                matchResult.setValue(data);
            }

            // No value is posted to matchResult on error, so observers get no signal for a failed
            // match.
            @Override
            public void handleError(BaseResponse<InquiryPictureState> response, int errCode, String errMessage) {
                super.handleError(response, errCode, errMessage);
            }
        });
    }

    /**
     * An empty url is logged and answered with null at once, without a request. Otherwise {"url":
     * url} is sent to fetchScore.
     */
    public void recognizeImage(String url) {
        if (StringUtils3.isEmpty(url)) {
            Logger.error("ocr param url is empty");
            ocrResult.setValue(null);
            return;
        }
        Map<String, Object> map = new HashMap<>(1);
        map.put("url", url);
        repository.fetchScore(map, new BaseHttpObserver<ImageCheckResult>() {
            @Override
            public void handleError(BaseResponse<ImageCheckResult> response, int errCode, String errMessage) {
                super.handleError(response, errCode, errMessage);
                ocrResult.setValue(null);
            }

            @Override
            public void onData(BaseResponse<ImageCheckResult> response, ImageCheckResult data) {
                super.onData(response, data);
                // Only a result flagged successful carries the url back, so an observer can tell
                // which image passed; a failed result is posted without it, and an error posts
                // null.
                if (data != null && data.isSuccess()) {
                    data.setUrl(url);
                }
                ocrResult.setValue(data);
            }
        });
    }

    /**
     * The body is built from the request and its status id. The needs are counted for tracking:
     * total needs, old-part needs (editedCount) and needs from the circle list (selectedCount,
     * with their ids). For example 5 needs, 2 old parts and 3 from the circle list give total 5,
     * edited 2 and selected 3 with three ids; one need can count in both.
     */
    public void publishInquiry(InquiryPublishRequest request, long startTime, List<CECNeedsMerge> needsMerges, boolean merge) {
        if (submitting) {
            return;
        }
        // Set before any work, so a second call while the request is pending returns at once; both
        // submit callbacks clear it.
        submitting = true;
        JsonObject params = request.buildPublishBody(
                request != null && request.getInquiryParamsBean() != null ? request.getInquiryParamsBean().getStatusId() : null,
                needsMerges, merge);
        // A body without the key leaves openInvoice at its previous value.
        if (params.has("isOpenInvoice")) {
            setOpenInvoiceFlag(params.get("isOpenInvoice").getAsBoolean());
        }
        List<ReplacementOeBean> needsList = request.getReplacementOeBeans();
        int total = needsList.size();
        ArrayList selectedIds = new ArrayList<>();
        int editedCount = 0;
        int selectedCount = 0;
        for (ReplacementOeBean needs : needsList) {
            if (needs.isOldPart()) {
                editedCount++;
            }
            if (needs.isFromCircleList()) {
                selectedCount++;
                selectedIds.add(needs.getNeedId());
            }
        }
        CECInquiryParamsBean inquiryParams = request.getInquiryParamsBean();
        String vin = "";
        String vinImageOSSPath;
        String saleCarModelName;
        // Without a params bean, vin stays "" and the image path and model name fall back to empty
        // strings, which is what gets logged and tracked.
        if (inquiryParams != null) {
            vin = request.getInquiryParamsBean().getVin();
            saleCarModelName = request.getInquiryParamsBean().getSaleCarModelName();
            vinImageOSSPath = request.getInquiryParamsBean().getVinImageOSSPath();
        } else {
            vinImageOSSPath = "";
            saleCarModelName = "";
        }
        Logger.info("vinRecognize_release vin=" + vin + "vinimage=" + vinImageOSSPath);
        // editedCount, selectedCount and saleCarModelName are assigned more than once, so they are
        // copied into effectively final locals that the anonymous observer can capture.
        int finalEditedCount = editedCount;
        int finalSelectedCount = selectedCount;
        String modelName = saleCarModelName;
        repository.submitInquiry(params, new BaseHttpObserver<InquirySummary>() {
            @Override
            public void handleError(BaseResponse<InquirySummary> response, int errCode, String errMessage) {
                submitting = false;
                // null is posted to inquirySubmitResult before the error code is examined, so
                // every failure also reaches observers of that LiveData.
                inquirySubmitResult.setValue(null);
                // Code 701 builds an UnsupportedVinInfo from the response data's VIN, brand logo
                // and model name and posts it to errorInfo. Codes 908 and 909 skip default
                // handling and post the whole response to inquirySubmitResponse, and all other
                // codes get default handling.
                if (errCode == 701) {
                    UnsupportedVinInfo info = new UnsupportedVinInfo();
                    InquirySummary summary = response.getData();
                    info.setVin(summary.getVin());
                    info.setBrandLogo(summary.getBrandLogo());
                    info.setSaleModelName(summary.getSaleModelName());
                    errorInfo.setValue(info);
                } else if (errCode != 908 && errCode != 909) {
                    super.handleError(response, errCode, errMessage);
                } else {
                    inquirySubmitResponse.setValue(response);
                }
            }

            @Override
            public void onData(BaseResponse<InquirySummary> response, InquirySummary data) {
                submitting = false;
                // Tracking runs only with data. Both circle events use the new inquiry id, and the
                // accident duration is sent only for a positive startTime, as now minus startTime
                // in milliseconds; a start 1500 ms earlier reports 1500. The result is posted even
                // when null.
                if (data != null) {
                    InquiryCircleTracker tracker = InquiryCircleTracker.instance;
                    tracker.trackOldPictureSubmit(data.getInquiryId(), total, finalEditedCount);
                    tracker.trackSubmitParts(data.getInquiryId(), total, finalSelectedCount, selectedIds);
                    if (startTime > 0L) {
                        InquiryTracker.INSTANCE.trackAccidentDuration(System.currentTimeMillis() - startTime,
                                data.getInquiryId(), modelName, total);
                    }
                }
                inquirySubmitResult.setValue(data);
            }
        });
    }

    /**
     * Sends a one-element array holding {inquiryId, userNeedsItemIds}. With needs ["n1","n2"] and
     * id "A" the body is [{"inquiryId":"A","userNeedsItemIds":["n1","n2"]}]. When
     * StringUtils3.isNotEmpty rejects the list, userNeedsItemIds is the string "[]", not a JSON
     * array.
     */
    public final void loadQuotationByNeeds(String inquiryId, List<String> needsArray) {
        JsonArray array = new JsonArray();
        JsonObject params = new JsonObject();
        params.addProperty("inquiryId", inquiryId);
        if (StringUtils3.isNotEmpty(needsArray)) {
            JsonArray needsIds = new JsonArray();
            for (int i = 0; i < needsArray.size(); i++) {
                needsIds.add(needsArray.get(i));
            }
            params.add("userNeedsItemIds", needsIds);
        } else {
            params.addProperty("userNeedsItemIds", "[]");
        }
        array.add(params);
        repository.fetchSuppliers(array, new BaseHttpObserver<List<InquiryStatus>>() {
            @Override
            public void handleError(BaseResponse<List<InquiryStatus>> response, int errCode, String errMessage) {
                super.handleError(response, errCode, errMessage);
                statusCode.setValue(-1);
            }

            @Override
            public void onData(BaseResponse<List<InquiryStatus>> response, List<InquiryStatus> data) {
                super.onData(response, data);
                // Same outcome rule as loadQuotationByIds: a non-null first element is stored with
                // status 1, anything else gives -1.
                if (data != null && !data.isEmpty() && data.get(0) != null) {
                    InquiryViewModel2.this.quotation = data.get(0);
                    statusCode.setValue(1);
                } else {
                    statusCode.setValue(-1);
                }
            }
        });
    }

    /**
     * 1 after a quotation was stored, -1 after an error or an empty answer. Both quotation loaders
     * write here, so the value does not tell which lookup produced it.
     */
    public MutableLiveData<Integer> statusCode = new MutableLiveData<>();


    public MutableLiveData<ArrayList<CECInquiryQualityBean>> qualityList = new MutableLiveData<>();

    public MutableLiveData<CECInquiryInvoiceInfoResponseBean> invoiceInfo = new MutableLiveData<>();
    /**
     * Stays true on error or null data, since only a non-null answer overwrites it.
     */
    public boolean hasInvoiceInfo = true;
    /**
     * Written by both loadInquiries and loadInquiryByStatus, so whichever answer arrives last is
     * what observers see.
     */
    public MutableLiveData<InquiryPublishRequest> inquiryResult = new MutableLiveData<>();
    public MutableLiveData<CECCommonSupplierResponseBean> supplierList = new MutableLiveData<>();
    public MutableLiveData<CECStoreWeekdayResponseBean> storeWeekday = new MutableLiveData<>();

    public MutableLiveData<CECInquirySetDefaultConditionResponse> qualityCondition = new MutableLiveData<>();
    public MutableLiveData<CECInquirySetDefaultConditionResponse> openInvoiceResult = new MutableLiveData<>();
    public MutableLiveData<CECInquiryDefaultReplacementResponse> defaultReplacement = new MutableLiveData<>();
    public MutableLiveData<CECInquirySetDefaultReplacementResponse> replacementResult = new MutableLiveData<>();

    public MutableLiveData<AddressBean> garageInfo = new MutableLiveData<>();
    public MutableLiveData<InquirySummary> inquirySubmitResult = new MutableLiveData<>();
    public MutableLiveData<CECAppendOesBean> appendOes = new MutableLiveData<>();
    /**
     * Holds the whole response for success and code 910, and null for other append failures.
     */
    public MutableLiveData<BaseResponse<CECAppendOesBean>> appendOesResult = new MutableLiveData<>();
    public MutableLiveData<InquiryIdBean> simpleQuotation = new MutableLiveData<>();
    public MutableLiveData<UnsupportedVinInfo> errorInfo = new MutableLiveData<>();
    /**
     * Filled by loadRelated and read through getRelatedResult.
     */
    public MutableLiveData<PilotAreaInfo> quotationData = new MutableLiveData<>();
    public MutableLiveData<FeatureFlag> reloadSignal = new MutableLiveData<>();
    private MutableLiveData<FeatureFlag> openInvoiceFlag = new MutableLiveData<>();
    /**
     * Filled by loadNeeds and read through getNeedsResult; both loaders call fetchByCode with an
     * inquiry id.
     */
    public MutableLiveData<PilotAreaInfo> relatedResult = new MutableLiveData<>();
    public MutableLiveData<List<Object>> pendingList = new MutableLiveData<>();
    public MutableLiveData<TyreCheckResponse> inquiryDetail = new MutableLiveData<>();
    public MutableLiveData<TireInquiryResponse> vinInfo = new MutableLiveData<>();
    /**
     * Receives only submit errors 908 and 909, with their full response.
     */
    public MutableLiveData<BaseResponse<InquirySummary>> inquirySubmitResponse = new MutableLiveData<>();
    public MutableLiveData<InquiryPictureState> matchResult = new MutableLiveData<>();
    public MutableLiveData<ImageCheckResult> ocrResult = new MutableLiveData<>();
    public MutableLiveData<Boolean> forceSkipDecode = new MutableLiveData<>();
    public MutableLiveData<Boolean> vinValid = new MutableLiveData<>();
    public MutableLiveData<InquiryChannelResult> storeList = new MutableLiveData<>();
    public MutableLiveData<List<CECNeedsMerge>> needsMergeList = new MutableLiveData<>();
    public MutableLiveData<Integer> neededCount = new MutableLiveData<>();

    /**
     * The showDialog argument is carried back inside the posted InquiryChannelResult, so the
     * observer knows how the load was meant to be shown; on error the channel list is null.
     */
    public void loadStores(final Boolean showDialog) {
        repository.fetchTagList(new BaseHttpObserver<List<InquiryChannel>>() {
            @Override
            public void onData(BaseResponse<List<InquiryChannel>> response, List<InquiryChannel> data) {
                super.onData(response, data);
                storeList.setValue(new InquiryChannelResult(showDialog, data));
            }

            @Override
            public void handleError(BaseResponse<List<InquiryChannel>> response, int errCode, String errMessage) {
                super.handleError(response, errCode, errMessage);
                storeList.setValue(new InquiryChannelResult(showDialog, null));

            }
        });
    }

    public MutableLiveData<InquiryChannelResult> observeStoreList() {
        return storeList;
    }

    /**
     * Only non-null answers are posted; an error or a null answer leaves vinValid unchanged, and
     * observers receive nothing for that check.
     */
    public void checkVin(String vin) {
        repository.checkFlag(vin, new BaseHttpObserver<Boolean>() {
            @Override
            public void onData(BaseResponse<Boolean> response, Boolean data) {
                super.onData(response, data);
                if (data != null) {
                 vinValid.setValue(data);
                }
            }
        });
    }

    public MutableLiveData<Boolean> getVinCheckLiveData() {
        return vinValid;
    }

    public MutableLiveData<InquiryPictureState> getMatchResult() {
        return matchResult;
    }

    public MutableLiveData<BaseResponse<InquirySummary>> getSubmitResponseLiveData() {
        return inquirySubmitResponse;
    }

    public MutableLiveData<InquirySummary> observeSubmitResult() {
        return inquirySubmitResult;
    }

    public void loadPendingList() {
        repository.fetchConditions(new LiveDataHttpObserver<List<Object>>(pendingList));
    }

    public void loadInvoiceInfo() {
        repository.fetchInvoiceInfo(new BaseHttpObserver<CECInquiryInvoiceInfoResponseBean>() {
            @Override
            public void handleError(BaseResponse<CECInquiryInvoiceInfoResponseBean> response, int errCode, String errMessage) {
                super.handleError(response, errCode, errMessage);
                invoiceInfo.setValue(null);
            }

            @Override
            public void onData(BaseResponse<CECInquiryInvoiceInfoResponseBean> response, CECInquiryInvoiceInfoResponseBean data) {
                invoiceInfo.setValue(data);
            }
        });
    }

    public MutableLiveData<CECInquiryInvoiceInfoResponseBean> getInvoiceInfo() {
        return invoiceInfo;
    }

    /**
     * Has no handleError override and no LiveData, so callers read the answer through
     * hasInvoiceInfo() once it has arrived, and on failure the earlier value remains.
     */
    public void loadHasInvoiceInfo() {
        repository.fetchInvoice(new BaseHttpObserver<CECInvoiceResponse>() {
            @Override
            public void onData(BaseResponse<CECInvoiceResponse> response, CECInvoiceResponse data) {
                super.onData(response, data);
                if (data == null) {
                    return;
                }
                hasInvoiceInfo = data.isHasInvoiceInfo();
            }
        });
    }

    public MutableLiveData<FeatureFlag> getReloadSignal() {
        return reloadSignal;
    }

    /**
     * The feature-quality switch, loaded once the garage address has answered (afterAddressLoaded).
     */
    public MutableLiveData<FeatureFlag> openInvoiceFlagLiveData() {
        return openInvoiceFlag;
    }

    /**
     * Fills openInvoiceFlag through fetchRegions; nothing else in this class writes that LiveData.
     */
    public void afterAddressLoaded() {
        repository.fetchRegions(new LiveDataHttpObserver<>(openInvoiceFlag));
    }

    /**
     * Posts a new flag with feature set to false to reloadSignal, the only place here that writes
     * it.
     */
    public void resetReloadSignal() {
        FeatureFlag flag = new FeatureFlag();
        flag.setFeature(false);
        reloadSignal.setValue(flag);
    }

    /**
     * Returns relatedResult, the LiveData loadNeeds fills.
     */
    public MutableLiveData<PilotAreaInfo> getNeedsResult() {
        return relatedResult;
    }

    /**
     * Returns quotationData, the LiveData loadRelated fills.
     */
    public MutableLiveData<PilotAreaInfo> getRelatedResult() {
        return quotationData;
    }

    public MutableLiveData<TyreCheckResponse> getInquiryDetail() {
        return inquiryDetail;
    }

    public MutableLiveData<Integer> getNeededCount() {
        return neededCount;
    }

    public MutableLiveData<List<CECNeedsMerge>> getNeedsMergeList() {
        return needsMergeList;
    }

    public MutableLiveData<ImageCheckResult> getOcrResult() {
        return ocrResult;
    }

    public MutableLiveData<Integer> getStatusCode() {
        return statusCode;
    }

    public MutableLiveData<CECStoreWeekdayResponseBean> getStoreWeekday() {
        return storeWeekday;
    }

    /**
     * Returns openInvoiceResult, filled by setOpenInvoice; it is separate from
     * getDefaultCondition, which returns qualityCondition.
     */
    public MutableLiveData<CECInquirySetDefaultConditionResponse> getDefaultCondition2() {
        return openInvoiceResult;
    }

    public MutableLiveData<CECInquirySetDefaultReplacementResponse> getReplacementResultLiveData() {
        return replacementResult;
    }

    public MutableLiveData<Boolean> getForceSkipDecode() {
        return forceSkipDecode;
    }

    /**
     * Asks for the status named "GARAGE_FORCE_SKIP_DECODE" and, as with checkVin, posts only
     * non-null answers.
     */
    public void loadGarageForceSkipDecode() {
        repository.checkStatus("GARAGE_FORCE_SKIP_DECODE", new BaseHttpObserver<Boolean>() {
            @Override
            public void onData(BaseResponse<Boolean> response, Boolean data) {
                super.onData(response, data);
                if (data != null) {
                    forceSkipDecode.setValue(data);
                }
            }
        });
    }

    public MutableLiveData<TireInquiryResponse> getVinInfo() {
        return vinInfo;
    }

    public MutableLiveData<UnsupportedVinInfo> getErrorInfo() {
        return errorInfo;
    }

    /**
     * Loads the garage address through fetchCategories into garageInfo, which getDecodeLiveData
     * exposes; errors post null.
     */
    public void loadGarageInfo() {
        repository.fetchCategories(new BaseHttpObserver<AddressBean>() {

            @Override
            public void handleError(BaseResponse<AddressBean> response, int errCode, String errMessage) {
                super.handleError(response, errCode, errMessage);
                garageInfo.setValue(null);
            }

            @Override
            public void onData(BaseResponse<AddressBean> response, AddressBean data) {
                super.onData(response, data);
                garageInfo.setValue(data);
            }
        });
    }

    public boolean hasInvoiceInfo() {
        return hasInvoiceInfo;
    }

    public void loadNeeds(String inquiryId) {
        repository.fetchByCode(inquiryId, new LiveDataHttpObserver<PilotAreaInfo>(relatedResult));
    }

    public boolean isOpenInvoice() {
        return openInvoice;
    }

    public void loadRelated(String inquiryId) {
        repository.fetchByCode(inquiryId, new LiveDataHttpObserver<PilotAreaInfo>(quotationData));
    }


    /**
     * The tyre check answer goes to inquiryDetail through a LiveDataHttpObserver.
     */
    public void submitInquiryDetail(CECCheckIsTyreRequestBean request) {
        repository.fetchPriceInfo(request, new LiveDataHttpObserver<TyreCheckResponse>(inquiryDetail));
    }

    public void loadInquiries() {
        repository.loadCurrentUser(new LiveDataHttpObserver<InquiryPublishRequest>(inquiryResult));
    }

    public void loadCarBrand(TireInquiryRequest params) {
        repository.fetchProductSpec(params, new LiveDataHttpObserver<TireInquiryResponse>(vinInfo));
    }

    /**
     * Saves the setting on the server. On a successful response, the sent flag is written into the
     * response so the observer knows which value was applied. It does not change the local
     * openInvoice field, which only setOpenInvoiceFlag writes.
     */
    public void setOpenInvoice(boolean flag) {
        repository.setOpenInvoice(flag, new BaseHttpObserver<CECInquirySetDefaultConditionResponse>() {
            @Override
            public void handleError(BaseResponse<CECInquirySetDefaultConditionResponse> response, int errCode, String errMessage) {
                super.handleError(response, errCode, errMessage);
                openInvoiceResult.setValue(null);
            }

            @Override
            public void onData(BaseResponse<CECInquirySetDefaultConditionResponse> response, CECInquirySetDefaultConditionResponse data) {
                if (data != null && data.isSuccess()) {
                    data.setOpenInvoice(flag);
                }
                openInvoiceResult.setValue(data);
            }
        });
    }

    public void setReplacement(boolean flag) {
        repository.setAttributeFlag(flag, new BaseHttpObserver<CECInquirySetDefaultReplacementResponse>() {
            @Override
            public void handleError(BaseResponse<CECInquirySetDefaultReplacementResponse> response, int errCode, String errMessage) {
                super.handleError(response, errCode, errMessage);
                replacementResult.setValue(null);
            }

            @Override
            public void onData(BaseResponse<CECInquirySetDefaultReplacementResponse> response, CECInquirySetDefaultReplacementResponse data) {
                super.onData(response, data);
                replacementResult.setValue(data);
            }
        });
    }

    /**
     * Loads the quality list through fetchQualities and posts it to qualityList, or null on error.
     */
    @Override
    public void clearSelection() {
        repository.fetchQualities(new BaseHttpObserver<ArrayList<CECInquiryQualityBean>>() {
            @Override
            public void handleError(BaseResponse<ArrayList<CECInquiryQualityBean>> response, int errCode, String errMessage) {
                super.handleError(response, errCode, errMessage);
                qualityList.setValue(null);
            }

            @Override
            public void onData(BaseResponse<ArrayList<CECInquiryQualityBean>> response, ArrayList<CECInquiryQualityBean> data) {
                qualityList.setValue(data);

            }
        });
    }

    public MutableLiveData<CECAppendOesBean> getAppendOesLiveData() {
        return appendOes;
    }


    /**
     * volatile; set by publishInquiry and cleared in both submit callbacks.
     */
    public volatile boolean submitting = false;

    /**
     * Changes only the local field; setOpenInvoice is the method that sends the setting to the
     * server.
     */
    public void setOpenInvoiceFlag(boolean flag) {
        this.openInvoice = flag;
    }

    /**
     * Guards only the third path of appendNeeds; set there and cleared in both fetchAppendOes
     * callbacks.
     */
    public boolean appending = false;


    public MutableLiveData<InquiryIdBean> getSimpleQuotationLiveData() {
        return simpleQuotation;
    }

    public MutableLiveData<InquiryPublishRequest> getInquiryResultLiveData() {
        return inquiryResult;
    }

    public MutableLiveData<AddressBean> getDecodeLiveData() {
        return garageInfo;
    }

    public InquiryStatus getQuotation() {
        return quotation;
    }

    /**
     * The caller builds the whole query body; errors post null to supplierList.
     */
    public void loadSupplierList(JsonObject params) {
        repository.fetchSupplierList(params, new BaseHttpObserver<CECCommonSupplierResponseBean>() {
            @Override
            public void handleError(BaseResponse<CECCommonSupplierResponseBean> response, int errCode, String errMessage) {
                super.handleError(response, errCode, errMessage);
                supplierList.setValue(null);
            }

            @Override
            public void onData(BaseResponse<CECCommonSupplierResponseBean> response, CECCommonSupplierResponseBean data) {
                supplierList.setValue(data);

            }
        });
    }

    public MutableLiveData<CECCommonSupplierResponseBean> observeSupplierList() {
        return supplierList;
    }

    /**
     * Shares inquiryResult with loadInquiries, so observers cannot tell which of the two requests
     * an answer came from.
     */
    public void loadInquiryByStatus(int inquiryStatus, String pageIndex, String pageSize) {
        repository.loadByType(inquiryStatus, pageIndex, pageSize, new LiveDataHttpObserver<InquiryPublishRequest>(inquiryResult));
    }

    public void loadDefaultReplacement() {
        repository.fetchDefaultReplacement(new BaseHttpObserver<CECInquiryDefaultReplacementResponse>() {
            @Override
            public void handleError(BaseResponse<CECInquiryDefaultReplacementResponse> response, int errCode, String errMessage) {
                super.handleError(response, errCode, errMessage);
                defaultReplacement.setValue(null);
            }

            @Override
            public void onData(BaseResponse<CECInquiryDefaultReplacementResponse> response, CECInquiryDefaultReplacementResponse data) {
                super.onData(response, data);
                defaultReplacement.setValue(data);
            }
        });
    }

    public MutableLiveData<CECInquiryDefaultReplacementResponse> observeDefaultReplacement() {
        return defaultReplacement;
    }

    public MutableLiveData<BaseResponse<CECAppendOesBean>> getAppendOesResultLiveData() {
        return appendOesResult;
    }

    /**
     * On a successful response, the sent tags are written into it as quality ids before posting,
     * so observers of qualityCondition see which selection was saved; errors post null.
     */
    @Override
    public void setQualityTags(List<String> tags) {
        repository.setQualities(tags, new BaseHttpObserver<CECInquirySetDefaultConditionResponse>() {
            @Override
            public void handleError(BaseResponse<CECInquirySetDefaultConditionResponse> response, int errCode, String errMessage) {
                super.handleError(response, errCode, errMessage);
                qualityCondition.setValue(null);
            }

            @Override
            public void onData(BaseResponse<CECInquirySetDefaultConditionResponse> response, CECInquirySetDefaultConditionResponse data) {
                if (data != null && data.isSuccess()) {
                    data.setQualityIds(tags);
                }
                qualityCondition.setValue(data);
            }
        });
    }

    @Override
    public MutableLiveData<ArrayList<CECInquiryQualityBean>> getQualityList() {
        return qualityList;
    }

    @Override
    public MutableLiveData<CECInquirySetDefaultConditionResponse> getDefaultCondition() {
        return qualityCondition;
    }
}
