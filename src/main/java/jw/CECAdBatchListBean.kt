/*
 * Serializable wrapper over ad batches that exposes only the first ad.
 */
package jw

import java.io.Serializable

data class CECAdBatchListBean(private val AdBatchList: List<AdBatchBean>? = null): Serializable {
    /**
     * Returns null unless the first batch is non-null and its ad list is non-empty.
     */
    fun getFirstAd(): AdBean? {
        if (AdBatchList?.size ?: 0 > 0) {
            AdBatchList?.get(0)?.let {
                if (it.list?.size ?: 0 > 0) {
                    return it.list?.get(0)
                }
            }
        }
        return null
    }
}
