/*
 * Renders one OE row: a thumbnail with a label telling a real image from a sample, the name and
 * remark, a check or published marker, and an action text. bind picks the image source and points
 * thumbnail taps at the photo viewer. The check tap either removes the selection through
 * InquiryCircleSelectHelper and refreshes, or hands the bean to replaceListener. updateAction
 * enables or greys the action from the view model's selected parts. The public fields must be set
 * before bind, because the click lambdas read them.
 */
package app.inquiry.oe

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.bootstrap.ModuleRegistry
import app.inquiry.model3.ItemState
import app.inquiry.model3.OeBean
import app.resids.ColorRes
import app.resids.DrawableRes
import app.resids.IdRes as ResIds
import app.resids.StringRes
import app.ui.view.setOnClick
import com.bumptech.glide.Glide
import com.velrovex.base.util.ImageUtils
import com.velrovex.base.util.KeyboardUtils
import com.velrovex.base.util.ResourceUtils
import com.velrovex.base.util.StringUtils3 as StringUtils
import inquiry.circle.InquiryCircleSelectHelper
import inquiry5.InquiryViewModel

class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var viewModel: InquiryViewModel? = null
    private var titleView: AppCompatTextView? = null
    private var tagView: AppCompatTextView? = null
    private var checkView: AppCompatImageView? = null
    private var thumbView: AppCompatImageView? = null
    private var tipView: AppCompatTextView? = null
    private var nameView: AppCompatTextView? = null
    private var actionView: AppCompatTextView? = null

    var imageUri = ""
    var refreshAction: () -> Unit = {}
    var selectedIndex: Int = -1
    var replaceListener: (OeBean, String, Int) -> Unit = { _, _, _ -> }
    var clickListener: (OeBean) -> Unit = {}

    init {
        titleView = itemView.findViewById(ResIds.idOeTitle)
        tagView = itemView.findViewById(ResIds.idPublished)
        checkView = itemView.findViewById(ResIds.idCheck)
        thumbView = itemView.findViewById(ResIds.idThumb)
        tipView = itemView.findViewById(ResIds.idTip)
        nameView = itemView.findViewById(ResIds.idRemark)
        actionView = itemView.findViewById(ResIds.idAction)
    }

    fun bind(bean: OeBean?, index: Int) {
        // A null bean returns before any view is touched, so the row keeps whatever it showed
        // last.
        if (bean == null) return

        thumbView?.let {
            // The real image wins over the sample. When both are non-empty, the real image and its
            // green label are shown.
            if (StringUtils.isNotEmpty(bean.getRealImage())) {
                Glide.with(it.context).asBitmap().load(bean.getRealImage()).centerCrop().into(it)

                tipView?.let { tip ->
                    tip.text = ResourceUtils.getStringById(StringRes.realImageLabel)
                    tip.setTextColor(ResourceUtils.getColorById(ColorRes.resId_ff00b266))
                    tip.setBackgroundColor(ResourceUtils.getColorById(ColorRes.resId_1a00b266))
                    tip.visibility = View.VISIBLE
                }

                // loadImage rebinds the thumbnail tap so the viewer opens the same image that was
                // just loaded.
                loadImage(bean.getRealImage())
            } else if (StringUtils.isNotEmpty(bean.getSampleImage())) {
                Glide.with(it.context).asBitmap().load(bean.getSampleImage()).centerCrop().into(it)

                tipView?.let { tip ->
                    tip.text = ResourceUtils.getStringById(StringRes.sampleImageLabel)
                    tip.setTextColor(ResourceUtils.getColorById(ColorRes.resId_ffdf4b48))
                    tip.setBackgroundColor(ResourceUtils.getColorById(ColorRes.resId_1adf4b48))
                    tip.visibility = View.VISIBLE
                }

                loadImage(bean.getSampleImage())
            } else {
                // With no image, the label is hidden and a placeholder drawable is shown.
                tipView?.visibility = View.GONE

                val placeholderRes = DrawableRes.defaultImage
                Glide.with(it.context).asBitmap().load(placeholderRes).centerCrop().into(it)
                // The placeholder is turned into a URI string so tapping the thumbnail still opens
                // it in the viewer.
                loadImage(ImageUtils.resourceToUri(placeholderRes).toString())
            }
        }

        nameView?.text = bean.getRemark()
        titleView?.text = bean.getOeName()

        // Published rows show the tag and hide the check. Unpublished rows show the check, with
        // its selected state copied from the bean.
        if (bean.isPublished()) {
            checkView?.visibility = View.GONE
            tagView?.visibility = View.VISIBLE
        } else {
            if (bean.isSelected()) {
                tagView?.visibility = View.GONE
                checkView?.isSelected = true
                checkView?.visibility = View.VISIBLE
            } else {
                tagView?.visibility = View.GONE
                checkView?.isSelected = false
                checkView?.visibility = View.VISIBLE
            }
        }

        // The listener is set again on every bind and captures this bean, so a recycled holder
        // acts on its current row.
        checkView?.setOnClick {
            if (KeyboardUtils.isKeyboardActive(checkView!!.context)) {
                KeyboardUtils.hideKeyboard(checkView!!.context)
            }

            // Published beans ignore taps, after the keyboard has been hidden.
            if (bean.isPublished()) return@setOnClick

            if (bean.isSelected()) {
                // refreshAction runs only when the helper reports that something was removed.
                if (InquiryCircleSelectHelper.removePartIfPresent(bean)) {
                    refreshAction()
                }
            } else {
                // An unselected bean is passed on with the group key and group index that the
                // adapter supplied.
                replaceListener(bean, imageUri, selectedIndex)
            }
        }

        updateAction(bean)
    }

    private fun loadImage(uri: String?) {
        // An empty URI makes the tap do nothing. Otherwise the viewer opens at index 0 with a
        // one-element list.
        thumbView?.setOnClick {
            if (StringUtils.isNotEmpty(uri)) {
                ModuleRegistry.getInstance().getModule("/uiKit/viewPhoto")
                    .withInt("imageIndex", 0)
                    .withStringArrayList("imageList", arrayListOf(uri))
                    .navigate()
            }
        }
    }

    private fun updateAction(bean: OeBean?) {
        bean ?: return

        val actionView = this.actionView

        // The flag is written back into the bean by the loop below. Once a bean is marked unable,
        // later binds take this branch and do not check the selected parts again.
        if (bean.isEpcUnable()) {
            actionView?.setTextColor(ResourceUtils.getColorById(ColorRes.resId_ffc0c6cb))
            actionView?.setOnClickListener(null)
        } else {
            val items = viewModel?.selectedPartsLive?.value as ArrayList<ItemState?>?

            // The first part with a matching label decides whether the action is enabled
            if (StringUtils.isNotEmpty(items) && items != null) {
                // The first entry whose label equals the trimmed OE code decides the result. The
                // return leaves updateAction, so later entries and the default below are skipped.
                // For example, a matching entry with selected false greys the action and sets the
                // flag.
                items.forEach {
                    if (it?.label == bean.getOeCodeTrim()) {
                        if (it?.selected == true) {
                            bean.setEpcUnable(false)
                            actionView?.setTextColor(ResourceUtils.getColorById(ColorRes.resId_ff00b266))
                            actionView?.setOnClick {
                                clickListener(bean)
                            }
                        } else {
                            bean.setEpcUnable(true)
                            actionView?.setTextColor(ResourceUtils.getColorById(ColorRes.resId_ffc0c6cb))
                            actionView?.setOnClickListener(null)
                        }

                        return
                    }
                }
            }

            // When the list is empty or no label matches, the action is enabled.
            actionView?.setTextColor(ResourceUtils.getColorById(ColorRes.resId_ff00b266))
            actionView?.setOnClick {
                clickListener(bean)
            }
        }
    }

}
