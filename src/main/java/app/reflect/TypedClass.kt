package app.reflect

import kotlin.reflect.KAnnotatedElement as Annotated
import kotlin.reflect.KClassifier as Classifier

/**
 * T is covariant, so TypedClass<Sub> can stand where TypedClass<Super> is expected.
 */
interface TypedClass<out T : Any> : Classifier, Annotated
