/*
 * Gives one shared entry point to inquiry publishing state by forwarding every InquiryPublishView
 * call to a view model. The first getInstance call loads InstanceHolder, which builds the single
 * delegate, and its constructor gets an InquiryViewModel from LoadViewModel.createDefault(). Every
 * caller of getInstance shares that view model's step, params and detail, because the static final
 * field holds it.
 */
package app.inquiry5;

import android.os.Bundle;

import androidx.lifecycle.MutableLiveData;

import app.base.viewmodel.LoadViewModel;
import app.inquiry.model.InquiryPublishRequest;
import app.inquiry.model.RemarkedImages;
import app.inquiry.model.CECCheckIsTyreRequestBean;
import app.parts.PartItem;
import app.multisku.MultiSkuState;
import app.publish.InquiryPublishView;

import com.velrovex.inquiry.publish.bean.CECInquiryParamsBean;
import com.velrovex.platform.uikit.imageupload.bean.CECImageUploadBean;

import java.util.List;

import io.reactivex.Observable;

import com.google.gson.JsonElement;

import replacement.bean.ReplacementOeBean;

/**
 * 询价服务代理类
 */
public class InquiryServiceDelegate implements InquiryPublishView {

    /**
     * Public and non-final, so code holding a concrete reference can swap the target that every
     * forwarding method uses.
     */
    public InquiryPublishView service;

    /**
     * The holder idiom: the JVM builds the instance lazily and only once, when this class is first
     * used.
     */
    public static class InstanceHolder {
        public static final InquiryServiceDelegate instance = new InquiryServiceDelegate();
    }

    /**
     * Returns the interface type, so callers see only the forwarded methods and not the service
     * field.
     */
    public static InquiryPublishView getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Public, so instances besides the singleton can be made, each with its own service reference.
     */
    public InquiryServiceDelegate() {
        service = LoadViewModel.createDefault().get(InquiryViewModel.class);
    }

    @Override
    public void saveDraft(String vin, String model) {
        this.service.saveDraft(vin, model);
    }

    @Override
    public MutableLiveData<JsonElement> getPilotLiveData() {
        return service.getPilotLiveData();
    }

    @Override
    public Observable<InquiryPublishRequest> requestDetailByIds(String vin, String model) {
        // InquiryRepository passes its skuId and ids here, in that order.
        return service.requestDetailByIds(vin, model);
    }

    @Override
    public boolean isValid() {
        return service.isValid();
    }

    @Override
    public MutableLiveData<List<CECImageUploadBean>> getImageUploads() {
        return service.getImageUploads();
    }

    @Override
    public String resolveText(String key) {
        return service.resolveText(key);
    }

    @Override
    public void refresh() {
        service.refresh();
    }

    @Override
    public int getStep() {
        // InquiryGridDecoration compares this step with 2048 to pick its bottom offset.
        return service.getStep();
    }

    @Override
    public void restoreState(Bundle state) {
        service.restoreState(state);
    }

    @Override
    public boolean isSubmitting() {
        return service.isSubmitting();
    }

    @Override
    public void setParams(CECInquiryParamsBean params) {
        service.setParams(params);
    }

    @Override
    public MultiSkuState getPhotoPicker() {
        return service.getPhotoPicker();
    }

    @Override
    public Observable<InquiryPublishRequest> requestDetail() {
        // InquiryRepository subscribes this on the io scheduler and observes it on the main
        // thread.
        return service.requestDetail();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        service.onSaveInstanceState(bundle);
    }

    @Override
    public InquiryPublishRequest getDetail() {
        // Returned as is by InquiryRepository.loadCurrentUser.
        return service.getDetail();
    }

    @Override
    public MutableLiveData<CECInquiryParamsBean> getParams() {
        // InquiryGridDecoration reads this LiveData's current value on every offset pass to decide
        // first-item spacing.
        return service.getParams();
    }

    @Override
    public CECCheckIsTyreRequestBean getInquiryRequest() {
        return service.getInquiryRequest();
    }

    @Override
    public MutableLiveData<List<ReplacementOeBean>> getSupplierList() {
        return service.getSupplierList();
    }

    @Override
    public void setStep(int step) {
        service.setStep(step);
    }

    @Override
    public boolean isValidPair(String vin, String model) {
        return service.isValidPair(vin, model);
    }

    @Override
    public boolean isSamePair(String vin, String model) {
        return service.isSamePair(vin, model);
    }

    @Override
    public void switchStep(int step, Bundle bundle) {
        // Passes the step and bundle straight to the service.
        service.switchStep(step, bundle);
    }

    @Override
    public MutableLiveData<RemarkedImages> getAddressLiveData() {
        return service.getAddressLiveData();
    }

    @Override
    public void saveEntry(String skuId, String ids) {
        service.saveEntry(skuId, ids);
    }

    @Override
    public void reset() {
        // Forwards to the service; the singleton and its service stay in place.
        this.service.reset();
    }

    @Override
    public MutableLiveData<List<PartItem>> getEpcPartList() {
        return service.getEpcPartList();
    }
}
