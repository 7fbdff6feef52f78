/*
 * Builds JSON request bodies for adding part needs to an inquiry, sends them through the
 * OeRepository, and publishes each result to a LiveData field that the UI observes. Submitting and
 * status queries branch on the immResponse flag and on whether the type string equals
 * "quotationSimpleResult". Most calls wrap a LiveData in a LiveDataHttpObserver. The quotation and
 * status calls use inline observers instead, which also set the shared load state or resolveState.
 * currentStatus is null until one of the two status queries succeeds.
 */
package app.inquiry6;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.net.callback.BaseHttpObserver;
import app.net.callback.LiveDataHttpObserver;
import app.log.Logger;
import app.parts.ImagePartsInfo;
import app.parts.PartItem;
import app.parts.PartOeInfo;
import inquiry.request.PartImageRequest;
import app.network.response.BaseResponse;
import app.promotion.AppendResult;
import app.apptype.UserSession;
import app.inquiry.model.InquiryIdBean;
import app.inquiry.model2.InquiryStatus;
import app.base.viewmodel.BaseViewModel;
import app.base.viewmodel.LoadState;

import com.velrovex.base.util.StringUtils3;
import com.velrovex.inquiry.publish.publish.bean.CECAppendOesBean;
import com.velrovex.inquiry.quotation.bean.BombPicsBean;
import com.velrovex.inquiry.quotation.bean.CompanyCertificationInfoBean;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

public class InquiryViewModel2 extends BaseViewModel {
    public InquiryViewModel2(Application application) {
        super(application);
    }

    public OeRepository repository = new OeRepository();
    public MutableLiveData<AppendResult> inquiryDetail = new MutableLiveData<>();
    public MutableLiveData<CECAppendOesBean> appendOesResult = new MutableLiveData<>();
    public MutableLiveData<CompanyCertificationInfoBean> certificationInfo = new MutableLiveData<>();
    public MutableLiveData<PartOeInfo> userNeedsWithOeCodes = new MutableLiveData<>();
    public MutableLiveData<ImagePartsInfo> explodedCoordinates = new MutableLiveData<>();
    public MutableLiveData<ImagePartsInfo> partCoordinates = new MutableLiveData<>();
    public MutableLiveData<List<PartItem>> itemList = new MutableLiveData<>();
    /**
     * Set to 1 when a status query returns a non-null first element, and to -1 on an error or on a
     * null or empty result list.
     */
    public MutableLiveData<Integer> resolveState = new MutableLiveData<>();
    public MutableLiveData<InquiryIdBean> appendSimpleResult = new MutableLiveData<>();
    public MutableLiveData<BombPicsBean> quotationResult = new MutableLiveData<>();
    /**
     * Holds the first entry of the most recent successful status query. A later failed query sets
     * resolveState to -1 but keeps the old value here, so read it only after seeing 1.
     */
    public InquiryStatus currentStatus;

    public MutableLiveData<AppendResult> getInquiryDetail() {
        return inquiryDetail;
    }

    public MutableLiveData<CECAppendOesBean> getAppendOesResult() {
        return appendOesResult;
    }

    public MutableLiveData<InquiryIdBean> getAppendSimpleResult() {
        return appendSimpleResult;
    }

    public MutableLiveData<BombPicsBean> getQuotationResult() {
        return quotationResult;
    }

    public InquiryStatus getCurrentStatus() {
        return currentStatus;
    }

    public MutableLiveData<CompanyCertificationInfoBean> getCertificationInfo() {
        return certificationInfo;
    }

    public MutableLiveData<ImagePartsInfo> getExplodedCoordinates() {
        return explodedCoordinates;
    }

    public LiveData<ImagePartsInfo> getPartCoordinates() {
        return partCoordinates;
    }

    public MutableLiveData<PartOeInfo> getUserNeedsWithOeCodes() {
        return userNeedsWithOeCodes;
    }

    public MutableLiveData<Integer> getResolveState() {
        return resolveState;
    }

    public void requestUserNeeds(String inquiryId) {
        // The LiveDataHttpObserver pushes the response data straight into userNeedsWithOeCodes, so
        // observers of that field receive the result.
        repository.loadOeInfo(inquiryId, new LiveDataHttpObserver<>(userNeedsWithOeCodes));
    }

    /***
     * 提交询价数据
     */
    public void submitInquiry(String type, String brandId, List<PartItem> data, String typeId, boolean immResponse) {
        // The body is built before branching because its shape depends on the same flag:
        // immResponse true adds simpleInquiryBatchItems, false adds appendUserNeeds.
        JsonObject appendOesParam = buildInquiryParams(brandId, data, typeId, immResponse);
        if (immResponse) {
            //调用接口-即刻询单
            repository.loadOeList(appendOesParam, new LiveDataHttpObserver<>(appendSimpleResult));
        } else {
            // A null type is tolerated and falls through to the append branch. For example, type
            // "quotationSimpleResult" with immResponse false goes to loadOeDetail, while
            // immResponse true ignores type entirely.
            if (type != null && type.equals("quotationSimpleResult")) {
                repository.loadOeDetail(appendOesParam, new LiveDataHttpObserver<>(appendOesResult));
            } else {
                //调用接口-附加询价
                repository.loadAppendOes(appendOesParam, new LiveDataHttpObserver<>(appendOesResult));
            }
        }
    }

