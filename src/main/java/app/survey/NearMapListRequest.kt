package app.survey

import java.io.Serializable

// 列表查询列表网点
data class NearMapListRequest(
    var caseId: String? = null,
    val caseListId: String? = null,
    var longitude: String? = null,
    var latitude: String? = null,
    var maxDistance: String? = null,
    val insuranceCodes: ArrayList<String>? = null,
    var brands: ArrayList<String>? = null,): Serializable {
    // 是否地图查询
    var isMapLocation = false
}
