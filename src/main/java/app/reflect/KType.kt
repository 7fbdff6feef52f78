/*
 * Marker type for an annotated element, with no members of its own.
 */
package app.reflect

import kotlin.reflect.KAnnotatedElement

interface KType : KAnnotatedElement
