package app.reflect

/**
 * Represents visibility of a callable.
 */
enum class Visibility {
    /**
     * Represents visibility of a public class, function or property.
     */
    PUBLIC,

    /**
     * Represents visibility of a `protected` class, function or property.
     */
    PROTECTED,

    /**
     * Represents visibility of an `internal` class, function or property.
     */
    INTERNAL,

    /**
     * Represents visibility of a `private` class, function or property.
     */
    PRIVATE
}
