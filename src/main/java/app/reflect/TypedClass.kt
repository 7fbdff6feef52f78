/*
 * Generic classifier marker with annotation access that declares no members.
 */
package app.reflect

import kotlin.reflect.KAnnotatedElement
import kotlin.reflect.KClassifier

interface TypedClass<out T : Any> : KClassifier, KAnnotatedElement
