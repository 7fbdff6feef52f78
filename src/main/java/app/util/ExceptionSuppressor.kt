/*
 * Adds a suppressed exception to a Throwable by reflection, using Throwable method handles looked
 * up once, and hands out a thread-local random source. Both methods are open so subclasses can
 * replace them.
 */
package app.util

import random.RandomSource
import random.ThreadLocalRandomSource
import reflect.ReflectUtils
import java.lang.reflect.Method

open class ExceptionSuppressor {
    // Reflective handles to Throwable's suppressed-exception methods; null when not found
    object ThrowableMethods {

        @JvmField
        val addSuppressedMethod: Method?
        @JvmField
        val getSuppressedMethod: Method?
        init {
            // Only an addSuppressed with a single Throwable parameter is taken.
            addSuppressedMethod = Throwable::class.java.methods.firstOrNull { method ->
                method.name == "addSuppressed" &&
                        ReflectUtils.singleType(method.parameterTypes) == Throwable::class.java
            }
            getSuppressedMethod = Throwable::class.java.methods.firstOrNull { method ->
                method.name == "getSuppressed"
            }
        }
    }
    open fun addSuppressedSafely(cause: Throwable, exception: Throwable) {
        // If the method was not found, nothing happens.
        ThrowableMethods.addSuppressedMethod?.invoke(cause, exception)
    }

    open fun getRandom(): RandomSource = ThreadLocalRandomSource()
}
