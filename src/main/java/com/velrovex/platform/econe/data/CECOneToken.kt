/*
 * Holds a nullable access token and refresh token, and toString writes both as the text of a JSON
 * object with those two keys.
 */
package com.velrovex.platform.econe.data

import com.velrovex.base.bean.ICECBaseBean
import com.google.gson.JsonObject

data class CECOneToken(val accessToken: String? = null, val refreshToken: String? = null) : ICECBaseBean {

    override fun toString(): String {
        return JsonObject().apply {
            addProperty("accessToken", accessToken)
            addProperty("refreshToken", refreshToken)
        }.toString()
    }
}
