package app.quotation.holder

import android.view.View

/**
 * 占位 ViewHolder，直接沿用基类的默认实现。
 */
class EmptyViewHolder(view: View) : BaseQuoteViewHolder(view)
