/*
 * Delegate that holds a non-null value and throws an IllegalStateException naming the property on
 * any read before setValue has been called. Once set, it cannot return to the unset state.
 */
package property

import kotlin.reflect.KProperty

class NotNullDelegate<T : Any> : PropertyDelegate<Any?, T> {
    private var value: T? = null

    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        return value
            ?: throw IllegalStateException("Property ${property.name} should be initialized before get.")
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        this.value = value
    }
}
