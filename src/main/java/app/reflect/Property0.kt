package app.reflect

/**
 * Represents a property that is read without a receiver.
 *
 * @param V the type of the property.
 */
interface Property0<out V> : Property<V>, () -> V {
    /**
     * Returns the delegate of this property.
     */
    val delegate: Any?

    /**
     * Represents the getter of the property.
     *
     * @param V the type of the property.
     */
    interface Getter0<out V> : Property.Accessor<V>, () -> V

    /**
     * The getter of this property.
     */
    val getter: Getter0<V>

    /**
     * Returns the value of the property.
     */
    fun get(): V
}
