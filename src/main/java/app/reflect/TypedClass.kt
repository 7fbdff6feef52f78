package app.reflect

/**
 * T is covariant, so TypedClass<Sub> can stand where TypedClass<Super> is expected.
 */
interface TypedClass<out T : Any> : Classifier, Annotated
