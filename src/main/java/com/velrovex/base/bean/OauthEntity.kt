/*
 * Holds an OAuth token response together with the account and user identifiers. Its string form is
 * a RequestParams object built from the fields.
 */
package com.velrovex.base.bean

import json.RequestParams

data class OauthEntity(
    var accessToken: String? = null,
    var tokenType: String? = null,
    var refreshToken: String? = null,
    var expiresIn: Int? = 0,
    var scope: String? = null,
    var userLoginId: String? = null,
    var jti: String? = null,
    var accountId: String? = null,
    var userId: String? = null,
    var cellphone: String? = null

) : ICECBaseBean {
    companion object {

    }

    /**
     * Declared in the body and not in the constructor, so equals, hashCode, copy and the
     * componentN functions ignore this field and message.
     */
    var isSuccess: Boolean = true
    var message: String? = ""

    override fun toString(): String {
        val templateParams = RequestParams()
        templateParams.addProperty("accessToken", accessToken)
        templateParams.addProperty("tokenType", tokenType)
        templateParams.addProperty("refreshToken", refreshToken)
        templateParams.addProperty("expiresIn", expiresIn)
        templateParams.addProperty("scope", scope)
        templateParams.addProperty("userLoginId", userLoginId)
        templateParams.addProperty("jti", jti)
        templateParams.addProperty("accountId", accountId)
        // Only eight properties are written. userId, cellphone, isSuccess and message do not
        // appear in the string.
        return templateParams.toString()
    }
}
