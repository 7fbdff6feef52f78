/*
 * Describes the state holder behind the inquiry publish screens. It exposes LiveData for params,
 * images, remarked images, a pilot JSON element, a part list and a replacement list, a current
 * step with a Bundle-carrying switch, draft operations keyed by VIN and model, detail requests as
 * Observables, and Bundle restore. Implementations supply only the abstract methods. Every default
 * forwards to one of them, so each alias reaches the same LiveData or action, and changing an
 * abstract method changes all its aliases.
 */
package app.publish;

import android.os.Bundle;

import androidx.lifecycle.MutableLiveData;

import com.velrovex.inquiry.publish.bean.CECInquiryParamsBean;
import com.velrovex.platform.uikit.imageupload.bean.CECImageUploadBean;

import java.util.List;

import io.reactivex.Observable;

import app.inquiry.model.InquiryPublishRequest;
import app.inquiry.model.RemarkedImages;
import app.inquiry.model.CECCheckIsTyreRequestBean;
import app.parts.PartItem;

import com.google.gson.JsonElement;

import app.multisku.MultiSkuState;

import replacement.bean.ReplacementOeBean;

public interface InquiryPublishView {
    /**
     * clearParts forwards here.
     */
    void refresh();

    /**
     * getPictureUrl calls this with its path as the key.
     */
    String resolveText(String key);

    /**
     * saveEntry stores a value by key; saveDraft removes the draft of a VIN and model.
     */
    void saveEntry(String key, String value);

    /**
     * clearDraft, clearDraftCache, setVinAndModel, updateInquiryInfo and confirmVin all forward
     * here with the same arguments, so they behave exactly like this method.
     */
    void saveDraft(String vin, String model);

    /**
     * getRequest returns this unchanged.
     */
    CECCheckIsTyreRequestBean getInquiryRequest();

    /**
     * getRequestObservable and loadInquiryDetail both return this Observable.
     */
    Observable<InquiryPublishRequest> requestDetail();

    /**
     * getPublishRequest returns this directly rather than through an Observable.
     */
    InquiryPublishRequest getDetail();

    /**
     * loadPublishRequest passes its VIN and model here in the same order.
     */
    Observable<InquiryPublishRequest> requestDetailByIds(String vin, String model);

    /**
     * cacheInquiryParams forwards here.
     */
    void setParams(CECInquiryParamsBean params);

    /**
     * getMultiSkuState returns this object, and clearCache, clearInquiryCache and clear call reset
     * on it, so it must not be null when they run.
     */
    MultiSkuState getPhotoPicker();

    /**
     * getParamsLiveData, getParamsLive, getInquiryParams, getInquiryParamsLive,
     * getInquiryParamsLiveData, inquiryParamsData and queryParams all return this same object.
     */
    MutableLiveData<CECInquiryParamsBean> getParams();

    /**
     * getRemarkedImagesLiveData and getAccidentPartsData return this same RemarkedImages LiveData.
     */
    MutableLiveData<RemarkedImages> getAddressLiveData();

    /**
     * getImageLiveData, getImageUploadBeanLiveData and getImages return this same LiveData.
     */
    MutableLiveData<List<CECImageUploadBean>> getImageUploads();

    /**
     * Holds a raw Gson element; getInputDataLiveData returns the same LiveData.
     */
    MutableLiveData<JsonElement> getPilotLiveData();

    /**
     * No default forwards here, so screens reach the part list only by this name.
     */
    MutableLiveData<List<PartItem>> getEpcPartList();

    /**
     * Eighteen defaults, from getCartLiveData to replaceOeData, return this one LiveData, so a
     * value posted through any of them reaches observers of all.
     */
    MutableLiveData<List<ReplacementOeBean>> getSupplierList();

    /**
     * getInquiryType, getPageType, getAppType, getRequestCode and getPublishFlag all return this
     * one int, so they can never hold different values.
     */
    int getStep();

    /**
     * setPageType, setSource, setRequestCode and setPublishFlag write here, so setting any one
     * changes what every getter above returns.
     */
    void setStep(int step);

