/*
 * Binds the store header row of the quotation list from a CECQuoteItemV3Bean: store name, online
 * badge, store icon, a name colour that depends on status, and group-position spacing. The views
 * are looked up once in init, and the name's original colours are saved there so non-ABATE rows
 * can get them back after a grey bind. bind returns early for any other bean type after the base
 * binding. Margins, padding and background are set on every bind from isFirst and isLast, so
 * recycled rows do not keep old spacing.
 */
package app.quotation.holder

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import click.setClickAction as onViewClick
import com.bumptech.glide.Glide
import com.velrovex.base.util.DensityUtil
import com.velrovex.base.util.StringUtils3
import com.velrovex.quotationV3.bean.CECBaseQuotationV3Bean
import com.velrovex.quotationV3.bean.CECQuoteItemV3Bean
import app.quotation7.ProportionalWidthImageTarget as IconImageTarget
import app.quotation.listener.QuotationListener
import resids.AppResources

/**
 * 店铺信息ViewHolder
 */
internal class StoreViewHolder(
    itemView: View,
    var callback: QuotationListener?,
    var showActions: Boolean
) : BaseQuoteViewHolder(itemView) {

    private var rootLayout: ConstraintLayout? = null
    private var titleView: AppCompatTextView? = null
    private var storeNameView: AppCompatTextView? = null
    private var onlineIconView: AppCompatImageView? = null
    private var storeIconView: AppCompatImageView? = null
    /**
     * Read in init, before any bind changes the colour, so updateStatusColor can restore the
     * layout's colours.
     */
    private var normalNameColors: ColorStateList? = null
    private val context: Context = itemView.getContext()
    /**
     * Top margin of 10dp, applied only to the first store row.
     */
    private val firstItemTopMargin: Int = DensityUtil.dp2px(context, 10f).toInt()
    private val itemPadding: Int = DensityUtil.dp2px(context, 8f).toInt()
    /**
     * Padding of 5dp, used on the edges that border another row; outer edges get itemPadding of
     * 8dp.
     */
    private val halfPadding: Int = DensityUtil.dp2px(context, 5f).toInt()

    init {
        rootLayout = itemView.findViewById(AppResources.IdRes.storeRootLayout)
        titleView = itemView.findViewById(AppResources.IdRes.storeTitle)
        storeNameView = itemView.findViewById(AppResources.IdRes.storeName)
        onlineIconView = itemView.findViewById(AppResources.IdRes.storeOnlineIcon)
        storeIconView = itemView.findViewById(AppResources.IdRes.storeIcon)
        normalNameColors = storeNameView?.textColors
    }

    override fun bind(data: CECBaseQuotationV3Bean, position: Int, itemCount: Int) {
        super.bind(data, position, itemCount)

        // Rows that are not quote items keep whatever the base bind set, and none of the store
        // fields below change.
        if (data !is CECQuoteItemV3Bean) {
            return
        }

        if (storeNameView != null) {
            storeNameView!!.text = data.storeInfo?.storeName ?: ""
        }

        bindOnlineIcon(data)
        bindStoreIcon(data)
        // Changes the name colour for "ABATE". Other statuses get the layout's original colour.
        updateStatusColor(data.inquiryStatusId)

        // Sets the top margin in both cases so a recycled first row does not leave its 10dp margin
        // on a later row.
        val layoutParams = itemView.layoutParams as RecyclerView.LayoutParams
        if (data.isFirst) {
            layoutParams.topMargin = firstItemTopMargin
        } else {
            layoutParams.topMargin = 0
        }
        itemView.layoutParams = layoutParams

        // A row that is both first and last gets 8dp all round and the single background. A first
        // row gets a 5dp bottom. Every other row, including a last row that is not first, gets 5dp
        // top and bottom on plain white.
        if (data.isFirst && data.isLast) {
            itemView.setPadding(itemPadding, itemPadding, itemPadding, itemPadding)
            itemView.setBackgroundResource(AppResources.DrawableRes.storeSingleItemBackground)
        } else if (data.isFirst) {
            itemView.setPadding(itemPadding, itemPadding, itemPadding, halfPadding)
            itemView.setBackgroundResource(AppResources.DrawableRes.storeFirstItemBackground)
        } else {
            itemView.setPadding(itemPadding, halfPadding, itemPadding, halfPadding)
            itemView.setBackgroundColor(Color.WHITE)
        }
    }

    private fun updateStatusColor(inquiryStatusId: String?) {
        if ("ABATE" == inquiryStatusId) {
            storeNameView?.setTextColor(defaultColor)
        } else {
            normalNameColors?.let { storeNameView?.setTextColor(it) }
        }
    }

    /**
     * The badge depends on isOnline. Tapping it sends code 10 with the bean to callback, the same
     * code the quote card uses for its service icon.
     */
    private fun bindOnlineIcon(data: CECQuoteItemV3Bean) {
        val storeInfo = data.storeInfo ?: return

        if (storeInfo.isOnline) {
            onlineIconView?.setImageResource(AppResources.DrawableRes.storeOnlineBadge)
        } else {
            onlineIconView?.setImageResource(AppResources.DrawableRes.storeOfflineBadge)
        }

        onlineIconView?.onViewClick { callback?.onQuotationChanged(10, data) }
    }

    /**
     * Hides the icon when the URI is empty. Otherwise Glide loads it as a bitmap into the aliased
     * custom target wrapped around the view.
     */
    private fun bindStoreIcon(data: CECQuoteItemV3Bean) {
        val storeInfo = data.storeInfo
        val iconUri = storeInfo?.iconUri

        if (StringUtils3.isEmpty(iconUri)) {
            storeIconView?.visibility = View.GONE
        } else {
            storeIconView?.visibility = View.VISIBLE
            storeIconView?.let { view ->
                val latestStoreInfo = data.storeInfo
                Glide.with(view.getContext())
                    .asBitmap()
                    .load(latestStoreInfo?.iconUri)
                    .into(IconImageTarget(view))
            }
        }
    }
}