    /***
     * 获取OE图以及坐标
     */
    public void requestExplodedCoordinates(String vin, String stdNameCode, String oeCode) {
        PartImageRequest request = new PartImageRequest(vin, stdNameCode, oeCode, "");
        // The result is published to explodedCoordinates.
        repository.loadCarFilter(request, new LiveDataHttpObserver<>(explodedCoordinates));
    }

    public JsonObject buildInquiryParams(String brandId, List<PartItem> data, String typeId, boolean immResponse) {
        JsonObject params = new JsonObject();
        params.addProperty("inquiryId", typeId);
        // If no user is logged in, userLoginName is sent as an empty string instead of failing.
        params.addProperty("userLoginName", UserSession.loadUserInfo() == null ? "" : UserSession.loadUserInfo().getUserName());
        if (immResponse) {
            fillSimpleItems(data, params);
        } else {
            fillUserNeeds(brandId, data, params);
        }
        return params;
    }

    public final void fillUserNeeds(String brandId, List<PartItem> data, JsonObject params) {
        // A null or empty list leaves out the appendUserNeeds key, so the body carries only
        // inquiryId and userLoginName.
        if (data == null || data.isEmpty()) {
            return;
        }
        // Any exception in the loop is only logged. Because the array is attached after the loop
        // finishes, items that were already built are dropped too, and the key is left out.
        try {
            JsonArray userNeeds = new JsonArray();
            for (int i = 0; i < data.size(); i++) {
                PartItem item = data.get(i);
                JsonObject userNeed = new JsonObject();
                // Both needsName and oeCode carry the part number.
                userNeed.addProperty("needsName", item.getPartsNo());
                userNeed.addProperty("quantity", item.getCount());
                // Falls back to the part name when no standard name is set.
                userNeed.addProperty("oeName", item.getStdName() == null ? item.getPartsName() : item.getStdName());
                userNeed.addProperty("oeCode", item.getPartsNo());
                userNeed.addProperty("stdName", item.getStdName());
                // stdNameCode and categoryCode are left out when the item has no standard-name
                // object.
                if (item.getStdNameObj() != null) {
                    userNeed.addProperty("stdNameCode", item.getStdNameObj().getStdNameCode());
                    userNeed.addProperty("categoryCode", item.getStdNameObj().getCategoryCode());
                }
                userNeed.addProperty("hasResolved", Boolean.TRUE);
                // An empty price or "-" becomes "0", for example "-" gives "0" while "128.5"
                // passes unchanged. An exception from the getter also maps to "0".
                String price = item.getPrice4s();
                try {
                    if (TextUtils.isEmpty(item.getPrice4s()) || item.getPrice4s().equals("-")) {
                        price = "0";
                    }
                } catch (Exception e) {
                    price = "0";
                }
                userNeed.addProperty("competitivePrice", price);
                Boolean no = Boolean.FALSE;
                userNeed.addProperty("isSuggest", no);
                userNeed.addProperty("isFastOe", no);
                userNeed.addProperty("remark", item.getRemark());
                userNeed.addProperty("resolveRemark", item.getRemark());
                userNeed.add("imageUrls", new JsonArray());
                userNeed.addProperty("stdQuantity", item.getCount());
                userNeed.addProperty("stdRemark", item.getRemark());
                userNeed.addProperty("brandId", brandId == null ? "" : brandId);
                userNeed.addProperty("stdInquirySource", "ELECTRONIC_CATALOG");
                userNeeds.add(userNeed);
            }
            params.add("appendUserNeeds", userNeeds);
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    /**
     * 加载图片
     */
    public void loadQuotationResult(String vin, String partNum) {
        // An empty part number returns at once, with no request and no change to the load state.
        if (StringUtils3.isEmpty(partNum)) return;
        repository.loadQuotation(vin, partNum, new BaseHttpObserver<BombPicsBean>() {
            @Override
            public void handleError(BaseResponse<BombPicsBean> response, int status, String message) {
                super.handleError(response, status, message);
                // On error the load state becomes FAIL and the previous quotation result is
                // cleared to null.
                getStateLiveData().setValue(LoadState.FAIL);
                if (getQuotationResult() != null) {
                    getQuotationResult().setValue(null);
                }
            }

            @Override
            public void onData(BaseResponse<BombPicsBean> response, BombPicsBean data) {
                super.onData(response, data);
                if (getQuotationResult() != null) {
                    // The state is SUCCESS only when bombPics has entries and EMPTY when that list
                    // is null or empty. Null data leaves the state untouched but still publishes
                    // null.
                    if (data != null) {
                        if (data.getBombPics() != null && !data.getBombPics().isEmpty()) {
                            getStateLiveData().setValue(LoadState.SUCCESS);
                        } else {
                            getStateLiveData().setValue(LoadState.EMPTY);
                        }
                    }
                    getQuotationResult().setValue(data);
                }
            }
        });
    }

    //查询询价状态
    public final void queryInquiryStatus(String typeId, List<String> resDemandIds) {
        JsonArray inquiries = new JsonArray();
        JsonObject param = new JsonObject();
        param.addProperty("inquiryId", typeId);
        // A non-empty id list becomes a JSON array of strings. Otherwise the field is set to the
        // text "[]" instead of an array.
        if (StringUtils3.isNotEmpty(resDemandIds)) {
            JsonArray resDemandIdArray = new JsonArray();
            for (int i = 0; i < resDemandIds.size(); i++) {
                resDemandIdArray.add(resDemandIds.get(i));
            }
            param.add("userNeedsItemIds", resDemandIdArray);
        } else {
            param.addProperty("userNeedsItemIds", "[]");
        }
        // The body is an array holding one object, for example
        // [{"inquiryId":"A1","userNeedsItemIds":["n1","n2"]}].
        inquiries.add(param);
        repository.loadPartCategories(inquiries, new BaseHttpObserver<List<InquiryStatus>>() {
            @Override
            public void handleError(BaseResponse<List<InquiryStatus>> response, int status, String message) {
                super.handleError(response, status, message);
                getResolveState().setValue(-1);
            }

            @Override
            public void onData(BaseResponse<List<InquiryStatus>> response, List<InquiryStatus> data) {
                super.onData(response, data);
                // Only the first returned status is kept, matching the single inquiry sent in the
                // request.
                if (data != null && !data.isEmpty() && data.get(0) != null) {
                    currentStatus = data.get(0);
                    getResolveState().setValue(1);
                } else {
                    getResolveState().setValue(-1);
                }
            }
        });
    }


    public void queryStatus(String type, String typeId, List<String> resDemandIds) {
        // The "quotationSimpleResult" type queries by inquiry id alone and ignores resDemandIds.
        // Both paths end by updating resolveState and currentStatus.
        if (type != null && type.equals("quotationSimpleResult")) {
            queryStatusByInquiryIds(typeId);
        } else {
            queryInquiryStatus(typeId, resDemandIds);
        }
    }


    public final void queryStatusByInquiryIds(String typeId) {
        JsonObject request = new JsonObject();
        JsonArray inquiryIds = new JsonArray();
        inquiryIds.add(typeId);
        // The request body becomes {"inquiryIds":[typeId]}, which always holds exactly one id.
        request.add("inquiryIds", inquiryIds);

        repository.loadPartList(request, new BaseHttpObserver<List<InquiryStatus>>() {
            @Override
            public void onData(BaseResponse<List<InquiryStatus>> response, List<InquiryStatus> data) {
                super.onData(response, data);
                // Same outcome rule as queryInquiryStatus: a non-null first element gives 1,
                // anything else gives -1.
                if (data != null && !data.isEmpty() && data.get(0) != null) {
                    currentStatus = data.get(0);
                    getResolveState().setValue(1);
                } else {
                    getResolveState().setValue(-1);
                }
            }

            @Override
            public void handleError(BaseResponse<List<InquiryStatus>> response, int status, String message) {
                super.handleError(response, status, message);
                getResolveState().setValue(-1);
            }
        });
    }

    public final void fillSimpleItems(List<PartItem> data, JsonObject params) {
        // The array is always attached, even when empty, so the body always contains
        // simpleInquiryBatchItems.
        JsonArray simpleInquiryBatchItems = new JsonArray();
        if (StringUtils3.isNotEmpty(data)) {
            int i = 0;
            for (PartItem partItem : data) {
                JsonObject batchItem = new JsonObject();
                // Numbering starts at zero and follows list order, so three items get 0, 1 and 2.
                // Only the part name is sent, as TEXT content.
                batchItem.addProperty("itemNum", i++);//第几条数据
                batchItem.addProperty("mediaType", "TEXT");
                batchItem.addProperty("content", partItem.getPartsName());
                simpleInquiryBatchItems.add(batchItem);
            }
        }
        params.add("simpleInquiryBatchItems", simpleInquiryBatchItems);
    }

    /**
     * 加载状态
     *
     * @param loadState {@link LoadState}
     */
    public void setStatus(LoadState loadState) {
        // Writes to the same state LiveData that loadQuotationResult updates, so a later response
        // overwrites a state set here.
        getStateLiveData().setValue(loadState);
    }
}