    /**
     * setFromPage, dispatch, dispatchAction, openPage and sendMessage forward here with the same
     * index and Bundle.
     */
    void switchStep(int index, Bundle bundle);

    /**
     * clearAll, clearEpc, clearState, resetInquiry and release return this result unchanged.
     */
    boolean isValid();

    /**
     * clearParams and clearData call this; clearCache, clearInquiryCache and clear go to the photo
     * picker instead.
     */
    void reset();

    /**
     * isEnabled and isInquiryEnabled return this value as is, with no negation.
     */
    boolean isSubmitting();

    /**
     * saveVinAndModelWithBrand, updateVinModel and fetchCarModelInfo return this result.
     */
    boolean isSamePair(String vin, String model);

    /**
     * saveVinAndModel is its only alias.
     */
    boolean isValidPair(String vin, String model);

    void onSaveInstanceState(Bundle savedInstanceState);

    /**
     * restoreInstanceState forwards here with the same Bundle.
     */
    void restoreState(Bundle savedInstanceState);

    /*
     * The names the screens of the inquiry flow call these by, each the same call as the method
     * it returns: the draft's parts, params, images, accident parts and requirement; its step; the
     * step switch; the draft store (saveDraft removes the draft of a VIN and model, isValidPair and
     * isSamePair save it); and the clean-ups (isValid empties the whole draft, refresh all but the
     * params, reset the uploaded-image paths, the photo picker's reset its hint state).
     */
    default MutableLiveData<List<ReplacementOeBean>> getCartLiveData() { return getSupplierList(); }
    default MutableLiveData<List<ReplacementOeBean>> getNeedsLiveData() { return getSupplierList(); }
    default MutableLiveData<List<ReplacementOeBean>> getNeeds() { return getSupplierList(); }
    default MutableLiveData<List<ReplacementOeBean>> getSupplierLiveData() { return getSupplierList(); }
    default MutableLiveData<List<ReplacementOeBean>> getSelectedList() { return getSupplierList(); }
    default MutableLiveData<List<ReplacementOeBean>> getSelectedParts() { return getSupplierList(); }
    default MutableLiveData<List<ReplacementOeBean>> getSelectedPartsLive() { return getSupplierList(); }
    default MutableLiveData<List<ReplacementOeBean>> selectedPartsLiveData() { return getSupplierList(); }
    default MutableLiveData<List<ReplacementOeBean>> getSelectedLiveData() { return getSupplierList(); }
    default MutableLiveData<List<ReplacementOeBean>> getSelectedReplacementLiveData() { return getSupplierList(); }
    default MutableLiveData<List<ReplacementOeBean>> getSelectedReplacementsLiveData() { return getSupplierList(); }
    default MutableLiveData<List<ReplacementOeBean>> getAddedLive() { return getSupplierList(); }
    default MutableLiveData<List<ReplacementOeBean>> getInquiryList() { return getSupplierList(); }
    default MutableLiveData<List<ReplacementOeBean>> getReplacementLive() { return getSupplierList(); }
    default MutableLiveData<List<ReplacementOeBean>> getReplacementLiveData() { return getSupplierList(); }
    default MutableLiveData<List<ReplacementOeBean>> getReplacementOeLiveData() { return getSupplierList(); }
    default MutableLiveData<List<ReplacementOeBean>> getReplacementBeans() { return getSupplierList(); }
    default MutableLiveData<List<ReplacementOeBean>> replaceOeData() { return getSupplierList(); }

    default MutableLiveData<CECInquiryParamsBean> getParamsLiveData() { return getParams(); }
    default MutableLiveData<CECInquiryParamsBean> getParamsLive() { return getParams(); }
    default MutableLiveData<CECInquiryParamsBean> getInquiryParams() { return getParams(); }
    default MutableLiveData<CECInquiryParamsBean> getInquiryParamsLive() { return getParams(); }
    default MutableLiveData<CECInquiryParamsBean> getInquiryParamsLiveData() { return getParams(); }
    default MutableLiveData<CECInquiryParamsBean> inquiryParamsData() { return getParams(); }
    default MutableLiveData<CECInquiryParamsBean> queryParams() { return getParams(); }
    default void cacheInquiryParams(CECInquiryParamsBean params) { setParams(params); }

