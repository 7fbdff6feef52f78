/*
 * Sends a quotation request and reports the outcome through selectedPositionLive. A value of 1
 * means the first InquiryStatus returned was stored in selectedQuote. A value of -1 means an error
 * or an empty result. requestQuotation picks one of two repository calls based on the source
 * string. Both calls handle their responses the same way.
 */
package app.inquiry.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel
import app.inquiry.OeRepository
import app.inquiry.model2.InquiryStatus
import app.net.callback.BaseHttpObserver
import app.network.response.BaseResponse
import com.velrovex.base.util.CollectionUtils
import com.google.gson.JsonArray
import com.google.gson.JsonObject

class InquiryViewModel(application: Application) : BaseViewModel(application) {
    private val repository: OeRepository by lazy { OeRepository() }
    /**
     * Observers should only read selectedQuote after this becomes 1. On -1, selectedQuote keeps
     * whatever value it had before.
     */
    val selectedPositionLive = MutableLiveData<Int>()
    var selectedQuote: InquiryStatus? = null

    private fun createInquiry(inquiryId: String, userNeedsItemIds: List<String>) {
        // The request body is a JSON array holding one object with inquiryId and userNeedsItemIds.
        val jsonArray = JsonArray()
        val reqParams = JsonObject()
        reqParams.addProperty("inquiryId", inquiryId)
        if (CollectionUtils.isNotEmpty(userNeedsItemIds)) {
            val idsArray = JsonArray()
            for (id in userNeedsItemIds) {
                idsArray.add(id)
            }
            reqParams.add("userNeedsItemIds", idsArray)
        } else {
            // With no ids, the field is sent as the string "[]", not as an empty JSON array.
            reqParams.addProperty("userNeedsItemIds", "[]")
        }
        jsonArray.add(reqParams)
        repository.queryFastOe(jsonArray, object : BaseHttpObserver<List<InquiryStatus>>() {
            override fun handleError(
                baseResponse: BaseResponse<List<InquiryStatus>>,
                code: Int,
                message: String
            ) {
                super.handleError(baseResponse, code, message)
                selectedPositionLive.value = -1
            }

            override fun onData(
                baseResponse: BaseResponse<List<InquiryStatus>>,
                data: List<InquiryStatus>?
            ) {
                super.onData(baseResponse, data)
                // Only the first element of the response is used, and any further entries are
                // ignored.
                if (!data.isNullOrEmpty() && data[0] != null) {
                    // selectedQuote is assigned before the LiveData changes, so an observer
                    // reacting to 1 reads the new quote.
                    selectedQuote = data[0]
                    selectedPositionLive.value = 1
                } else {
                    selectedPositionLive.value = -1
                }
            }
        })
    }

    /**
     * 发起询价
     * @param from 来源，为 "quotationSimpleResult" 时按询价单id查询结果
     * @param inquiryId 询价单id
     * @param userNeedsItemIds 产品项id
     */
    fun requestQuotation(from: String, inquiryId: String, userNeedsItemIds: List<String>) {
        // Only this exact source string queries an existing inquiry. Any other value, including an
        // empty string, creates one from the item ids.
        if (from == "quotationSimpleResult") {
            queryInquiryResult(inquiryId)
        } else {
            createInquiry(inquiryId, userNeedsItemIds)
        }

    }

    /**
     * 通过询价编号查询结果
     */
    private fun queryInquiryResult(inquiryId: String) {
        val reqParams = JsonObject()
        val array = JsonArray()
        // The single id is wrapped in an "inquiryIds" array, so the body looks like
        // {"inquiryIds":["id"]}.
        array.add(inquiryId)
        reqParams.add("inquiryIds", array)
        repository.queryReplacementOe(reqParams, object : BaseHttpObserver<List<InquiryStatus>>() {
            override fun handleError(
                baseResponse: BaseResponse<List<InquiryStatus>>,
                code: Int,
                message: String
            ) {
                super.handleError(baseResponse, code, message)
                selectedPositionLive.value = -1
            }

            override fun onData(
                baseResponse: BaseResponse<List<InquiryStatus>>,
                data: List<InquiryStatus>?
            ) {
                super.onData(baseResponse, data)
                // A null or empty result, or a null first entry, is reported as -1 in the same way
                // as an error.
                if (!data.isNullOrEmpty() && data[0] != null) {
                    selectedQuote = data[0]
                    selectedPositionLive.value = 1
                } else {
                    selectedPositionLive.value = -1
                }
            }
        })
    }

}
