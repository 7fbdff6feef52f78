/*
 * Records, for one requested word, a status code string and the standard names suggested for it.
 */
package app.partsearch

import java.io.Serializable

data class ReqMatch(
    val reqWord: String,
    val status: String,
    val suggestStdnameList: List<SuggestStdname>,
):Serializable {

    override fun toString(): String =
        "CECReqMatch(reqWord=$reqWord, status=$status, suggestStdnameList=$suggestStdnameList)"

    /**
     * Only STATUS_1300 and STATUS_1302 have getter functions; STATUS_0 and STATUS_1301 are
     * reachable only as constants.
     */
    companion object{
        const val STATUS_0 = "0"
        const val STATUS_1300 = "1300"
        const val STATUS_1301 = "1301"
        const val STATUS_1302 = "1302"
        fun getStatus1300() = STATUS_1300
        fun getStatus1302() = STATUS_1302
    }
}
