/*
 * Single-method contract for components that can be asked to reload their content.
 */
package app.inquiry

interface Refreshable {
    fun refresh()
}
