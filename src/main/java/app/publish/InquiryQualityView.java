package app.publish;

import androidx.lifecycle.MutableLiveData;

import com.velrovex.inquiry.publish.publish.bean.CECInquiryQualityBean;
import com.velrovex.inquiry.publish.publish.bean.CECInquirySetDefaultConditionResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Exposes the quality list and the default-condition result as LiveData, plus actions to clear the
 * selection and apply quality tags.
 */
public interface InquiryQualityView {
    MutableLiveData<ArrayList<CECInquiryQualityBean>> getQualityList();

    MutableLiveData<CECInquirySetDefaultConditionResponse> getDefaultCondition();

    void clearSelection();

    void setQualityTags(List<String> tags);
}
