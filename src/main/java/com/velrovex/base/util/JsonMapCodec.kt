/*
 * Converts a LinkedHashMap of String to Int to and from JSON with Gson and catches every
 * exception. A failed encode yields an empty string and a failed decode yields an empty map.
 */
package com.velrovex.base.util

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * @Description: JSON Map序列化与反序列化编解码工具
 */
object JsonMapCodec {

    /** 将Map对象转换为JSON字符串 */
    fun toJson(map: LinkedHashMap<String, Int>): String {
        return try {
            Gson().toJson(map)
        } catch (e: Exception) {
            ""
        }
    }

    /** 将JSON字符串反序列化为Map对象，失败时返回空Map */
    fun fromJson(jsonString: String?): LinkedHashMap<String, Int> {
        return try {
            val converter = Gson()
            // The anonymous TypeToken subclass keeps the full generic type, which a plain class
            // literal would lose to erasure.
            val type = object : TypeToken<LinkedHashMap<String, Int>>() {}.type
            converter.fromJson(jsonString, type)
        } catch (e: Exception) {
            LinkedHashMap()
        }
    }

}
