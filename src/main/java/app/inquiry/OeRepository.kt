/*
 * Wraps the inquiry and pilot APIs to look up OE numbers for vehicle parts, accident and common
 * part lists, recommendations and inquiry status. Multi-part lookups send one request per part on
 * the IO scheduler and zip the results. Each failure is turned into an error response, so one bad
 * part does not end the stream. queryOeAndRecommend zips that combined OE result with the
 * recommendation call and merges both into one response. Status queries subscribe a caller's
 * observer directly, while checkPilot is a suspend call.
 */
package app.inquiry

import app.inquiry.model2.InquiryStatus as OeQueryResult
import app.net.callback.BaseHttpObserver
import app.network.ApiClient
import app.network.SchedulerTransformer
import app.network.requestBody
import app.network.response.ApiResultBuilder
import app.network.response.BaseResponse
import com.velrovex.inquiry.publish.replacement.protocol.OeAndRecommendResponse
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import replacement.bean.RecommendBean
import replacement.bean.CECReplacementAccidentBean as ReplacementAccidentBean
import replacement.bean.CECReplacementCommonBean as ReplacementCommonBean
import replacement.bean.ReplacementOeBean

/**
 * OE 查询仓库
 *
 * 根据车辆 VIN 和零件名称查询 OE 配件编号。
 */