    default MutableLiveData<List<CECImageUploadBean>> getImageLiveData() { return getImageUploads(); }
    default MutableLiveData<List<CECImageUploadBean>> getImageUploadBeanLiveData() { return getImageUploads(); }
    default MutableLiveData<List<CECImageUploadBean>> getImages() { return getImageUploads(); }
    default MutableLiveData<RemarkedImages> getRemarkedImagesLiveData() { return getAddressLiveData(); }
    default MutableLiveData<RemarkedImages> getAccidentPartsData() { return getAddressLiveData(); }
    default MutableLiveData<JsonElement> getInputDataLiveData() { return getPilotLiveData(); }
    default MultiSkuState getMultiSkuState() { return getPhotoPicker(); }

    default int getInquiryType() { return getStep(); }
    default int getPageType() { return getStep(); }
    default int getAppType() { return getStep(); }
    default int getRequestCode() { return getStep(); }
    default int getPublishFlag() { return getStep(); }
    default void setPageType(int step) { setStep(step); }
    default void setSource(int step) { setStep(step); }
    default void setRequestCode(int step) { setStep(step); }
    default void setPublishFlag(int step) { setStep(step); }
    default void setFromPage(int step, Bundle bundle) { switchStep(step, bundle); }
    default void dispatch(int step, Bundle bundle) { switchStep(step, bundle); }
    default void dispatchAction(int step, Bundle bundle) { switchStep(step, bundle); }
    default void openPage(int step, Bundle bundle) { switchStep(step, bundle); }
    default void sendMessage(int step, Bundle bundle) { switchStep(step, bundle); }

    default void clearDraft(String vin, String model) { saveDraft(vin, model); }
    default void clearDraftCache(String vin, String model) { saveDraft(vin, model); }
    default void setVinAndModel(String vin, String model) { saveDraft(vin, model); }
    default void updateInquiryInfo(String vin, String model) { saveDraft(vin, model); }
    default void confirmVin(String vin, String model) { saveDraft(vin, model); }
    default boolean saveVinAndModel(String vin, String model) { return isValidPair(vin, model); }
    default boolean saveVinAndModelWithBrand(String vin, String model) { return isSamePair(vin, model); }
    default boolean updateVinModel(String vin, String model) { return isSamePair(vin, model); }
    default boolean fetchCarModelInfo(String vin, String model) { return isSamePair(vin, model); }
    default Observable<InquiryPublishRequest> loadPublishRequest(String vin, String model) { return requestDetailByIds(vin, model); }
    default Observable<InquiryPublishRequest> getRequestObservable() { return requestDetail(); }
    default Observable<InquiryPublishRequest> loadInquiryDetail() { return requestDetail(); }
    default InquiryPublishRequest getPublishRequest() { return getDetail(); }
    default CECCheckIsTyreRequestBean getRequest() { return getInquiryRequest(); }
    /**
     * Passes the path as the key and the url as the value.
     */
    default void updateVinUrl(String path, String url) { saveEntry(path, url); }
    default String getPictureUrl(String path) { return resolveText(path); }
    default void restoreInstanceState(Bundle state) { restoreState(state); }
    default boolean isEnabled() { return isSubmitting(); }
    default boolean isInquiryEnabled() { return isSubmitting(); }

    default boolean clearAll() { return isValid(); }
    default boolean clearEpc() { return isValid(); }
    default boolean clearState() { return isValid(); }
    default boolean resetInquiry() { return isValid(); }
    default boolean release() { return isValid(); }
    default void clearParts() { refresh(); }
    default void clearCache() { getPhotoPicker().reset(); }
    default void clearParams() { reset(); }
    default void clearData() { reset(); }
    default void clearInquiryCache() { getPhotoPicker().reset(); }
    default void clear() { getPhotoPicker().reset(); }
}
