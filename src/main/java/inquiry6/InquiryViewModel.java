/*
 * Holds the LiveData that inquiry screens observe and turns their calls into repository requests.
 * For submissions it builds a JSON body with inquiryId, userLoginName and one of two item lists.
 * The simpleInquiry flag and the data name decide which of three endpoints receives it. Some loads
 * pass results straight into LiveData through LiveDataHttpObserver. Others use custom observers
 * that also post a LoadState, or store the first status record in selectedItem and post 1 or -1 to
 * itemCountState. Every update uses postValue, so callbacks may finish on any thread, and
 * observers see values on the main thread afterwards.
 */
package inquiry6;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.apptype.UserSession;
import app.base.viewmodel.BaseViewModel;
import app.base.viewmodel.LoadState;
import app.inquiry.model.InquiryIdBean;
import app.inquiry.model2.InquiryStatus;
import app.log.Logger;
import app.net.callback.BaseHttpObserver;
import app.net.callback.LiveDataHttpObserver;
import app.network.response.BaseResponse;
import app.parts.ImagePartsInfo;
import app.parts.PartItem;
import app.parts.PartOeInfo;
import app.promotion.AppendResult;
import inquiry.request.EpcExplodeViewRequest;
import inquiry.request.PartImageRequest;

import com.velrovex.base.util.StringUtils3;
import com.velrovex.inquiry.publish.publish.bean.CECAppendOesBean;
import com.velrovex.inquiry.quotation.bean.BombPicsBean;
import com.velrovex.inquiry.quotation.bean.CompanyCertificationInfoBean;

