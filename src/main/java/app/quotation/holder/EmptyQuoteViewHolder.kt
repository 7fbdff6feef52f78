/*
 * Row holder that adds nothing to BaseQuoteViewHolder, so binding leaves the view unchanged.
 */
package app.quotation.holder

import android.view.View

class EmptyQuoteViewHolder(itemView: View) : BaseQuoteViewHolder(itemView)
