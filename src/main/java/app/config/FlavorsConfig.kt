package app.config

import android.os.Bundle
import diff.DiffItem

/**
 * The server environments the debug page can switch between, as read from JSON.
 */
class FlavorsConfig {

    var flavors: ArrayList<Flavor> = arrayListOf()

    class Flavor : DiffItem {
        var name: String = ""
        var baseUrl: String = ""
        var imBaseUrl: String = ""
        var oneUrl: String = ""
        var rongAppKey: String = ""
        var codePushKey: String = ""

        override fun getItemSameId(): String = name

        override fun getChangePayload(other: DiffItem?): Bundle? = null
    }
}
