/*
 * Pairs a new path with an old one and accepts any path unless a subclass overrides accepts.
 */
package app.file4

open class FileRenameRule(val newPath: String, val oldPath: String) {

    open fun accepts(path: String) = true
}
