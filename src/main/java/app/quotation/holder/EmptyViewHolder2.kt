package app.quotation.holder

import android.view.View

/**
 * 空视图ViewHolder，无特殊逻辑。
 */
internal class EmptyViewHolder2(itemView: View) : BaseQuoteViewHolder(itemView)
