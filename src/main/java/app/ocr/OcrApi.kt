/*
 * Retrofit suspend endpoints that post a handwriting recognition request and a need-name match
 * request. Each returns a list inside BaseResponse and must be called from a coroutine.
 */
package app.ocr

import app.network.response.BaseResponse
import com.velrovex.inquiry.orderOcr.bean.CECOrderOcrNeedRequest
import com.velrovex.inquiry.orderOcr.bean.CECOrderOcrResultItem
import com.velrovex.inquiry.orderOcr.bean.CECOrderOcrResultMatchNeed
import com.velrovex.inquiry.orderOcr.bean.CECOrderOcrWritingRequest
import retrofit2.http.Body
import retrofit2.http.POST

interface OcrApi {
    @POST("/ocr/handwriting")
    suspend fun recognizeHandwriting(@Body request: CECOrderOcrWritingRequest): BaseResponse<List<CECOrderOcrResultItem>>

    @POST("/ocr/match/needName")
    suspend fun matchNeedName(@Body request: CECOrderOcrNeedRequest): BaseResponse<List<CECOrderOcrResultMatchNeed>>
}
