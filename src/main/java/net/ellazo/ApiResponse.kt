/*
 * Generic serializable wrapper for one non-list server reply, carrying a status code, optional
 * message and payload. Equality and hashing both use all three fields, so equal responses hash
 * alike.
 */
package net.ellazo

import java.io.Serializable

/**
 * 非列表的服务器响应结构
 */
class ApiResponse<T>(
    val code: Int = -1,
    val message: String? = null,
    val data: T? = null
) : Serializable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ApiResponse<*>) return false

        if (code != other.code) return false
        if (message != other.message) return false
        if (data != other.data) return false

        return true
    }

    override fun hashCode(): Int {
        // Hash starts from the code and folds in message and data with multiplier 31, counting a
        // null part as 0.
        var result = code.hashCode()
        result = 31 * result + (message?.hashCode() ?: 0)
        result = 31 * result + (data?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CECOneResponse(code=$code, message=$message, data=$data)"
    }
}
