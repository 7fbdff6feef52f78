/*
 * Mutable serializable holder for a draft's accident flag, car brand, index and model name.
 */
package car.picture

import com.velrovex.inquiry.publish.bean.CECInquiryVINCarBrandBean

import java.io.Serializable

data class MatchDraftBean(

    var isAccident: Boolean = false,
    var carBrand: CECInquiryVINCarBrandBean? = null,
    var index: Int? = 0,
    var carModelName: String? = ""

) : Serializable
