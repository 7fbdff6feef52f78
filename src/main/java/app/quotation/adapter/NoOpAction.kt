/*
 * A shared no-argument callback whose invocation does nothing.
 */
package app.quotation.adapter

object NoOpAction : () -> Unit {
    override fun invoke() {}
}
