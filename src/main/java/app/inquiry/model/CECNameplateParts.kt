/*
 * Serializable part entry for a nameplate request; every field is optional and defaults to null.
 */
package app.inquiry.model

import java.io.Serializable

data class CECNameplateParts(
    val requestId: String? = null,            //head部分请求ID
    val standardNameCode: String? = null,     //查询标准零件名称code
    val categoryCode: String? = null,         //查询分类code
    val needName: String? = null,

    ) : Serializable
