/*
 * Serializable wrapper around an optional list of SuiteDetailInfo entries.
 */
package app.quote.model

import java.io.Serializable

/**
 * 描述：套件详情列表
 */
data class SuiteDetailInfoResult(
    val suiteList: List<SuiteDetailInfo>? = null
) : Serializable {

    override fun toString(): String {
        return "CECSuiteDetailInfoResultBean(suiteList=$suiteList)"
    }
}
