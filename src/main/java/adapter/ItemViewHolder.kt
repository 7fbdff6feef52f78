/*
 * Binds one OE entry: it picks a photo and label, shows either a published mark or a check badge,
 * and sets up the action text. Tapping the badge adds or removes the entry through callbacks and
 * InquiryCart, tapping the photo opens a single-image viewer, and tapping the action text calls
 * onItemClick when allowed. Callbacks, viewModel, imageUri and selectedIndex must be set before
 * bind, since the click handlers read them when tapped and bindAction reads the view model during
 * bind.
 */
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
import app.resids.ColorRes
import app.resids.DrawableRes
import app.resids.StringRes
import app.resids.IdRes
import app.bootstrap.ModuleRegistry

class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Any of these views may be missing from the layout; every use goes through a safe call, so a
     * missing view is skipped.
     */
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

    init {
        this.titleView = itemView.findViewById<AppCompatTextView?>(IdRes.idOeTitle)
        this.nameView = itemView.findViewById<AppCompatTextView?>(IdRes.idPublished)
        this.badgeView = itemView.findViewById<AppCompatImageView?>(IdRes.idCheck)
        this.photoView = itemView.findViewById<AppCompatImageView?>(IdRes.idThumb)
        this.tagView = itemView.findViewById<AppCompatTextView?>(IdRes.idTip)
        this.priceView = itemView.findViewById<AppCompatTextView?>(IdRes.idRemark)
        this.actionView = itemView.findViewById<AppCompatTextView?>(IdRes.idAction)
    }

    fun bind(item: OeBean?, position: Int) {
        // A null entry leaves the row's views as the previous bind left them.
        if (item == null) return

        this.photoView?.let { photoView ->
            when {
                StringUtils3.isNotEmpty(item.getRealImage()) -> {
                    Glide.with(photoView.getContext()).asBitmap()
                        .load(item.getRealImage()).centerCrop().into(photoView)
                    this.tagView?.setText(ResourceUtils.getStringById(StringRes.realImageLabel))
                    this.tagView?.setTextColor(ResourceUtils.getColorById(ColorRes.resId_ff00b266))
                    this.tagView?.setBackgroundColor(ResourceUtils.getColorById(ColorRes.resId_1a00b266))
                    this.tagView?.setVisibility(View.VISIBLE)
                    bindPhoto(item.getRealImage())
                }
                StringUtils3.isNotEmpty(item.getSampleImage()) -> {
                    Glide.with(photoView.getContext()).asBitmap()
                        .load(item.getSampleImage()).centerCrop().into(photoView)
                    this.tagView?.setText(ResourceUtils.getStringById(StringRes.sampleImageLabel))
                    this.tagView?.setTextColor(ResourceUtils.getColorById(ColorRes.resId_ffdf4b48))
                    this.tagView?.setBackgroundColor(ResourceUtils.getColorById(ColorRes.resId_1adf4b48))
                    this.tagView?.setVisibility(View.VISIBLE)
                    bindPhoto(item.getSampleImage())
                }
                else -> {
                    this.tagView?.setVisibility(View.GONE)
                    Glide.with(photoView.getContext()).asBitmap()
                        .load(DrawableRes.defaultImage).centerCrop().into(photoView)
                    bindPhoto(ImageUtils.resourceToUri(DrawableRes.defaultImage).toString())
                }
            }
        }

        this.priceView?.setText(item.getRemark())
        this.titleView?.setText(item.getOeName())

        // Published entries show only the published text. Otherwise the badge shows, and its
        // selected state follows isSelected.
        when {
            item.isPublished() -> {
                this.badgeView?.setVisibility(View.GONE)
                this.nameView?.setVisibility(View.VISIBLE)
            }
            item.isSelected() -> {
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
                // Closes an open soft keyboard before acting on the tap.
                if (KeyboardUtils.isKeyboardActive(badgeView.getContext())) {
                    KeyboardUtils.hideKeyboard(badgeView.getContext())
                }

                // Published entries cannot be toggled here.
                if (item.isPublished()) {
                    return@setSafeClickListener
                }

                if (item.isSelected()) {
                    // Rows are refreshed through onRefresh only when the cart reports a removal.
                    if (InquiryCart.removeFromCart(item)) {
                        onRefresh.invoke()
                    }
                } else {
                    // An unselected entry is not added here; the callback receives the entry, the
                    // keyword and the group index.
                    onDetailClick.invoke(item, imageUri, selectedIndex)
                }
            }
        }

        bindAction(item)
    }

    fun bindPhoto(uri: String?) {
        this.photoView?.let { photoView ->
            setSafeClickListener(photoView) {
                if (StringUtils3.isNotEmpty(uri)) {
                    // Opens the viewer route with a one-element list starting at index 0.
                    ModuleRegistry.getInstance().getModule("/uiKit/viewPhoto")
                        .withInt("imageIndex", 0)
                        .withStringArrayList("imageList",
                            arrayListOf(uri)
                        ).navigate()
                }
            }
        }
    }

    fun bindAction(item: OeBean?) {
        if (item == null) return

        // An entry already flagged unusable gets grey text and no click listener, without checking
        // the history list.
        if (item.isEpcUnable()) {
            this.actionView?.setTextColor(ResourceUtils.getColorById(ColorRes.resId_ffc0c6cb))
            this.actionView?.setOnClickListener(null)
        } else {
            // Looks for the first saved state whose label equals the trimmed OE code. That state
            // decides the action and writes the result back to the entry's flag, so a later bind
            // of a disabled entry takes the branch above.
            val itemStates: ArrayList<ItemState>? = viewModel?.historyList?.value
            if (StringUtils3.isNotEmpty(itemStates) && itemStates != null) {
                for (itemState in itemStates) {
                    if (itemState?.label == item.getOeCodeTrim()) {
                        if (itemState?.selected == true) {
                            item.setEpcUnable(false)
                            this.actionView?.setTextColor(ResourceUtils.getColorById(ColorRes.resId_ff00b266))
                            this.actionView?.let { actionView ->
                                setSafeClickListener(actionView) { onItemClick.invoke(item) }
                            }
                        } else {
                            item.setEpcUnable(true)
                            this.actionView?.setTextColor(ResourceUtils.getColorById(ColorRes.resId_ffc0c6cb))
                            this.actionView?.setOnClickListener(null)
                        }
                        // Only the first matching state counts.
                        return
                    }
                }
            }

            // With no view model, an empty history or no matching label, the action is enabled.
            this.actionView?.setTextColor(ResourceUtils.getColorById(ColorRes.resId_ff00b266))
            this.actionView?.let { actionView ->
                setSafeClickListener(actionView) { onItemClick.invoke(item) }
            }
        }
    }
}
