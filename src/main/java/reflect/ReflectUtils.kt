package reflect

/**
 * Small reflection helpers.
 */
object ReflectUtils {
    /** The only element of [types], or null when there is not exactly one. */
    @JvmStatic
    fun singleType(types: Array<Class<*>>): Class<*>? = types.singleOrNull()
}
