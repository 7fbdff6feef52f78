package app.reflect

/**
 * Represents a member property.
 *
 * @param T the receiver of the property.
 * @param V the type of the property.
 */
interface Property1<T : Any, out V> : Property<V>, (T) -> V {

    /**
     * Represents the getter of the property.
     *
     * @param T the receiver of the property.
     * @param V the type of the property.
     */
    interface Getter1<T : Any, out V> : Property.Accessor<V>, (T) -> V

    /**
     * The getter of this property.
     */
    val getter: Getter1<T, V>

    /**
     * Returns the value of the property for the given object.
     */
    fun get(receiver: T): V
}
