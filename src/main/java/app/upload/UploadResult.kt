/*
 * Serializable upload outcome whose flag and count are writable only internally.
 */
package app.upload

import java.io.Serializable

class UploadResult : Serializable {

    private var errorMsg: String? = null
    var isSuccess: Boolean = false
        private set
    var failTimes = 0
        private set
}
