package app.reflect

/**
 * Represents a mutable property.
 *
 * @param V the type of the property.
 */
interface MutableProperty<V> : Property0<V>, Property<V> {

    /**
     * Represents the setter of the mutable property,
     *
     * @param V the type of the property.
     */
    interface Setter<V> : UnitFunction<V>, (V) -> Unit

    /**
     * The setter of this property.
     */
    val setter: Setter<V>
}
