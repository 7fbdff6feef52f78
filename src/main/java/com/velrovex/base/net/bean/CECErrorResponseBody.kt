/*
 * Holds an error response: a required status code plus five nullable strings for error text, codes
 * and state.
 */
package com.velrovex.base.net.bean

import com.velrovex.base.bean.ICECBaseBean

data class CECErrorResponseBody(
    var statusCode: Int,
    var error: String? = null,
    var message: String? = null,
    var errorCode: String? = null,
    var errState: String? = null,
    var errorMsg: String? = null,

    ) : ICECBaseBean {

}
