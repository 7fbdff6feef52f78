/*
 * Holds a repository reference and four LiveData fields: the proposal detail, built list data, a
 * CartCount for dialogs, and toast events.
 */
package app.quote.item

import androidx.lifecycle.MutableLiveData
import app.inquiry.model2.InquiryStatus
import app.promotion.CartCount

class QuoteViewModel {
    var repository: InquiryStatus? = null
    val detailLiveData = MutableLiveData<QuotationProposal>()
    val listLiveData = MutableLiveData<QuoteListData>()
    val dialogLiveData = MutableLiveData<CartCount>()
    val toastLiveData = MutableLiveData<QuoteEvent>()

}
