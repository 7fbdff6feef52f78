/*
 * Response envelope of the same shape, but keyed on code: isSuccess holds only when code is zero,
 * and code defaults to -1.
 */
package app.network.response

import java.io.Serializable

data class OneBaseResponse<T>(
    var code: Int = -1,
    var message: String? = null,
    val data: T? = null,
    var teamCode: Int = -1
) : Serializable {

    private var aliasMessage: String? = null

    val isSuccess: Boolean
        get() = code == 0
}
