/*
 * Serializable store data: a private description and a status that callers can only read.
 */
package app.inquiry.model2

import java.io.Serializable

class StoreOpenInfo : Serializable {
    private var desc: String? = null
    var storeOpenStatus: Int = 0
        private set
}
