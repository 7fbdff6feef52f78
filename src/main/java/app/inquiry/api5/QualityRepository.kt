/*
 * Forwards inquiry quality requests to an InquiryQualityApi, built from ApiClient.instanceLazy
 * unless one is passed in. Each method returns the API call's result unchanged.
 */
package app.inquiry.api5

import app.network.ApiClient
import app.network.requestBody
import app.inquiry9.AppendQualityRequest
import app.inquiry9.QualityDefaultRequest

class QualityRepository(val api: InquiryQualityApi = ApiClient.instanceLazy.create(InquiryQualityApi::class.java)) {

    fun addQualityList(inquiryId: String?) = api.getQualityAppend(inquiryId)

    /**
     * Unlike the other methods, this one builds a request body from its filters before calling
     * api.setDefaultCategory.
     */
    fun listQualityByCategory(vin: String?, locationId: String?, carBrandId: String?, categoryCodeList: Array<String>) = api.setDefaultCategory(
            requestBody {
                put("vin", vin)
                put("locationId", locationId)
                put("carBrandId", carBrandId)
                // The category codes go in as an array under categoryCodeList.
                putArray("categoryCodeList", categoryCodeList)
            })

    fun saveAppendQualityList(inquiryId: String?, qualityList: AppendQualityRequest) = api.appendQuality(inquiryId, qualityList)

    fun setQualityDefault(categoryQualityList: QualityDefaultRequest) = api.setDefaultCategoryItem(categoryQualityList)

}