import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class InquiryViewModel extends BaseViewModel {

    public MutableLiveData<CECAppendOesBean> appendResult = new MutableLiveData<>();
    /**
     * 1 means a status record was found and stored in selectedItem. -1 means an error or no usable
     * record.
     */
    public MutableLiveData<Integer> itemCountState = new MutableLiveData<>();
    public MutableLiveData<InquiryIdBean> batchResult = new MutableLiveData<>();
    public MutableLiveData<ImagePartsInfo> publishResult = new MutableLiveData<>();
    public MutableLiveData<List<PartItem>> itemList = new MutableLiveData<>();
    public MutableLiveData<BombPicsBean> quotationResult = new MutableLiveData<>();
    /**
     * Assigned before itemCountState receives 1, so an observer reacting to 1 can read it through
     * getSelectedItem.
     */
    public InquiryStatus selectedItem;
    public InquiryRepository repository;

    public MutableLiveData<AppendResult> categoryResult;

    public MutableLiveData<CompanyCertificationInfoBean> certificationInfo;

    public MutableLiveData<PartOeInfo> productDetail;

    public MutableLiveData<ImagePartsInfo> createResult;

    public InquiryViewModel(Application application) {
        super(application);

        repository = new InquiryRepository();
        categoryResult = new MutableLiveData<>();
        certificationInfo = new MutableLiveData<>();
        productDetail = new MutableLiveData<>();

        createResult = new MutableLiveData<>();
    }

    /**
     * Routing: simpleInquiry true goes to submitBatch, which posts to batchResult. Otherwise
     * dataName "quotationSimpleResult" goes to appendUserNeeds, and anything else, including null,
     * goes to appendOes. Both of those post to appendResult, so its observer cannot tell which
     * endpoint answered.
     */
    public void submitQuotation(String dataName, String source, List<PartItem> parts, String inquiryId, boolean simpleInquiry) {
        JsonObject request = buildRequest(source, parts, inquiryId, simpleInquiry);
        if (simpleInquiry) {
            repository.submitBatch(request, new LiveDataHttpObserver<>(batchResult));
        } else if (dataName != null && dataName.equals("quotationSimpleResult")){
            repository.appendUserNeeds(request, new LiveDataHttpObserver<>(appendResult));
        } else {
            repository.appendOes(request, new LiveDataHttpObserver<>(appendResult));
        }
    }

    public void createInquiry(String oe, String brandId, String type) {
        // The caller's type is passed through, and the fourth request argument is always an empty
        // string.
        PartImageRequest request = new PartImageRequest(oe, brandId, type, "");
        repository.createInquiry(request, new LiveDataHttpObserver<>(createResult));
    }

    public void publishInquiry(EpcExplodeViewRequest request) {
        // INIT is posted before the request so the view can show loading while it waits.
        getStateLiveData().postValue(LoadState.INIT);
        repository.publishInquiry(request, new BaseHttpObserver<ImagePartsInfo>() {
            @Override
            public void handleError(BaseResponse<ImagePartsInfo> baseResponse, int code, String errorMsg) {
                super.handleError(baseResponse, code, errorMsg);
                getStateLiveData().postValue(LoadState.FAIL);

                if (publishResult != null) {
                    publishResult.postValue(null);
                }
            }

            @Override
            public void onData(BaseResponse<ImagePartsInfo> baseResponse, ImagePartsInfo imagePartsInfo) {
                super.onData(baseResponse, imagePartsInfo);

                if (publishResult != null) {
                    // SUCCESS is posted only for a non-null payload. A null payload still reaches
                    // publishResult as null but leaves the state at INIT.
                    if (imagePartsInfo != null) {
                        getStateLiveData().postValue(LoadState.SUCCESS);
                    }
                    publishResult.postValue(imagePartsInfo);
                }
            }
        });
    }

    public JsonObject buildRequest(String source, List<PartItem> parts, String id, boolean simpleInquiry) {
        JsonObject params = new JsonObject();
        params.addProperty("inquiryId", id);
        // With no stored user info, the login name is sent as an empty string.
        params.addProperty("userLoginName", UserSession.loadUserInfo() == null ? "" : UserSession.loadUserInfo().getUserName());
        if (simpleInquiry) {
            fillSimpleItems(parts, params);
        } else {
            fillUserNeeds(source, parts, params);
        }
        return params;
    }

    /**
     * Turns each part into one entry of appendUserNeeds. If building any entry throws, the error
     * is logged and params gets no appendUserNeeds key at all. Null or empty parts also add no
     * key.
     */
    public final void fillUserNeeds(String source, List<PartItem> parts, JsonObject params) {
        if (parts != null && !parts.isEmpty()) {
            try {
                JsonArray array = new JsonArray();
                for (PartItem part : parts) {
                    JsonObject item = new JsonObject();
                    // The part number fills both needsName and oeCode.
                    item.addProperty("needsName", part.getPartsNo());
                    item.addProperty("quantity", part.getCount());
                    // oeName uses the standard name when present and falls back to the part name.
                    item.addProperty("oeName", part.getStdName() == null ? part.getPartsName() : part.getStdName());
                    item.addProperty("oeCode", part.getPartsNo());
                    item.addProperty("stdName", part.getStdName());
                    if (part.getStdNameObj() != null) {
                        item.addProperty("stdNameCode", part.getStdNameObj().getStdNameCode());
                        item.addProperty("categoryCode", part.getStdNameObj().getCategoryCode());
                    }
                    item.addProperty("hasResolved", true);
                    String price = part.getPrice4s();
                    try {
                        // An empty price or "-" becomes "0", so "-" is sent as "0" while "120.5"
                        // is kept. The price is always sent as a string.
                        if (TextUtils.isEmpty(part.getPrice4s()) || part.getPrice4s().equals("-")) {
                            price = "0";
                        }
                    } catch (Exception e) {
                        price = "0";
                    }
                    item.addProperty("competitivePrice", price);
                    item.addProperty("isSuggest", false);
                    item.addProperty("isFastOe", false);
                    item.addProperty("remark", part.getRemark());
                    item.addProperty("resolveRemark", part.getRemark());
                    item.add("imageUrls", new JsonArray());
                    item.addProperty("stdQuantity", part.getCount());
                    item.addProperty("stdRemark", part.getRemark());
                    // brandId is taken from the source argument, and null becomes "".
                    item.addProperty("brandId", source == null ? "" : source);
                    item.addProperty("stdInquirySource", "ELECTRONIC_CATALOG");
                    array.add(item);
                }
                params.add("appendUserNeeds", array);
            } catch (Exception e) {
               Logger.error(e.getMessage());
            }
        }
    }

    public void loadQuotation(String brandId, String oe) {
        // An empty OE returns before INIT is posted, so neither the load state nor quotationResult
        // changes.
        if (StringUtils3.isEmpty(oe)) {
            return;
        }

        getStateLiveData().postValue(LoadState.INIT);
        repository.fetchQuotation(brandId, oe, new BaseHttpObserver<BombPicsBean>() {
            @Override
            public void handleError(BaseResponse<BombPicsBean> baseResponse, int code, String errorMsg) {
                super.handleError(baseResponse, code, errorMsg);
                getStateLiveData().postValue(LoadState.FAIL);

                if (quotationResult != null) {
                    quotationResult.postValue(null);
                }
            }

            @Override
            public void onData(BaseResponse<BombPicsBean> baseResponse, BombPicsBean bombPicsBean) {
                super.onData(baseResponse, bombPicsBean);

                if (quotationResult != null) {
                    if (bombPicsBean != null) {
                        // A bean without bomb pictures posts EMPTY, and one with pictures posts
                        // SUCCESS. A null bean posts no state, leaving it at INIT, but is still
                        // delivered as null.
                        if (bombPicsBean.getBombPics() == null || bombPicsBean.getBombPics().isEmpty()) {
                            getStateLiveData().postValue(LoadState.EMPTY);
                        } else {
                            getStateLiveData().postValue(LoadState.SUCCESS);
                        }
                    }

                    quotationResult.postValue(bombPicsBean);
                }
            }
        });
    }

    /**
     * Sends a one-element array holding a single request object. For inquiryId "A" with ids x and
     * y, the body is [{"inquiryId":"A","userNeedsItemIds":["x","y"]}].
     */
    public final void loadItemsByIds(String inquiryId, List<String> needIds) {
        JsonArray array = new JsonArray();
        JsonObject request = new JsonObject();
        request.addProperty("inquiryId", inquiryId);
        if (StringUtils3.isNotEmpty(needIds)) {
            JsonArray ids = new JsonArray();
            for (int index = 0; index < needIds.size(); index++) {
                ids.add(needIds.get(index));
            }
            request.add("userNeedsItemIds", ids);
        } else {
            // Without ids, userNeedsItemIds is sent as the literal string "[]" rather than a JSON
            // array.
            request.addProperty("userNeedsItemIds", "[]");
        }
        array.add(request);
        repository.fetchItems(array, new BaseHttpObserver<List<InquiryStatus>>() {
            @Override
            public void handleError(BaseResponse<List<InquiryStatus>> baseResponse, int code, String errorMsg) {
                super.handleError(baseResponse, code, errorMsg);
                itemCountState.postValue(-1);
            }

            @Override
            public void onData(BaseResponse<List<InquiryStatus>> baseResponse, List<InquiryStatus> inquiryStatuses) {
                super.onData(baseResponse, inquiryStatuses);

                // Only the first status record is used. An empty list, a null list or a null first
                // element counts as no result.
                if (inquiryStatuses != null && !inquiryStatuses.isEmpty() && inquiryStatuses.get(0) != null) {
                    selectedItem = inquiryStatuses.get(0);
                    itemCountState.postValue(1);
                } else {
                    itemCountState.postValue(-1);
                }
            }
        });
    }

    /**
     * Uses the same "quotationSimpleResult" marker as submitQuotation to choose the simple-inquiry
     * lookup over the id-based one.
     */
    public void loadItems(String dataType, String inquiryId, List<String> needIds) {
        if (dataType != null && dataType.equals("quotationSimpleResult")) {
            loadItemsByInquiry(inquiryId);
        } else {
            loadItemsByIds(inquiryId, needIds);
        }
    }

    /**
     * Wraps the single id in an array, so inquiryId "A" becomes {"inquiryIds":["A"]}.
     */
    public final void loadItemsByInquiry(String inquiryId) {
        JsonObject request = new JsonObject();
        JsonArray ids = new JsonArray();
        ids.add(inquiryId);
        request.add("inquiryIds", ids);
        repository.fetchItemsByInquiry(request, new BaseHttpObserver<List<InquiryStatus>>() {
            @Override
            public void handleError(BaseResponse<List<InquiryStatus>> baseResponse, int code, String errorMsg) {
                super.handleError(baseResponse, code, errorMsg);

                itemCountState.postValue(-1);
            }

            @Override
            public void onData(BaseResponse<List<InquiryStatus>> baseResponse, List<InquiryStatus> result) {
                super.onData(baseResponse, result);

                if (result != null && !result.isEmpty() && result.get(0) != null) {
                    selectedItem = result.get(0);
                    itemCountState.postValue(1);
                } else {
                    itemCountState.postValue(-1);
                }
            }
        });
    }

    /**
     * Items are numbered from zero in list order and each is sent as TEXT holding the part name.
     * An empty list still adds an empty simpleInquiryBatchItems array.
     */
    public final void fillSimpleItems(List<PartItem> parts, JsonObject params) {
        JsonArray array = new JsonArray();
        if (StringUtils3.isNotEmpty(parts)) {
            int index = 0;
            for (PartItem part : parts) {
                JsonObject request = new JsonObject();
                request.addProperty("itemNum", index);
                request.addProperty("mediaType", "TEXT");
                request.addProperty("content", part.getPartsName());
                array.add(request);
                index++;
            }
        }

        params.add("simpleInquiryBatchItems", array);
    }

    public void loadCategory(String stdId) {
        repository.loadCategory(stdId, new LiveDataHttpObserver<>(categoryResult));
    }

    public MutableLiveData<AppendResult> getCategoryResult() {
        return categoryResult;
    }

    public MutableLiveData<CECAppendOesBean> getAppendResult() { return appendResult; }

    public MutableLiveData<InquiryIdBean> getBatchResult() { return batchResult; }

    public MutableLiveData<BombPicsBean> getQuotationResult() { return quotationResult; }

    public InquiryStatus getSelectedItem() { return selectedItem; }

    public MutableLiveData<CompanyCertificationInfoBean> getCertificationInfo() { return certificationInfo; }

    public MutableLiveData<ImagePartsInfo> getCreateResult() { return createResult; }

    /**
     * Unlike the other getters, this exposes publishResult as read-only LiveData.
     */
    public LiveData<ImagePartsInfo> getPublishResult() { return publishResult; }

    public MutableLiveData<PartOeInfo> getProductDetail() { return productDetail; }

    public MutableLiveData<Integer> getItemCount() { return itemCountState; }

    public void loadProductDetail(String code) {
        repository.fetchProductDetail(code, new LiveDataHttpObserver<>(productDetail));
    }

    /**
     * Lets the view set the shared load state directly, for example to reset it between requests.
     */
    public void setLoadingState(LoadState state) {
        getStateLiveData().postValue(state);
    }
}
