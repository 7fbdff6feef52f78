package app.inquiry.api

import app.feedback.model.StorePhoneBean
import app.network.response.BaseResponse
import com.velrovex.inquiry.tabs.fragment.bean.CECSupplierQuotationBean
import io.reactivex.Observable

/**
 * Source of the supplier quotation detail of one inquiry and of a store's contact numbers.
 */
interface InquiryDataSource {

    fun getInquiryDetail(inquiryId: String): Observable<BaseResponse<CECSupplierQuotationBean>>

    fun getStorePhone(storeId: String?): Observable<BaseResponse<StorePhoneBean>>
}
