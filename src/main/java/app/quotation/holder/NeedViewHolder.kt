/*
 * Fills a need row: the name with highlighted characters, a relation tag with a buy remark, and a
 * lazily inflated decoding-status block. For decoding errors it also fills the remark text, image,
 * image count and a supplement action. bind resets views a recycled holder may have left visible,
 * calls bindNeedsName, bindStatus and bindRelation, then sets dividers and background from the
 * position and whether inquiryStatusId is "ABATE". The status block comes from a ViewStub inflated
 * at most once and cached in three fields. bindRemark and bindRemarkAction run only from the error
 * branch of bindStatus.
 */
package app.quotation.holder

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.quotation.InquirySupplementTracker
import app.quotation.ToastHelper
import app.quotation.listener.QuotationListener
import app.bootstrap.ModuleRegistry
import app.image5.InquiryPopupManager
import app.resids.AppResources
import app.ui.click.setOnViewClick as setClickListener
import com.bumptech.glide.Glide
import com.velrovex.base.util.StringUtils3
import com.velrovex.quotationV3.bean.CECBaseQuotationV3Bean
import com.velrovex.quotationV3.bean.CECNeedV3Bean
import com.velrovex.uikit.text.CECOmitTextView
import inquiry.tracking.SensorsInquiryTracker
import java.util.regex.Pattern

/**
 * 需求条目的 ViewHolder，负责呈现需求信息区域。
 */
