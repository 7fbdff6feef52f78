/*
 * Supplies a LiveData stream holding a quotation result bean or any subtype.
 */
package app.quotation.view;

import androidx.lifecycle.LiveData;

import com.velrovex.inquiry.tabs.bean.CECQuotationResultBaseBean;

public interface QuotationSource {
    LiveData<? extends CECQuotationResultBaseBean> getQuotationLiveData();
}
