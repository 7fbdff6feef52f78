package property

import kotlin.reflect.KProperty

/**
 * A delegate that reads and writes a property's value.
 */
interface PropertyDelegate<T, V> {
    /**
     * T is the owner type and V the value type. The factory's delegate accepts any owner.
     */
    operator fun getValue(thisRef: T, property: KProperty<*>): V

    operator fun setValue(thisRef: T, property: KProperty<*>, value: V)
}
