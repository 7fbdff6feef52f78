/*
 * Maps a KClass to its boxed Java class. Primitive classes such as int.class become
 * java.lang.Integer, void.class becomes java.lang.Void, and every other class is returned
 * unchanged.
 */
package reflect.mapping

import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.reflect.KClass
import java.lang.Boolean as JavaBoolean
import java.lang.Byte as JavaByte
import java.lang.Character as JavaCharacter
import java.lang.Short as JavaShort
import java.lang.Integer as JavaInteger
import java.lang.Float as JavaFloat
import java.lang.Long as JavaLong
import java.lang.Double as JavaDouble
import java.lang.Void as JavaVoid

val <T : Any> KClass<T>.javaObjectType: Class<T>
    get() = when (val jClass = (this as ClassBasedDeclarationContainer).jClass) {
        Boolean::class.java -> JavaBoolean::class.java
        Byte::class.java -> JavaByte::class.java
        Char::class.java -> JavaCharacter::class.java
        Short::class.java -> JavaShort::class.java
        Int::class.java -> JavaInteger::class.java
        Float::class.java -> JavaFloat::class.java
        Long::class.java -> JavaLong::class.java
        Double::class.java -> JavaDouble::class.java
        // JavaVoid.TYPE is the primitive void class, which none of the Kotlin ::class.java
        // branches above covers.
        JavaVoid.TYPE -> JavaVoid::class.java
        else -> jClass
    } as Class<T>
