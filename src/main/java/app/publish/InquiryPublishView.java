package app.publish;

import android.os.Bundle;

import androidx.lifecycle.MutableLiveData;

import com.velrovex.inquiry.publish.bean.CECInquiryParamsBean;
import com.velrovex.platform.uikit.imageupload.bean.CECImageUploadBean;

import java.util.List;

import k00.m_2;

import app.inquiry.model.InquiryPublishRequest;
import app.inquiry.model.RemarkedImages;
import app.inquiry.model.TyreCheckRequest;

import qv.l_2;

import app.multisku.MultiSkuState;

import replacement.bean.ReplacementOeBean;

/**
 * Step state, text lookups, saved entries and LiveData used by the publish flow.
 */
public interface InquiryPublishView {
    void refresh();

    String resolveText(String key);

    /**
     * Entries and drafts are written through separate methods with the same key/value shape.
     */
    void saveEntry(String key, String value);

    void saveDraft(String key, String value);

    TyreCheckRequest getInquiryRequest();

    m_2<InquiryPublishRequest> requestDetail();

    InquiryPublishRequest getDetail();

    m_2<InquiryPublishRequest> requestDetailByIds(String s, String s2);

    void setParams(CECInquiryParamsBean mcid);

    MultiSkuState getPhotoPicker();

    MutableLiveData<CECInquiryParamsBean> getParams();

    MutableLiveData<RemarkedImages> getAddressLiveData();

    MutableLiveData<List<CECImageUploadBean>> getImageUploads();

    MutableLiveData<l_2> getPilotLiveData();

    MutableLiveData<List<ReplacementOeBean>> getSupplierList();

    int getStep();

    void setStep(int i);

    /**
     * Unlike setStep, this also takes a Bundle for the step being switched to.
     */
    void switchStep(int index, Bundle bundle);

    boolean isValid();

    void reset();

    boolean isSubmitting();

    boolean isSamePair(String s, String s2);

    boolean isValidPair(String s, String s2);

    /**
     * Pairs with restoreState. Whatever is written here must be read back there under the same
     * keys.
     */
    void onSaveInstanceState(Bundle savedInstanceState);

    void restoreState(Bundle savedInstanceState);
}
