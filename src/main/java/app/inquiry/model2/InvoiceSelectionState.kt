/*
 * Serializable invoice and purchase state: each flag is paired with a version counter, plus a map
 * of changed quote results.
 */
package app.inquiry.model2

import com.velrovex.inquiry.tabs.bean.CECQuoteResultsBaseBean

import java.io.Serializable

class InvoiceSelectionState : Serializable {
    var isOpenInvoice: Boolean = false
    var openInvoiceVersion: Int = 0
    var isPurchased: Boolean = false
    var purchasedVersion: Int = 0
    var selectVersion: Int = 0

    /**
     * Callers can change the map's entries, but cannot replace the map itself.
     */
    var selectChangeList: HashMap<String, CECQuoteResultsBaseBean> = HashMap()
        private set
}
