package adapter

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.inquiry.cart.InquiryCart
import click.setSafeClick as setSafeClickListener
import com.bumptech.glide.Glide
import com.velrovex.base.util.ImageUtils
import com.velrovex.base.util.KeyboardUtils
import com.velrovex.base.util.ResourceUtils
import com.velrovex.base.util.StringUtils3
import app.inquiry6.InquiryCircleViewModel
import app.inquiry.model3.ItemState
import app.inquiry.model3.OeBean
import res.ColorIds
import res.DrawableIds
import res.StringIds
import res.ViewIds
import app.bootstrap.ModuleRegistry

/**
 * Binds one OeBean row. The adapter sets callbacks and state before each bind call.
 */
class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val titleView: AppCompatTextView?
    val nameView: AppCompatTextView?
    val badgeView: AppCompatImageView?
    val photoView: AppCompatImageView?
    val tagView: AppCompatTextView?
    val priceView: AppCompatTextView?
    val actionView: AppCompatTextView?

    var onDetailClick: (OeBean?, String, Int) -> Unit = { _: OeBean?, _: String, _: Int -> }
    var onItemClick: (OeBean) -> Unit = { }
    var onRefresh: () -> Unit = { }

    var imageUri: String = ""
    var viewModel: InquiryCircleViewModel? = null
    var selectedIndex: Int = -1

    /**
     * Views may be absent from the layout, so every later access is null-safe.
     */
    init {
        this.titleView = itemView.findViewById<AppCompatTextView?>(ViewIds.tvTitle)
        this.nameView = itemView.findViewById<AppCompatTextView?>(ViewIds.tvName)
        this.badgeView = itemView.findViewById<AppCompatImageView?>(ViewIds.ivBadge)
        this.photoView = itemView.findViewById<AppCompatImageView?>(ViewIds.ivPhoto)
        this.tagView = itemView.findViewById<AppCompatTextView?>(ViewIds.tvTag)
        this.priceView = itemView.findViewById<AppCompatTextView?>(ViewIds.tvPrice)
        this.actionView = itemView.findViewById<AppCompatTextView?>(ViewIds.tvAction)
    }

    fun bind(item: OeBean?, position: Int) {
        if (item == null) return

        this.photoView?.let { photoView ->
            when {
                StringUtils3.isNotEmpty(item.realImage) -> {
                    Glide.with(photoView.getContext()).asBitmap()
                        .load(item.realImage).g().into(photoView)
                    this.tagView?.setText(ResourceUtils.getStringById(StringIds.realImageTag))
                    this.tagView?.setTextColor(ResourceUtils.getColorById(ColorIds.realImageTagText))
                    this.tagView?.setBackgroundColor(ResourceUtils.getColorById(ColorIds.realImageTagBackground))
                    this.tagView?.setVisibility(View.VISIBLE)
                    bindPhoto(item.realImage)
                }
                StringUtils3.isNotEmpty(item.sampleImage) -> {
                    Glide.with(photoView.getContext()).asBitmap()
                        .load(item.sampleImage).g().into(photoView)
                    this.tagView?.setText(ResourceUtils.getStringById(StringIds.sampleImageTag))
                    this.tagView?.setTextColor(ResourceUtils.getColorById(ColorIds.sampleImageTagText))
                    this.tagView?.setBackgroundColor(ResourceUtils.getColorById(ColorIds.sampleImageTagBackground))
                    this.tagView?.setVisibility(View.VISIBLE)
                    bindPhoto(item.sampleImage)
                }
                else -> {
                    this.tagView?.setVisibility(View.GONE)
                    Glide.with(photoView.getContext()).asBitmap()
                        .load(DrawableIds.defaultImage).g().into(photoView)
                    // The default drawable is passed as a resource URI so the photo viewer can
                    // still open it.
                    bindPhoto(ImageUtils.resourceToUri(DrawableIds.defaultImage).toString())
                }
            }
        }

        this.priceView?.setText(item.remark)
        this.titleView?.setText(item.oeName)

        // A published item hides the badge and shows the name. Otherwise the badge is shown, with
        // its selected state following isSelected.
        when {
            item.isPublished -> {
                this.badgeView?.setVisibility(View.GONE)
                this.nameView?.setVisibility(View.VISIBLE)
            }
            item.isSelected -> {
                this.nameView?.setVisibility(View.GONE)
                this.badgeView?.setSelected(true)
                this.badgeView?.setVisibility(View.VISIBLE)
            }
            else -> {
                this.nameView?.setVisibility(View.GONE)
                this.badgeView?.setSelected(false)
                this.badgeView?.setVisibility(View.VISIBLE)
            }
        }

        this.badgeView?.let { badgeView ->
            setSafeClickListener(badgeView) {
                // The keyboard is hidden before the checks below, so this happens even for
                // published items.
                if (KeyboardUtils.isKeyboardActive(badgeView.getContext())) {
                    KeyboardUtils.hideKeyboard(badgeView.getContext())
                }

                if (item.isPublished) {
                    return@setSafeClickListener
                }

                // A selected item triggers a refresh only when the cart accepts it. An unselected
                // item opens the detail flow with the keyword and the selected index.
                if (item.isSelected) {
                    if (InquiryCart.helper.canAdd(item)) {
                        onRefresh.invoke()
                    }
                } else {
                    onDetailClick.invoke(item, imageUri, selectedIndex)
                }
            }
        }

        bindAction(item)
    }

    /**
     * A tap opens the viewer with this single image at index 0. A null or empty URI does nothing.
     */
    fun bindPhoto(uri: String?) {
        this.photoView?.let { photoView ->
            setSafeClickListener(photoView) {
                if (StringUtils3.isNotEmpty(uri)) {
                    ModuleRegistry.getInstance().getModule("/uiKit/viewPhoto")
                        .withParam("imageIndex", 0)
                        .withParam("imageList",
                            arrayListOf(uri)
                        ).navigate()
                }
            }
        }
    }

    fun bindAction(item: OeBean?) {
        if (item == null) return

        // Once isEpcUnable is true, later binds come here and never consult the history list
        // again.
        if (item.isEpcUnable) {
            this.actionView?.setTextColor(ResourceUtils.getColorById(ColorIds.actionDisabled))
            this.actionView?.setOnClickListener(null)
        } else {
            // The first history entry whose label equals oeCodeTrim decides the state and writes
            // it back into item.isEpcUnable.
            val itemStates: ArrayList<ItemState?>? = viewModel?.historyList?.value
            if (StringUtils3.isNotEmpty(itemStates) && itemStates != null) {
                for (itemState in itemStates) {
                    if (itemState?.label == item.oeCodeTrim) {
                        if (itemState?.isSelected == true) {
                            item.isEpcUnable = false
                            this.actionView?.setTextColor(ResourceUtils.getColorById(ColorIds.actionEnabled))
                            this.actionView?.let { actionView ->
                                setSafeClickListener(actionView) { onItemClick.invoke(item) }
                            }
                        } else {
                            item.isEpcUnable = true
                            this.actionView?.setTextColor(ResourceUtils.getColorById(ColorIds.actionDisabled))
                            this.actionView?.setOnClickListener(null)
                        }
                        // Returning skips the default enabled state below.
                        return
                    }
                }
            }

            // With no history or no matching entry, the action stays enabled.
            this.actionView?.setTextColor(ResourceUtils.getColorById(ColorIds.actionEnabled))
            this.actionView?.let { actionView ->
                setSafeClickListener(actionView) { onItemClick.invoke(item) }
            }
        }
    }
}
