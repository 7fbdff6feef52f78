package app.reflect

/**
 * Carries annotations only; it declares no members of its own.
 */
interface KType : Annotated
