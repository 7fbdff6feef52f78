package app.quote.item

/**
 * One event for the quote screen: the message to show and the kind of dialog (or toast) it needs.
 */
data class QuoteEvent(val message: String?, val type: QuoteDialogType)
