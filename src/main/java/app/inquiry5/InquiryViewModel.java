/*
 * Holds the inquiry draft being edited as six LiveData values plus a step number, and moves that
 * draft between the screen, a per-VIN-and-model draft cache, a one-shot re-inquiry cache entry and
 * the saved instance state. getDetail gathers the live values into one InquiryPublishRequest, and
 * applyDraft spreads a loaded one back out on the main thread. Both also record the VIN image's
 * uploaded OSS path in ossPathMap, which saveEntry and resolveText write and read. getStep and
 * switchStep decide which route opens next, and switchStep empties the draft before navigating.
 */
package app.inquiry5;

import android.app.Application;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import app.apptype.AppApplication;
import app.apptype.UserSession;
import app.base.viewmodel.BaseViewModel;
import app.inquiry.model.InquiryDetailModel;
import app.inquiry.model.InquiryPublishRequest;
import app.inquiry.model.CECPartRequirementBean;
import app.inquiry.model.RemarkedImages;
import app.inquiry.model.CECCheckIsTyreRequestBean;
import app.inquiry.ui.InquiryDataMerger;
import app.inquiry.ui.InquiryDraftCache;
import app.multisku.MultiSkuState;
import app.network.SchedulerTransformer;
import app.parts.PartItem;
import app.publish.InquiryPublishView;
import app.storage.CacheFacade;
import replacement.bean.ReplacementOeBean;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.velrovex.base.util.StringUtils3;
import com.velrovex.inquiry.publish.bean.CECInquiryParamsBean;
import com.velrovex.platform.uikit.imageupload.bean.CECImageUploadBean;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InquiryViewModel extends BaseViewModel implements InquiryPublishView {

    public MutableLiveData<RemarkedImages> extrasLive;
    public MutableLiveData<List<ReplacementOeBean>> partsLive;
    public MutableLiveData<List<CECImageUploadBean>> imagesLive;
    public MutableLiveData<CECInquiryParamsBean> paramsLive;
    public MutableLiveData<List<PartItem>> itemsLive;
    public MutableLiveData<JsonElement> stateLive;
    /**
     * Starts at step 1024, the same value getStep falls back to.
     */
    public MutableLiveData<Integer> typeLive = new MutableLiveData<>();

    /**
     * Set by onSaveInstanceState; while true, restoreState leaves the live values alone because
     * this instance still holds them.
     */
    public boolean hasSavedState = false;

    public final String saveKey = "SAVE_INSTANCE_STATE_KEY";
    public final String saveTypeKey = "SAVE_INSTANCE_STATE_TYPE_KEY";


    /**
     * Reset by clearCache, which isValid, setParams and switchStep all reach.
     */
    public MultiSkuState cache = new MultiSkuState();
    /**
     * Maps a local VIN image path, or an inquiry id when there is no local path, to its uploaded
     * OSS path; filled by saveEntry, getDetail and applyDraft.
     */
    public HashMap<String, String> ossPathMap = new HashMap<>();

    public InquiryViewModel(Application app) {
        super(app);

        extrasLive = new MutableLiveData<>();
        partsLive = new MutableLiveData<>();
        imagesLive = new MutableLiveData<>();
        itemsLive = new MutableLiveData<>();
        paramsLive = new MutableLiveData<>();
        stateLive = new MutableLiveData<>();

        typeLive.setValue(1024);
    }


    /**
     * Writes the current draft to the draft cache under this VIN and model and returns true. It
     * returns false without writing when the step is 2048, or when the draft has neither
     * replacement parts nor detailed images. The accident flag on the params is cleared before
     * writing, and a true result only means a write was started.
     */
    @Override
    public boolean isValidPair(String vin, String model) {

        int step = getStep();

        if (step == 2048)
            return false;

        InquiryPublishRequest draft = getDetail();
        if (StringUtils3.isEmptyList(draft.getReplacementOeBeans()) && StringUtils3.isEmptyList(draft.getNeedDetailedList())) {
            return false;
        }

        CECInquiryParamsBean params = draft.getInquiryParamsBean();
        if (params != null) {
            // Looks the OSS path up by the local VIN image path; a local path with no entry in
            // ossPathMap sets the OSS path to null.
            params.setVinImageOSSPath(resolveText(params.getVinImagePath()));
            params.setAccident(false);
        }

        Observable.just(draft)
                .map(InquiryViewModel::serializeDraftForSubmit)
                .compose(new SchedulerTransformer<>())
                .subscribe(map -> storeDraftForSubmit(vin, model, map));
        return true;
    }

    /**
     * Same write as isValidPair, but it keeps the accident flag and also counts accident images,
     * so a draft holding only accident images is still stored.
     */
    @Override
    public boolean isSamePair(String vin, String model) {
        int step = getStep();
        if (step == 2048) {
            return false;
        }

        InquiryPublishRequest draft = getDetail();
        if (StringUtils3.isEmptyList(draft.getReplacementOeBeans())
                && StringUtils3.isEmptyList(draft.getNeedDetailedList())
                && (draft.getAccidentPublishPartsList() == null || StringUtils3.isEmptyList(draft.getAccidentPublishPartsList().getImageList()))) {
            return false;
        }

        CECInquiryParamsBean params = draft.getInquiryParamsBean();
        if (params != null) {
            params.setVinImageOSSPath(resolveText(params.getVinImagePath()));
        }

        Observable.just(draft)
                .map(InquiryViewModel::serializeDraft)
                .compose(new SchedulerTransformer<>())
                .subscribe(s -> storeDraft(vin, model, s));

        return true;
    }

    @Override
    public Observable<InquiryPublishRequest> requestDetailByIds(String vin, String model) {
        // An empty VIN or model fails at once instead of reading the cache.
        if (TextUtils.isEmpty(vin) || TextUtils.isEmpty(model)) {
            return Observable.error(new Throwable("draft is null"));
        }

        // The cache key is the decimal hashCode of prefix, login id, VIN and model joined together,
        // not the joined string itself.
        String rawKey = "inquiry_draft_array"
                .concat(UserSession.getUserLoginId())
                .concat(vin)
                .concat(model);

        Object hashCode = rawKey.hashCode();

        // A blank stored value ends in a "draft is null" error from parseDraft; otherwise the
        // parsed draft is applied to the live values on the main thread before it reaches the
        // subscriber.
        return Observable.just(String.valueOf(hashCode))
                .map(CacheFacade.INSTANCE::getPreData)
                .flatMap(InquiryViewModel::parseDraft)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(this::applyDraft);
    }

    /**
     * Loads the draft left under the re-inquiry cache entry, merges its supplements through
     * InquiryDataMerger and applies it. The entry is removed on read, so a second call without a
     * new entry ends in an error.
     */
    @Override
    public Observable<InquiryPublishRequest> requestDetail() {
        return Observable.just("CS_INQUIRY_REINQUIRY")
                .map(InquiryViewModel::readDraftKey)
                .flatMap(InquiryViewModel::parseInquiryDraft)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(this::onDraftFetched);
    }

    /**
     * Reads and deletes the fixed re-inquiry entry in one step, turning a blank value into an
     * empty string so that parseInquiryDraft reports it.
     */
    public static String readDraftKey(String key) throws Exception {
        CacheFacade facade = CacheFacade.INSTANCE;
        String result = facade.getPreData("CS_INQUIRY_REINQUIRY");
        facade.removePreData("CS_INQUIRY_REINQUIRY");
        if (StringUtils3.isBlank(result)) {
            result = "";
        }
        return result;
    }

    /**
     * Fails with distinct messages ending 0, 1 and 2 for blank input, a null Gson result and a
     * null merged request, so the failing stage can be told apart.
     */
    public static ObservableSource<InquiryPublishRequest> parseInquiryDraft(String raw) throws Exception {
        if (StringUtils3.isBlank(raw)) {
            return Observable.error(new Throwable("data can not be null 0"));
        }
        InquiryDetailModel model = new Gson().fromJson(raw, InquiryDetailModel.class);
        if (model == null) {
            return Observable.error(new Throwable("data can not be null 1"));
        }
        InquiryPublishRequest req = InquiryDataMerger.INSTANCE.applySupplements(model).toQuotationDetail();
        if (req == null) {
            return Observable.error(new Throwable("data can not be null 2"));
        }
        return Observable.just(req);
    }

    /**
     * Unlike parseInquiryDraft, the JSON is read straight into an InquiryPublishRequest with no
     * merge step.
     */
    public static ObservableSource<InquiryPublishRequest> parseDraft(String raw) throws Exception {
        if (StringUtils3.isBlank(raw)) {
            return Observable.error(new Throwable("draft is null"));
        }
        return Observable.just((InquiryPublishRequest) new Gson().fromJson(raw, InquiryPublishRequest.class));
    }

    private void onDraftFetched(InquiryPublishRequest draft) throws Exception {
        this.applyDraft(draft);
    }


    /**
     * Pushes each part of the draft into its LiveData. setValue must run on the main thread, which
     * is why each caller in this class observes on it first. A null draft changes nothing.
     */
    public final void applyDraft(InquiryPublishRequest detail) {
        if (detail == null) {
            return;
        }

        CECInquiryParamsBean params = detail.getInquiryParamsBean();
        // Records the OSS path the same way getDetail does, so resolveText can find a loaded
        // draft's already uploaded VIN image.
        if (params != null && StringUtils3.isNotBlank(params.getVinImageOSSPath())) {
            if (TextUtils.isEmpty(params.getVinImagePath())) {
                //无本地图片、修改询价时候，vinImagePath为空
                ossPathMap.put(params.getInquiryId(), params.getVinImageOSSPath());
            } else {
                //有VIN码本地图片先保存
                ossPathMap.put(params.getVinImagePath(), params.getVinImageOSSPath());
            }

        }

        partsLive.setValue(detail.getReplacementOeBeans());
        imagesLive.setValue(detail.getNeedDetailedList());
        paramsLive.setValue(detail.getInquiryParamsBean());
        itemsLive.setValue(detail.getEpcPartList());
        stateLive.setValue(detail.getRequirement());
        extrasLive.setValue(detail.getAccidentPublishPartsList());
    }

    /**
     * Removes the cached draft for this pair; an empty VIN or model falls back to the current
     * params' VIN or model.
     */
    @Override
    public void saveDraft(String vin, String model) {
        CECInquiryParamsBean params = getParams().getValue();
        String draftVin = TextUtils.isEmpty(vin) && params != null ? params.getVin() : vin;
        String draftModel = TextUtils.isEmpty(model) && params != null ? params.getModel() : model;

        InquiryDraftCache.INSTANCE.removeDraft(draftVin, draftModel);
    }

    /**
     * Forgets every uploaded OSS path, both in the map and on the current params, so later lookups
     * find none.
     */
    @Override
    public void reset() {
        CECInquiryParamsBean params = paramsLive.getValue();
        if (params != null) {
            params.setVinImageOSSPath(null);
        }
        ossPathMap.clear();
    }

    /**
     * Replaces every draft value with an empty one (params with null) and resets the photo cache,
     * always returning true; setParams and switchStep call it to start a draft over.
     */
    @Override
    public boolean isValid() {
        partsLive.setValue(new ArrayList<>());
        imagesLive.setValue(new ArrayList<>());
        paramsLive.setValue(null);
        itemsLive.setValue(new ArrayList<>());
        stateLive.setValue(new JsonObject());

        extrasLive.setValue(new RemarkedImages());

        clearCache();
        return true;
    }

    @Override
    public void saveEntry(String key, String entry) {
        // The map is a public field, so it is recreated here if it was set to null.
        if (ossPathMap == null) {
            ossPathMap = new HashMap<>();
        }
        ossPathMap.put(key, entry);

        // When the uploaded file is the params' VIN image, its OSS path is copied onto the params
        // too, so getDetail and the draft writes carry it.
        CECInquiryParamsBean params = paramsLive.getValue();
        //校验本地VIN有码没码
        if (params != null && TextUtils.equals(params.getVinImagePath(), key)) {
            params.setVinImageOSSPath(entry);
        }
    }

    /**
     * Returns the OSS path recorded for a local path or inquiry id, or null when none was
     * recorded.
     */
    @Override
    public String resolveText(String key) {
        if (ossPathMap == null) {
            return Uri.EMPTY.toString();
        }
        return ossPathMap.get(key);
    }

    /**
     * Like isValid, but keeps the params and the photo cache, so the chosen vehicle stays while
     * the parts and images are emptied.
     */
    @Override
    public void refresh() {
        partsLive.setValue(new ArrayList<>());
        imagesLive.setValue(new ArrayList<>());
        itemsLive.setValue(new ArrayList<>());
        stateLive.setValue(new JsonObject());

        extrasLive.setValue(new RemarkedImages());
    }

    /**
     * Starts a new draft: everything, the photo cache included, is cleared first, and only then
     * are the given params set.
     */
    @Override
    public void setParams(CECInquiryParamsBean params) {
        isValid();

        paramsLive.setValue(params);
    }

    @Override
    public MutableLiveData<RemarkedImages> getAddressLiveData() {
        return extrasLive;
    }

    @Override
    public void setStep(int step) {
        typeLive.setValue(step);
    }

    /**
     * A null or zero step reads as 1024.
     */
    @Override
    public int getStep() {
        if (typeLive != null && typeLive.getValue() != null && typeLive.getValue() != 0) {
            return typeLive.getValue();
        }
        return 1024;
    }

    /**
     * True when any image upload is listed or any replacement part is unpublished; two parts with
     * one published and no images give 0 + 1 > 0, so true.
     */
    @Override
    public boolean isSubmitting() {
        return imageCount() > 0 || unfinishedPartCount() > 0;
    }

    public final int imageCount() {
        List<CECImageUploadBean> entities = getImageUploads().getValue();
        return (entities == null || entities.isEmpty()) ? 0 : entities.size();
    }

    public final int unfinishedPartCount() {
        List<ReplacementOeBean> posts = getSupplierList().getValue();
        if (posts == null || posts.isEmpty()) {
            return 0;
        }
        int result = 0;
        for (ReplacementOeBean us : posts) {
            if (us.isPublished()) {
                continue;
            }
            result++;
        }
        return result;
    }

    /**
     * Builds one requirement per replacement part, numbered "0", "1", ... in list order, each with
     * the part's origin name and the params' brand code. The params' VIN goes in as the first
     * constructor argument. Returns null when params or parts are missing.
     */
    @Override
    public CECCheckIsTyreRequestBean getInquiryRequest() {
        if (paramsLive.getValue() == null) {
            return null;
        }
        String brand_code = paramsLive.getValue().getVin();
        if (partsLive.getValue() == null) {
            return null;
        }
        List<CECPartRequirementBean> partRequirements = new ArrayList<>();
        int index = 0;
        for (ReplacementOeBean replacementOeBean : partsLive.getValue()) {
            CECPartRequirementBean partRequirement = new CECPartRequirementBean(String.valueOf(index), replacementOeBean.getOriginName(), paramsLive.getValue().getBrandCode(), "");
            partRequirements.add(partRequirement);
            index++;
        }

        return new CECCheckIsTyreRequestBean(brand_code, partRequirements);
    }

    /**
     * Besides building the request, this records the VIN image's OSS path in ossPathMap, so
     * isValidPair and isSamePair can resolve it right afterwards.
     */
    @Override
    public InquiryPublishRequest getDetail() {
        InquiryPublishRequest detail = new InquiryPublishRequest();
        detail.setRequirement(stateLive.getValue());
        detail.setInquiryParamsBean(paramsLive.getValue());
        detail.setEpcPartList(itemsLive.getValue());
        detail.setNeedDetailedList(imagesLive.getValue());
        detail.setReplacementOeBeans(partsLive.getValue());

        detail.setAccidentPublishPartsList(extrasLive.getValue());

        CECInquiryParamsBean params = detail.getInquiryParamsBean();
        if (params != null && StringUtils3.isNotBlank(params.getVinImageOSSPath())) {
            if (TextUtils.isEmpty(params.getVinImagePath())) {
                //无本地图片、修改询价时候，vinImagePath为空
                ossPathMap.put(params.getInquiryId(), params.getVinImageOSSPath());
            } else {
                //有VIN码本地图片先保存
                ossPathMap.put(params.getVinImagePath(), params.getVinImageOSSPath());
            }
        }
        return detail;
    }

    @Override
    public MutableLiveData<JsonElement> getPilotLiveData() {
        return stateLive;
    }

    @Override
    public MutableLiveData<List<PartItem>> getEpcPartList() {
        return itemsLive;
    }

    @Override
    public MutableLiveData<List<ReplacementOeBean>> getSupplierList() {
        return partsLive;
    }

    @Override
    public MutableLiveData<CECInquiryParamsBean> getParams() {
        return paramsLive;
    }

    @Override
    public MultiSkuState getPhotoPicker() {
        return cache;
    }

    @Override
    public MutableLiveData<List<CECImageUploadBean>> getImageUploads() {
        return imagesLive;
    }

    /**
     * Restores the step at once, defaulting to 1024, then parses the saved draft JSON on the io
     * scheduler and applies it on the main thread. A blank payload leaves the draft as it is.
     */
    @Override
    public void restoreState(Bundle state) {
        if (hasSavedState) return;
        int step = state.getInt(saveTypeKey, 1024);
        typeLive.setValue(step);

        String realKey = saveKey;
        String content = state.getString(realKey);
        if (StringUtils3.isBlank(content)) return;

        Observable.just(content)
                .map(v -> InquiryViewModel.parseDraftJson(content, v))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onDraftLoaded);
    }

    public static InquiryPublishRequest parseDraftJson(String raw, String key) throws Exception {
        Gson converter = new Gson();
        return converter.fromJson(raw, InquiryPublishRequest.class);
    }

    private void onDraftLoaded(InquiryPublishRequest draft) throws Exception {
        applyDraft(draft);
    }

    public void clearCache() {
        cache.reset();
    }

    /**
     * Saves the whole draft as JSON together with the current step. The flag stops a later
     * restoreState on this same instance from overwriting the live values with the snapshot.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        hasSavedState = true;

        InquiryPublishRequest draft = getDetail();
        String payload = new Gson().toJson(draft);
        String realKey = saveKey;
        outState.putString(realKey, payload);
        outState.putInt(saveTypeKey, getStep());
    }

    /**
     * Empties the draft, clears the whole app's ViewModelStore, then stores the step and opens a
     * route marked isNewLaunch. Steps 1025, 1026, 1028 and 1032 open the release screen, 1024 and
     * 2048 open the requirement screen, and any other step is stored without navigating.
     */
    @Override
    public void switchStep(int nextstep, Bundle bundle) {
        isValid();
        AppApplication context = AppApplication.getApp();
        context.getViewModelStore().clear();

        Bundle base = bundle != null ? bundle : new Bundle();
        base.putBoolean("isNewLaunch", true);

        typeLive.setValue(nextstep);

        if (nextstep == 1028 || nextstep == 1032 || nextstep == 1025 || nextstep == 1026) {
            if (nextstep == 1032) {
                // Step 1032 opens the release screen but is stored as 2048, the step at which
                // isValidPair and isSamePair store nothing.
                typeLive.setValue(2048);
            }

            ARouter.getInstance()
                    .build("/inquiry/releaseInquiry")
                    .with(base)
                    .navigation();
            return;
        }

        if (nextstep == 2048) {
            ARouter.getInstance()
                    .build("/inquiry/replacement/require")
                    .with(base)
                    .navigation();
            return;
        }

        if (nextstep == 1024) {
            ARouter.getInstance()
                    .build("/inquiry/replacement/require")
                    .with(base)
                    .navigation();
        }
    }

    /**
     * Used by isSamePair; serializeDraftForSubmit does the same for isValidPair.
     */
    public static String serializeDraft(InquiryPublishRequest tree) throws Exception {
        // Transient fields are left out of the stored JSON.
        return new GsonBuilder().excludeFieldsWithModifiers(Modifier.TRANSIENT).create().toJson(tree);
    }

    /**
     * Stores the JSON under the given VIN and model pair, which saveDraft later passes to
     * removeDraft.
     */
    public static void storeDraft(String vin, String model, String content) throws Exception {
        InquiryDraftCache.INSTANCE.saveDraft(vin, model, content);
    }

    public static String serializeDraftForSubmit(InquiryPublishRequest tree) throws Exception {
        return new GsonBuilder().excludeFieldsWithModifiers(Modifier.TRANSIENT).create().toJson(tree);
    }

    public static void storeDraftForSubmit(String vin, String model, String content) throws Exception {
        InquiryDraftCache.INSTANCE.saveDraft(vin, model, content);
    }
}