class OeRepository(
    private val api: InquiryApi = ApiClient.getInstance().create(InquiryApi::class.java),
) {
    /**
     * Unlike api, this cannot be passed in through the constructor and is always created from the
     * shared ApiClient.
     */
    private val pilotApi: PilotApi = ApiClient.getInstance().create(PilotApi::class.java)

    /** 查询事故车配件 */
    fun fetchAccidentParts(): Observable<BaseResponse<ReplacementAccidentBean>> =
        api.queryAccidentCarParts()

    /**
     * 查询单个零件的 OE
     */
    fun fetchFastOe(vin: String, part: String): Observable<BaseResponse<List<ReplacementOeBean>>> =
        api.queryFastOe(vin, part)

    /**
     * 查询多个零件的 OE 信息
     */
    fun queryPartsOe(vin: String, parts: Array<String>): Observable<BaseResponse<List<List<ReplacementOeBean>>>> {
        // Typing the list as Observable<*> lets it go straight to zip, whose combiner then
        // receives an untyped array.
        val responseList: MutableList<Observable<*>> = ArrayList()
        for (part in parts) {
            val fastOe = api.queryFastOe(vin, part)
                .onErrorReturn { throwable: Throwable -> toFastOeError(throwable) }
                .subscribeOn(Schedulers.io())
            responseList.add(fastOe)
        }
        // Results keep the order of parts, so entry i matches parts[i] up to any error. An empty
        // parts array gives zip no sources, so it completes without emitting; the defaultIfEmpty
        // in queryOeAndRecommend covers that case.
        return Observable.zip(responseList) { responses -> mergeResponses(responses) }
    }

    fun queryOeAndRecommend(vin: String, brandCode: String, saleModelName: String, parts: Array<String>, lastParts: Array<String>): Observable<BaseResponse<OeAndRecommendResponse>> {
        // Both calls run concurrently on IO. Errors on each side are turned into responses, so
        // neither failure aborts the zip, and mergeOeAndRecommend decides what to keep.
        return Observable.zip<BaseResponse<List<List<ReplacementOeBean>>>, BaseResponse<RecommendBean>, BaseResponse<OeAndRecommendResponse>>(
            queryPartsOe(vin, parts)
                .defaultIfEmpty(BaseResponse<List<List<ReplacementOeBean>>>(0, data = ArrayList<List<ReplacementOeBean>>()))
                .onErrorReturn { throwable: Throwable -> toRecommendError(throwable) }
                .subscribeOn(Schedulers.io()),
            fetchRecommendList(vin, brandCode, saleModelName, lastParts)
                .onErrorReturn { throwable: Throwable -> toInquiryError(throwable) }
                .subscribeOn(
                    Schedulers.io()
                )
        ) { t1: BaseResponse<List<List<ReplacementOeBean>>>, t2: BaseResponse<RecommendBean> ->
            mergeOeAndRecommend(t1, t2)
        }
    }

    /** 异步查询 */
    fun queryFastOe(body: JsonArray, observer: BaseHttpObserver<List<OeQueryResult>>) {
        // Unlike the methods that return an Observable, this method and queryReplacementOe
        // subscribe the caller's observer immediately after applying SchedulerTransformer.
        api.queryInquiryStatus(body)
            .compose(SchedulerTransformer())
            .subscribe(observer)
    }

    fun queryReplacementOe(body: JsonObject, observer: BaseHttpObserver<List<OeQueryResult>>) {
        api.querySimpleInquiryStatus(body)
            .compose(SchedulerTransformer())
            .subscribe(observer)
    }

    /** 获取通用询价推荐列表 */
    fun fetchRecommendList(vin: String, brandCode: String, saleModelName: String, lastParts: Array<String>): Observable<BaseResponse<RecommendBean>> {
        return api.recommendParts(requestBody {
            put("vin", vin)
            put("brandCode", brandCode)
            put("saleModelName", saleModelName)
            putArray("lastParts", lastParts)
        })
    }

    /**
     * Must be called from a coroutine. Failures surface as exceptions thrown by the Retrofit
     * suspend call, not as mapped error responses.
     */
    suspend fun checkPilot(featureId: String?): BaseResponse<Boolean> =
        pilotApi.isPilot(featureId)

    /** 获取车型询价零件  */
    fun fetchInquiryParts(vin: String, carBrandCode: String?): Observable<BaseResponse<List<ReplacementCommonBean>>> {
        return api.queryPartsNew(vin, carBrandCode)
    }

    /**
     * Each error helper wraps a throwable into a typed BaseResponse through ApiResultBuilder, so
     * onErrorReturn can emit it in place of the failure.
     */
    private fun toFastOeError(throwable: Throwable): BaseResponse<List<ReplacementOeBean>> {
        return ApiResultBuilder<List<ReplacementOeBean>>(throwable).build()
    }

    private fun toRecommendError(throwable: Throwable): BaseResponse<List<List<ReplacementOeBean>>> {
        return ApiResultBuilder<List<List<ReplacementOeBean>>>(throwable).build()
    }

    private fun toInquiryError(throwable: Throwable): BaseResponse<RecommendBean> {
        return ApiResultBuilder<RecommendBean>(throwable).build()
    }

    companion object {
        /**
         * Builds one response whose data lists each part's OE beans in order. It returns early,
         * without setting an error code, on a non-BaseResponse element or non-list data. On the
         * first nonzero errorCode it copies that code and stops. For example, with three parts
         * where the second fails, data holds one entry and carries the second part's code.
         * teamCode and aliasMessage come from the last element examined.
         */
        private fun mergeResponses(responses: Array<Any>): BaseResponse<List<List<ReplacementOeBean>>> {
            val baseResponse = BaseResponse<List<List<ReplacementOeBean>>>(0, data = ArrayList<List<ReplacementOeBean>>())
            val list = baseResponse.data as MutableList<List<ReplacementOeBean>>
            for (done in responses) {
                if (done !is BaseResponse<*>) {
                    return baseResponse
                }
                // Null data passes this check and is handled by the errorCode check below.
                if (done.data != null && done.data !is List<*>) {
                    return baseResponse
                }
                // Unchecked cast: the element types inside the list are not verified.
                val oe = done.data as List<ReplacementOeBean>?
                baseResponse.teamCode = done.teamCode
                baseResponse.aliasMessage = done.aliasMessage
                if (done.errorCode != 0) {
                    // 遇到第一个失败的响应时只返回它的错误码
                    baseResponse.errorCode = done.errorCode
                    break
                }
                // A success with null data still takes a slot as an empty list, so positions stay
                // aligned with parts.
                if (oe == null) {
                    list.add(emptyList())
                } else {
                    list.add(oe)
                }
            }
            return baseResponse
        }

        /**
         * Starts from an empty OeAndRecommendResponse and adds each side only if its errorCode is
         * 0 and its data is present. A failed OE lookup still yields the recommendations, and the
         * reverse also holds. The result's own errorCode stays 0 in every case.
         */
        private fun mergeOeAndRecommend(t1: BaseResponse<List<List<ReplacementOeBean>>>, t2: BaseResponse<RecommendBean>): BaseResponse<OeAndRecommendResponse> {
            val result = BaseResponse<OeAndRecommendResponse>(0, data = OeAndRecommendResponse())
            if (t1.errorCode == 0 && t1.data != null && result.data != null && result.data!!.oeList != null) {
                // Each inner list is added as a mutable copy.
                result.data!!.oeList!!.addAll(t1.data!!.map { it.toMutableList() })
            }
            if (t2.errorCode == 0 && t2.data != null && t2.data!!.recommendParts != null && result.data != null && result.data!!.recommendList != null) {
                result.data!!.recommendList!!.addAll(t2.data!!.recommendParts!!)
            }
            return result
        }
    }
}
