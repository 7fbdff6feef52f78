/*
 * Data class identifying a stack entry by a nullable module name, an index and a protocol.
 */
package cec.stack

data class StackInfo(
    val moduleName: String?,
    val index: Int,
    val protocol: String?,
) {
    override fun toString(): String {
        return "CECStackInfo(moduleName=$moduleName, " +
                "index=$index, protocol=$protocol)"
    }
}
