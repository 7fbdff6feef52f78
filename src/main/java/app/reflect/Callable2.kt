package app.reflect

import kotlin.reflect.KAnnotatedElement

/**
 * Something callable either with positional arguments through call or with a map through callBy.
 * Parameters and typeParameters are plain List<Any>, so callers must cast their elements
 * themselves.
 */
interface Callable2<out R> : KAnnotatedElement {

    /**
     * The name of this callable.
     */
    val name: String

    /**
     * The parameters required to make a call to this callable.
     */
    val parameters: List<Any>

    /**
     * The type of the value returned by this callable.
     */
    val returnType: KType

    /**
     * The type parameters of this callable.
     */
    val typeParameters: List<Any>

    /**
     * The visibility of this callable.
     */
    val visibility: Visibility?

    /**
     * Returns `true` if this callable is `abstract`, `false` otherwise.
     */
    val isAbstract: Boolean

    /**
     * Returns `true` if this callable is `final`, `false` otherwise.
     */
    val isFinal: Boolean

    /**
     * Returns `true` if this callable is `open`, `false` otherwise.
     */
    val isOpen: Boolean

    /**
     * Returns `true` if this callable is a `suspend` function, `false` otherwise.
     */
    val isSuspend: Boolean


    /**
     * Calls this callable with the given [args] and returns the result.
     */
    fun call(vararg args: Any?): R

    /**
     * Calls this callable with the arguments given in [args] and returns the result.
     */
    fun callBy(args: Map<Any, Any?>): R
}
