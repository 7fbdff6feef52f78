package app.reflect

/**
 * Represents a mutable member property.
 *
 * @param T the receiver of the property.
 * @param V the type of the property value.
 */
interface MutableProperty1<T : Any, V> : Property1<T, V>, Property<V>
