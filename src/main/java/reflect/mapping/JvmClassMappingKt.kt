package reflect.mapping

import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.reflect.KClass

/**
 * Primitive classes such as int map to their boxed wrapper class. Any other class, including one
 * that is already boxed, is returned unchanged.
 */
val <T : Any> KClass<T>.javaObjectType: Class<T>
    get() = when (val jClass = (this as ClassBasedDeclarationContainer).jClass) {
        Boolean::class.java -> java.lang.Boolean::class.java
        Byte::class.java -> java.lang.Byte::class.java
        Char::class.java -> java.lang.Character::class.java
        Short::class.java -> java.lang.Short::class.java
        Int::class.java -> java.lang.Integer::class.java
        Float::class.java -> java.lang.Float::class.java
        Long::class.java -> java.lang.Long::class.java
        Double::class.java -> java.lang.Double::class.java
        Void.TYPE -> java.lang.Void::class.java
        else -> jClass
    } as Class<T>
