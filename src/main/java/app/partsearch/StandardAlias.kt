/*
 * Pairs a standard name with one alias; equality compares both strings.
 */
package app.partsearch

import java.io.Serializable

data class StandardAlias(
    val standard: String,
    val alias: String
):Serializable {
    override fun toString(): String = "CECStandard(standard=$standard, alias=$alias)"
}
