/*
 * Generic serializable response envelope; isSuccess holds only when errorCode is zero, and
 * errorCode defaults to -1.
 */
package app.network.response

import java.io.Serializable

data class BaseResponse<T>(
    var errorCode: Int = -1,
    var message: String? = null,
    val data: T? = null,
    var teamCode: Int = -1
) : Serializable {

    var aliasMessage: String? = null

    val isSuccess: Boolean
        get() = errorCode == 0
}
