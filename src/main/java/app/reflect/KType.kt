package app.reflect

import kotlin.reflect.KAnnotatedElement as Annotated

/**
 * Carries annotations only; it declares no members of its own.
 */
interface KType : Annotated
