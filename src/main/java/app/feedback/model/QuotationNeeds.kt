/*
 * Carries a quotation inquiry's user needs, a sticky flag with a default sticky number, and cloud
 * inventory details, and derives display text and a JSON parameter object from them. The transient
 * fields are skipped by Java serialization and left out of equals, hashCode and toString. Because
 * mQuotaCustomParams is transient and lateinit, it is uninitialized on a new or deserialized
 * object, so callers should read it through requireQuotaCustomParams rather than directly.
 */
package app.feedback.model

import android.net.Uri
import app.image5.InquiryPayloadBuilder
import com.velrovex.quotationV3.bean.CECCloudInventoryDetailBean
import com.velrovex.quotationV3.bean.CECNeedV3Bean
import com.google.gson.JsonObject
import java.io.Serializable

class QuotationNeeds(
    val userNeeds: List<CECNeedV3Bean>? =null,
    val isSticky: Boolean=false,
    val defaultStickyNumber: Int=1,
    val cloudInventoryInfos: List<CECCloudInventoryDetailBean>? =null
) : Serializable {
    /** 自定义参数集合*/
    @Transient
    lateinit var mQuotaCustomParams: JsonObject

    /**
     * 报价询价结果页面
     * */
    @Transient
    var resultPath: String =
        "/inquiry/quotationResult"

    @Transient
    var paramsHolder : InquiryBasicInfo?=null

    /**
     * Builds the JSON on the first call with InquiryPayloadBuilder.buildClueJson from this object
     * and caches it; later calls return that same instance without rebuilding.
     */
    public fun requireQuotaCustomParams(): JsonObject {
        if (!this::mQuotaCustomParams.isInitialized) {
            mQuotaCustomParams = InquiryPayloadBuilder.buildClueJson(
                this
            )
        }
        return mQuotaCustomParams
    }



    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is QuotationNeeds) return false

        if (userNeeds != other.userNeeds) return false
        if (isSticky != other.isSticky) return false
        if (defaultStickyNumber != other.defaultStickyNumber) return false
        if (cloudInventoryInfos != other.cloudInventoryInfos) return false

        return true
    }

    override fun hashCode(): Int {
        var result = userNeeds?.hashCode() ?: 0
        result = 31 * result + (if (isSticky) 1 else 0)
        result = 31 * result + defaultStickyNumber
        result = 31 * result + (cloudInventoryInfos?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CECQuotationNeedsV3Bean(userNeeds=$userNeeds, isSticky=$isSticky, defaultStickyNumber=$defaultStickyNumber, cloudInventoryInfos=$cloudInventoryInfos)"
    }

    /**
     * 需求名称
     */
    fun getNeedsNameText(): String {
        // Joins each need's needsName with commas and no spaces, so needs named A and B give
        // "A,B"; a null or empty list yields the text of Uri.EMPTY.
        return if (userNeeds.isNullOrEmpty()) Uri.EMPTY.toString() else StringBuilder().also {
            val size = userNeeds.size
            for (i in 0 until size) {
                it.append(userNeeds[i].needsName)
                if (i < size - 1) {
                    it.append(",")
                }
            }
        }.toString()
    }






}