class NeedViewHolder(
    view: View,
    private val enabled: Boolean,
    private val callback: QuotationListener?
) : BaseQuoteViewHolder(view) {

    /**
     * Every view other than the two dividers is nullable, so a layout without it still binds and
     * each access goes through a safe call.
     */
    private val needsNameText: AppCompatTextView? = view.findViewById(AppResources.IdRes.needsName)
    private val remarkContainer: ConstraintLayout? = view.findViewById(AppResources.IdRes.remarkContainer)
    private val relationLayout: ConstraintLayout? = view.findViewById(AppResources.IdRes.relationLayout)
    private val remarkText: CECOmitTextView? = view.findViewById(AppResources.IdRes.decodeRemark)
    private val buyRemarkText: CECOmitTextView? = view.findViewById(AppResources.IdRes.buyRemark)
    private val relationTag: AppCompatTextView? = view.findViewById(AppResources.IdRes.relationTag)
    private val remarkImage: AppCompatImageView? = view.findViewById(AppResources.IdRes.remarkImage)
    private val remarkCountText: AppCompatTextView? = view.findViewById(AppResources.IdRes.remarkImageCount)
    private val remarkStub: ViewStub? = view.findViewById(AppResources.IdRes.statusStub)
    private val rootLayout: ConstraintLayout? = view.findViewById(AppResources.IdRes.needRoot)
    private val divider: View? = view.findViewById(AppResources.IdRes.remarkDivider)
    /**
     * The two dividers are typed non-null, so the layout must contain both or construction throws.
     */
    private val topDivider: View = view.findViewById(AppResources.IdRes.topDivider)
    private val bottomDivider: View = view.findViewById(AppResources.IdRes.bottomDivider)

    /**
     * These stay null until the status stub is first inflated, then keep the inflated views for
     * the holder's lifetime.
     */
    private var remarkLayout: LinearLayout? = null
    private var statusText: AppCompatTextView? = null
    private var actionText: AppCompatTextView? = null

    /**
     * 执行父类绑定逻辑并填充需求相关信息。
     *
     * @param data 当前条目的数据对象。
     * @param position 当前条目在列表中的位置。
     * @param itemCount 透传给父类的参数。
     */
    override fun bind(data: CECBaseQuotationV3Bean, position: Int, itemCount: Int) {
        super.bind(data, position, itemCount)
        if (data !is CECNeedV3Bean) {
            return
        }

        // Hidden first because a recycled holder may still show the status block; bindStatus shows
        // it again only for decoding states.
        remarkLayout?.visibility = View.GONE
        // The plain name is set first so it remains when bindNeedsName returns early for "ABATE"
        // items.
        needsNameText?.text = data.needsName
        // The divider is reset here and turned on only by bindRemark, which runs just for decoding
        // errors.
        divider?.visibility = View.GONE
        bindNeedsName(data)
        bindStatus(data)
        bindRelation(data)

        // The first row shows only the bottom divider and uses the first-row backgrounds; every
        // other row shows only the top divider. Position 0 with "ABATE" gets
        // needFirstAbateBackground; position 4 without it gets needBackground.
        if (position == 0) {
            topDivider.visibility = View.GONE
            bottomDivider.visibility = View.VISIBLE
            if ("ABATE" == data.inquiryStatusId) {
                rootLayout?.setBackgroundResource(AppResources.DrawableRes.needFirstAbateBackground)
            } else {
                rootLayout?.setBackgroundResource(AppResources.DrawableRes.needFirstBackground)
            }
        } else {
            topDivider.visibility = View.VISIBLE
            bottomDivider.visibility = View.GONE
            if ("ABATE" == data.inquiryStatusId) {
                rootLayout?.setBackgroundResource(AppResources.DrawableRes.needAbateBackground)
            } else {
                rootLayout?.setBackgroundResource(AppResources.DrawableRes.needBackground)
            }
        }
    }

    /**
     * Inflate the status stub on demand and cache the inflated container and texts.
     */
    private fun inflateRemarkStub() {
        // A ViewStub can be inflated only once, so the null check keeps later binds from inflating
        // again. If the stub is absent, the fields stay null and the status calls have no visible
        // effect.
        if (remarkLayout == null) {
            val remarkView = remarkStub?.inflate()
            remarkLayout = remarkView as LinearLayout?
            statusText = remarkLayout?.findViewById(AppResources.IdRes.decodeStatus)
            actionText = remarkLayout?.findViewById(AppResources.IdRes.supplementAction)
        }
    }

    /**
     * 根据关系类型显示对应的关系标签及说明文本。
     *
     * @param model 当前需求关系数据，可能为空。
     */
    private fun bindRelation(model: CECNeedV3Bean?) {
        if (model == null) return

        when {
            // A null or empty relation name hides the whole relation layout.
            model.relationshipTypeName.isNullOrEmpty() -> relationLayout?.visibility = View.GONE
            else -> {
                relationLayout?.visibility = View.VISIBLE
                // Four names are handled in pairs. Assembly and supporting use the same-time tag
                // and the "(同时购买)" prefix; the two "DIFFERENT_" names use the on-demand tag and
                // "(按需购买)". Any other name shows the layout without changing the tag or remark
                // from the previous bind.
                when (model.relationshipTypeName) {
                    "ASSEMBLY_RELATIONSHIP" -> {
                        relationTag?.setBackgroundResource(AppResources.DrawableRes.relationSameTimeTag)
                        relationTag?.text = itemView.context.getString(AppResources.ResIds.assemblyRelationship)
                        buyRemarkText?.let {
                            it.setOriginalText("(同时购买) ${model.buyRemark}")
                            it.setTextColor(ContextCompat.getColor(itemView.context, AppResources.ColorRes.sameTimeBuyText))
                        }
                    }
                    "DIFFERENT_SPECIFICATION" -> {
                        relationTag?.setBackgroundResource(AppResources.DrawableRes.relationOnDemandTag)
                        relationTag?.text = itemView.context.getString(AppResources.ResIds.differentSpecification)
                        buyRemarkText?.let {
                            it.setOriginalText("(按需购买) ${model.buyRemark}")
                            it.setTextColor(ContextCompat.getColor(itemView.context, AppResources.ColorRes.onDemandBuyText))
                        }
                    }
                    "DIFFERENT_DIRECTIONS" -> {
                        relationTag?.setBackgroundResource(AppResources.DrawableRes.relationOnDemandTag)
                        relationTag?.text = itemView.context.getString(AppResources.ResIds.differentDirections)
                        buyRemarkText?.let {
                            it.setOriginalText("(按需购买) ${model.buyRemark}")
                            it.setTextColor(ContextCompat.getColor(itemView.context, AppResources.ColorRes.onDemandBuyText))
                        }
                    }
                    "SUPPORTING_RELATIONSHIP" -> {
                        relationTag?.setBackgroundResource(AppResources.DrawableRes.relationSameTimeTag)
                        relationTag?.text = itemView.context.getString(AppResources.ResIds.supportingRelationship)
                        buyRemarkText?.let {
                            it.setOriginalText("(同时购买) ${model.buyRemark}")
                            it.setTextColor(ContextCompat.getColor(itemView.context, AppResources.ColorRes.sameTimeBuyText))
                        }
                    }
                    else -> Unit
                }
            }
        }
    }

    /**
     * 对需求名称中的特定字符进行高亮。
     *
     * @param model 当前需求信息。
     */
    private fun bindNeedsName(model: CECNeedV3Bean?) {
        if (model == null) return
        // "ABATE" items keep the plain name set in bind, with no highlighting.
        if ("ABATE" == model.inquiryStatusId) return

        val spannable = SpannableString(model.needsName)
        // The pattern is read from a string resource and compiled on every bind.
        val pattern = Pattern.compile(itemView.context.getString(AppResources.ResIds.needsNameHighlightPattern))
        val matcher = pattern.matcher(model.needsName)
        // Each match colors only its first character, so a match spanning indices 3 to 5 colors
        // index 3 alone.
        while (matcher.find()) {
            spannable.setSpan(
                ForegroundColorSpan(Color.parseColor("#FFE885")),
                matcher.start(),
                matcher.start() + 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // Replaces the plain text set earlier in bind.
        needsNameText?.text = spannable
    }

    /**
     * 刷新译码备注区域的文字描述与配图信息。
     *
     * @param model 当前需求数据。
     */
    private fun bindRemark(model: CECNeedV3Bean?) {
        remarkText?.let { text ->
            val remark = model?.decodeResults?.firstOrNull()?.remark
            // An empty remark hides the text and removes its click listener, so a recycled view
            // does not keep the previous item's handler.
            if (StringUtils3.isEmpty(remark)) {
                text.visibility = View.GONE
                text.setOnClickListener(null)
            } else {
                text.setOriginalText("译码备注：${model?.decodeResults?.get(0)?.remark}")
                text.visibility = View.VISIBLE
                text.setClickListener {
                    // Clicks are ignored while the view reports itself as not clickable.
                    if (!text.isClickable) return@setClickListener
                    // A missing inquiry id is tracked as an empty string rather than skipping the
                    // event.
                    val inquiryId = model?.parent?.paramsHolder?.inquiryId ?: ""
                    SensorsInquiryTracker.trackPageEventWithObjects("INQUIRY_OE_REMARK_CLICK", "replacement", inquiryId, null)
                    // The popup receives the same prefixed text that the view shows.
                    InquiryPopupManager.showRemarkTipsIfClipped(
                        text.context,
                        text,
                        "译码备注：${model?.decodeResults?.get(0)?.remark}"
                    )
                }
            }
        }

        remarkImage?.let { icon ->
            val remarkImgs = model?.decodeResults?.firstOrNull()?.remarkImgs
            // The image is hidden when the list is empty or its first entry is empty; otherwise
            // the first entry is loaded as a bitmap.
            if (StringUtils3.isListEmpty(remarkImgs) || StringUtils3.isEmpty(remarkImgs!![0])) {
                icon.visibility = View.GONE
            } else {
                Glide.with(icon.context)
                    .asBitmap()
                    .load(model!!.decodeResults!![0].remarkImgs!![0])
                    .into(icon)
                icon.visibility = View.VISIBLE
                icon.setClickListener {
                    // When showNotice returns true, the click ends before the viewer opens.
                    if (ToastHelper.showNotice(itemView.context, isEnabled())) return@setClickListener
                    // Opens the photo viewer route at index 0 with the whole image list of the
                    // first decode result.
                    ModuleRegistry
                        .getInstance()
                        .getModule("/uiKit/viewPhoto")
                        .withInt("imageIndex", 0)
                        .withStringArrayList("imageList", model!!.decodeResults!![0].remarkImgs!! as ArrayList<String>?)
                        .navigate()
                }
            }
        }

        remarkCountText?.let { countView ->
            val imgs = model?.decodeResults?.firstOrNull()?.remarkImgs
            // The count shows only for two or more images, as "+" followed by the list size: three
            // images show "+3", while one image hides it.
            if (StringUtils3.isListEmpty(imgs)) {
                countView.visibility = View.GONE
            } else {
                val size = imgs?.size ?: 0
                if (size == 1) {
                    countView.visibility = View.GONE
                } else {
                    countView.visibility = View.VISIBLE
                    countView.text = "+${model?.decodeResults?.get(0)?.remarkImgs?.size}"
                }
            }
        }

        // The divider and container show when either the remark text or the remark image is
        // visible; the count alone does not decide it.
        val hasRemark = remarkText?.visibility == View.VISIBLE || remarkImage?.visibility == View.VISIBLE
        if (hasRemark) {
            divider?.visibility = View.VISIBLE
            remarkContainer?.visibility = View.VISIBLE
        } else {
            divider?.visibility = View.GONE
            remarkContainer?.visibility = View.GONE
        }
    }

    /**
     * 为操作按钮设置点击事件，提交补充信息。
     *
     * @param model 当前需求数据。
     */
    private fun bindRemarkAction(model: CECNeedV3Bean?) {
        if (model == null) return
        // The listener captures this model, so it is set again each time bindStatus takes the
        // error branch.
        actionText?.setClickListener {
            if (ToastHelper.showNotice(itemView.context, isEnabled())) return@setClickListener
            // Missing inquiry or need ids are passed as empty strings.
            val inquiryId = model.parent?.paramsHolder?.inquiryId ?: ""
            val needId = model.needId ?: ""
            InquirySupplementTracker.submitSupplementInfo(
                inquiryId,
                needId,
                false
            )
        }
    }

    /**
     * 根据需求状态渲染错误提示、译码中或补充入口。
     *
     * @param model 当前需求数据。
     */
    private fun bindStatus(model: CECNeedV3Bean?) {
        // A null model or empty statusId leaves the status block hidden, as bind left it.
        if (model == null || StringUtils3.isEmpty(model.statusId)) return

        val statusValue = model.statusDesc
        when (model.statusId) {
            "DECODING_ERROR" -> {
                // The error state shows the status block with the action button and then fills the
                // remark views and action.
                inflateRemarkStub()
                remarkLayout?.visibility = View.VISIBLE
                statusText?.setTextColor(Color.parseColor("#FFE51E1E"))
                statusText?.text = statusValue
                actionText?.visibility = View.VISIBLE
                bindRemark(model)
                bindRemarkAction(model)
            }
            "IN_THE_DECODING", "RE_DECODE" -> {
                inflateRemarkStub()
                remarkLayout?.visibility = View.VISIBLE
                // An empty description, or exactly "译码中", becomes "译码中..."; any other description
                // is shown as is.
                statusText?.text = if (StringUtils3.isEmpty(statusValue) || statusValue == "译码中") "译码中..." else statusValue
                statusText?.setTextColor(Color.parseColor("#FFFF8A1F"))
                // Decoding states hide the action and do not refresh the remark views.
                actionText?.visibility = View.GONE
            }
            else -> remarkLayout?.visibility = View.GONE
        }
    }

    /**
     * 返回构造时传入的标记。
     */
    private fun isEnabled(): Boolean = enabled
}
