/*
 * Serializable request body holding an app key, signature, payload and timestamp as strings, all
 * set once through the constructor and exposing no accessors.
 */
package net.ellazo

import java.io.Serializable

/**
 * 带签名的请求结构
 */
class SignedRequest : Serializable {
    private var appKey: String? = null
    private var sign: String? = null
    private var data: String? = null
    private var time: String? = null

    constructor(appKey: String, sign: String, data: String, time: String) {
        this.appKey = appKey
        this.sign = sign
        this.data = data
        this.time = time
    }
}
