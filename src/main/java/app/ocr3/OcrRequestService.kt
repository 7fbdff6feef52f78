/*
 * Thin suspend layer over an OcrApi built from the shared ApiClient. Each method passes its
 * request through unchanged and returns the server's BaseResponse as is.
 */
package app.ocr3

import app.network.ApiClient
import app.network.response.BaseResponse
import app.ocr.OcrApi
import com.velrovex.inquiry.orderOcr.bean.CECOrderOcrNeedRequest
import com.velrovex.inquiry.orderOcr.bean.CECOrderOcrResultItem
import com.velrovex.inquiry.orderOcr.bean.CECOrderOcrResultMatchNeed
import com.velrovex.inquiry.orderOcr.bean.CECOrderOcrWritingRequest

class OcrRequestService {
    /**
     * Exposed as a plain Java field and reassignable, so the API object can be swapped after
     * construction.
     */
    @JvmField
    var service: OcrApi = ApiClient.getInstance().create(OcrApi::class.java)

    /**
     * The response type allows both a null list and null entries, so callers must handle each.
     */
    suspend fun requestMatchNeeds(request: CECOrderOcrNeedRequest): BaseResponse<out List<CECOrderOcrResultMatchNeed?>?> {
        return service.matchNeedName(request)
    }

    suspend fun requestWritingItems(request: CECOrderOcrWritingRequest): BaseResponse<out List<CECOrderOcrResultItem?>?> {
        return service.recognizeHandwriting(request)
    }
}
