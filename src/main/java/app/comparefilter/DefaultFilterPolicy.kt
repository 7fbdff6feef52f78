package app.comparefilter

import app.compare2.CompareItem

/**
 * The policy of a switched-off compare filter: every item stays shown, whatever the wrapped
 * filter answers.
 */
class DefaultFilterPolicy : FilterPolicy {
    override fun decide(item: CompareItem, accepted: Boolean): Boolean = true
}
