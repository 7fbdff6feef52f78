/*
 * Drives the part inquiry search. search sorts the typed text into a path and starts one of the
 * repository loads. Each load posts its result into its own LazyData stream (parts, car model, OE
 * or categories), and on error posts a one-item fallback built from the searched text. vin and
 * standardName must be set through the setters before search or fetchCategories reads them.
 */
package app.inquiry6;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.partsearch.PartSearchRequest;
import app.partsearch.PartBombInfo;
import app.partsearch.PartInfo;
import app.partsearch.PartItem;

import androidx.lifecycle.MutableLiveData;

import tracking.VinInquiryUtils;

import com.google.gson.JsonObject;

import app.base.viewmodel.BaseViewModel;

import app.net.callback.BaseHttpObserver;
import app.net.callback.LiveDataHttpObserver;

import app.network.response.BaseResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InquiryViewModel extends BaseViewModel {

    /**
     * Read when search runs; while it is null or empty, search never calls the network.
     */
    public String vin;
    public String standardName;
    public InquiryRepository repository;
    public MutableLiveData<List<PartItem>> partsData;
    public MutableLiveData<PartSearchRequest> carModelData;
    public MutableLiveData<PartInfo> oeData;
    public MutableLiveData<List<PartBombInfo>> categoryData;

    public InquiryViewModel(@NonNull Application application) {
        super(application);
        repository = new InquiryRepository();
    }


    /**
     * Builds a request whose single item is the raw text marked non-standard; search uses it when
     * there is no VIN.
     */
    public final PartSearchRequest emptyCarModel(String inquiryContent) {
        PartSearchRequest carModel = new PartSearchRequest();
        List<PartItem> values = new ArrayList<>();
        PartItem b = new PartItem(inquiryContent, null, false, false);
        b.setIsStandard(false);
        values.add(b);
        carModel.setPartNameInfos(values);
        return carModel;
    }

    /**
     * Each LiveData is created on first access, so code should go through these getters, because
     * the fields stay null until then.
     */
    public MutableLiveData<List<PartItem>> getPartsData() {
        if (partsData == null){
            partsData = new MutableLiveData<>();
        }
        return partsData;
    }

    public MutableLiveData<PartSearchRequest> getCarModelData() {
        if (carModelData == null){
            carModelData = new MutableLiveData<>();
        }
        return carModelData;
    }

    public MutableLiveData<PartInfo> getOeData() {
        if (oeData == null){
            oeData = new MutableLiveData<>();
        }
        return oeData;
    }

    public MutableLiveData<List<PartBombInfo>> getCategoryData() {
        if (categoryData == null){
            categoryData = new MutableLiveData<>();
        }
        return categoryData;
    }

    /**
     * Picks a path. With no vin, it posts a local one-item car model. Otherwise it splits the text
     * into codes. Several codes with at least one valid code lead to a batch parts request, and
     * several with none valid lead to a local one-item car model. A single valid code leads to an
     * OE lookup; otherwise the single code is searched as a standard name through fetchCarModel.
     */
    public void search(String inputText) {
        if (TextUtils.isEmpty(vin)) {
            getCarModelData().postValue(emptyCarModel(inputText));
            return;
        }
        List<String> codes = VinInquiryUtils.splitOeCodes(inputText);
        boolean hasCode = VinInquiryUtils.containsValidCode(codes);
        if (codes.size() > 1) {
            // The whole input text, not one code, becomes the keyword, so the first item shows
            // what was typed.
            if (hasCode) fetchParts(VinInquiryUtils.buildInquiryRequest(vin, standardName, codes), inputText);
            else {
                PartSearchRequest carModel = new PartSearchRequest();
                List<PartItem> items = new ArrayList<>();
                PartItem primaryBadge = new PartItem(inputText, null, false, false);
                primaryBadge.setIsStandard(false);
                items.add(primaryBadge);
                carModel.setPartNameInfos(items);
                getCarModelData().postValue(carModel);
            }
        } else {
            // Relies on codes having at least one element, since get(0) is called whenever the
            // size is not above one.
            if (hasCode) fetchOe(vin, standardName, codes.get(0));
            else fetchCarModel(vin, codes.get(0));
        }
    }

    /**
     * On success, posts the list that mapParts produced. On error, posts a single non-standard
     * item for partName, so observers also receive a list on failure.
     */
    public void fetchParts(JsonObject params, String partName) {
        repository.loadParts(params, partName, new BaseHttpObserver<List<PartItem>>() {
            public void onData(BaseResponse<List<PartItem>> baseData, List<PartItem> data) {
                super.onData(baseData, data);
                getPartsData().postValue(data);
            }
            public void handleError(BaseResponse<List<PartItem>> baseData, int errorCode, String errorMessage) {
                super.handleError(baseData, errorCode, errorMessage);
                List<PartItem> items = new ArrayList<>();
                PartItem be = new PartItem(partName, null, false, false);
                be.setIsStandard(false);
                items.add(be);
                getPartsData().postValue(items);
            }
        });
    }

    public void clearCarModel() {
        // Posts an empty list rather than null; that list is immutable, so anything that adds to
        // it throws.
        getCarModelData().postValue(new PartSearchRequest(Collections.<PartItem>emptyList()));
    }

    /**
     * Mirrors fetchParts, but the result is a PartInfo from mapOe, and the error fallback wraps
     * the one keyword item in a new PartInfo.
     */
    public void fetchOe(String vin, String standardName, String partName) {
        repository.loadOe(vin, standardName, partName, new BaseHttpObserver<PartInfo>() {
            public void onData(BaseResponse<PartInfo> baseData, PartInfo data) {
                super.onData(baseData, data);
                getOeData().postValue(data);
            }
            public void handleError(BaseResponse<PartInfo> baseData, int errorCode, String errorMessage) {
                super.handleError(baseData, errorCode, errorMessage);
                PartInfo info = new PartInfo();
                List<PartItem> items = new ArrayList<>();
                PartItem badge = new PartItem(partName, null, false, false);
                badge.setIsStandard(false);
                items.add(badge);
                info.setPartNameInfos(items);
                getOeData().postValue(info);
            }
        });
    }

    public void fetchCategories(String standardName) {
        // Uses the stored vin field, not a parameter, and lets LiveDataHttpObserver post the
        // result into categoryData.
        repository.loadCategories(vin, standardName, new LiveDataHttpObserver<>(getCategoryData()));
    }

    public void fetchCarModel(String vin, String standardName) {
        repository.loadCarModel(vin, standardName, new BaseHttpObserver<PartSearchRequest>() {
            public void onData(BaseResponse<PartSearchRequest> baseData, PartSearchRequest data) {
                super.onData(baseData, data);
                getCarModelData().postValue(data);
            }
            // The fallback uses the three-argument constructor and clears needDecode, matching the
            // item that ensureDefaultItem inserts on success.
            public void handleError(BaseResponse<PartSearchRequest> baseData, int errorCode, String errorMessage) {
                super.handleError(baseData, errorCode, errorMessage);
                PartSearchRequest carModel = new PartSearchRequest();
                List<PartItem> items = new ArrayList<>();
                PartItem def = new PartItem(standardName, null, false);
                def.setNeedDecode(false);
                def.setIsStandard(false);
                items.add(def);
                carModel.setPartNameInfos(items);
                getCarModelData().postValue(carModel);
            }
        });
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public void setStandardName(String standardName) {
        this.standardName = standardName;
    }
    
}
