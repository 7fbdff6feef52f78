/*
 * Fetches inquiry part data as RxJava Observables and merges several requests into one result.
 * fetchOeParts starts one getFastOe request per part on the io scheduler, turns each error into an
 * error BaseResponse, and zips them into a list of lists through mergeOeLists. fetchOeAndRecommend
 * zips that result with the recommendation request, and mergeOeAndRecommend keeps only the parts
 * whose errorCode is 0. isPilot is a separate suspend call on PilotApi.
 */
package app.inquiry6

import model.ReplacementData
import app.network.ApiClient
import app.network.requestBody
import app.network.response.ApiResultBuilder
import app.network.response.BaseResponse
import com.velrovex.inquiry.hq.protocol.OeAndRecommendResponse
import replacement.bean.ReplacementOeBean as CECReplacementOeBean
import replacement.bean.CECReplacementBean
import replacement.bean.RecommendBean
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable

class InquiryRepository2 (
    val api: InquiryApi = ApiClient.instanceLazy.create(InquiryApi::class.java)
) {

    /**
     * Unlike api, this cannot be supplied through the constructor.
     */
    private val pilotApi: PilotApi = ApiClient.instanceLazy.create(PilotApi::class.java)

    suspend fun isPilot(featureId: String?): BaseResponse<Boolean> {
        return pilotApi.isPilot(featureId)
    }

    fun fetchInquiryParts(): Observable<BaseResponse<ReplacementData>> {
        return api.getParts()
    }

    fun fetchFastOe(vin: String, part: String): Observable<BaseResponse<List<CECReplacementOeBean>>> {
        return api.getFastOe(vin, part)
    }

    fun fetchOeParts(vin: String, parts: Array<String>): Observable<BaseResponse<List<List<CECReplacementOeBean>>>> {
        // Sources are added in the order of parts, so index i of the merged list belongs to
        // parts[i] as long as no earlier entry stopped the merge.
        val builder = ArrayList<Observable<BaseResponse<List<CECReplacementOeBean>>>>()
        parts.forEach {
            builder.add(
                api.getFastOe(vin, it)
                    .onErrorReturn(::oeErrorResult)
                    .subscribeOn(Schedulers.io())
            )
        }
        // zip calls mergeOeLists with one value from each source, as an array in the order of
        // builder.
        return Observable.zip(builder, ::mergeOeLists)
    }

    fun fetchRecommend(vin: String, brandCode: String, saleModelName: String, lastParts: Array<String>): Observable<BaseResponse<RecommendBean?>> {
        val body = requestBody {
            put("vin", vin)
            put("brandCode", brandCode)
            put("saleModelName", saleModelName)
            // lastParts goes into the request body as an array, unlike the single string fields
            // above it.
            putArray("lastParts", lastParts)
        }
        return api.recommendParts(body)
    }

    fun fetchOeAndRecommend(vin: String, brandCode: String, saleModelName: String, parts: Array<String>, lastParts: Array<String>): Observable<BaseResponse<OeAndRecommendResponse?>> {
        // With an empty parts array the inner zip completes without emitting, so defaultIfEmpty
        // supplies an empty successful list; without it the outer zip would emit nothing.
        val oeObservable = fetchOeParts(vin, parts)
            .defaultIfEmpty(BaseResponse(0, data = arrayListOf()))
            .onErrorReturn(::fastOeErrorResult)
            .subscribeOn(Schedulers.io())
        val recommendObservable = fetchRecommend(vin, brandCode, saleModelName, lastParts)
            .onErrorReturn(::recommendErrorResult)
            .subscribeOn(Schedulers.io())
        // Both sources map their errors to responses, so a failure in one still lets the pair
        // reach mergeOeAndRecommend.
        return Observable.zip(oeObservable, recommendObservable, ::mergeOeAndRecommend)
    }

    companion object {
        /**
         * 将多个[BaseResponse]的对象合并为一个[List]对象
         */
        fun mergeOeLists(responses: Array<out Any>): BaseResponse<List<List<CECReplacementOeBean>>> {
            // Starts as a success (errorCode 0) with an empty list, which is what the caller gets
            // if the first response fails.
            val result = BaseResponse<List<List<CECReplacementOeBean>>>(0, data = arrayListOf())
            @Suppress("UNCHECKED_CAST")
            val target = result.data as MutableList<List<CECReplacementOeBean>>
            for (i in responses) {
                // A value that is not a BaseResponse ends the merge and returns what has been
                // collected so far.
                if (i !is BaseResponse<*>) {
                    return result
                }

                val data = i.data
                // Null data passes this test, so its errorCode is still checked below; only a
                // non-null non-list ends the merge here.
                if (data != null && data !is List<*>) {
                    return result
                }

                @Suppress("UNCHECKED_CAST")
                data as List<CECReplacementOeBean>?

                result.teamCode = i.teamCode
                result.message = i.message
                // Example: for responses [ok [a], error 5, ok [b]], the result has data [[a]],
                // errorCode 5 and the second response's message; the third is never read.
                if (i.errorCode != 0) {
                    result.errorCode = i.errorCode
                    return result
                }
                // Null data still takes a slot as an empty list, so positions stay aligned with
                // the requested parts.
                if (data == null) {
                    target.add(emptyList())
                } else {
                    target.add(data)
                }
            }
            return result
        }

        /**
         * 将查件与推荐配件合并为同一个对象
         */
        fun mergeOeAndRecommend(t1: BaseResponse<List<List<CECReplacementOeBean>>>, t2: BaseResponse<RecommendBean?>): BaseResponse<OeAndRecommendResponse?> {
            val oeList = ArrayList<List<CECReplacementOeBean>>()
            val recommendList = ArrayList<CECReplacementBean>()
            // 作为第一个参数传进来的结果的 Observable
            if (t1.errorCode == 0) {
                t1.data?.let {
                    oeList.addAll(it)
                }
            }
            // 第二个 Observable
            if (t2.errorCode == 0) {
                t2.data?.recommendParts?.let {
                    recommendList.addAll(it)
                }
            }
            // The combined response always carries errorCode 0, whatever either input reported.
            return BaseResponse<OeAndRecommendResponse?>(0, data = OeAndRecommendResponse(oeList, recommendList))
        }

        /**
         * 封装查件配件信息
         */
        private fun oeErrorResult(throwable: Throwable): BaseResponse<List<CECReplacementOeBean>> {
            // Turns the throwable into a BaseResponse so the stream goes on with a value instead
            // of an error.
            return ApiResultBuilder<List<CECReplacementOeBean>>(throwable).build()
        }

        /**
         * 封装查件配件信息（vin 码）
         */
        private fun fastOeErrorResult(throwable: Throwable): BaseResponse<List<List<CECReplacementOeBean>>> {
            // Used when the whole zipped OE stream fails, not just one part.
            return ApiResultBuilder<List<List<CECReplacementOeBean>>>(throwable).build()
        }

        /**
         * 封装推荐配件信息
         */
        private fun recommendErrorResult(throwable: Throwable): BaseResponse<RecommendBean?> {
            return ApiResultBuilder<RecommendBean?>(throwable).build()
        }
    }
}
