package app.reflect

/**
 * Represents a property.
 *
 * @param V the type of the property value.
 */
interface Property<out V> : Callable2<V> {

    /**
     * Returns `true` if this property is `const`.
     */
    val isConst: Boolean

    /**
     * Returns `true` if this property is `lateinit`.
     */
    val isLateinit: Boolean


    /**
     * Represents the getter of the property.
     *
     * @param V the type of the property value.
     */
    interface Accessor<out V> : SuspendableFunction<V>
}
