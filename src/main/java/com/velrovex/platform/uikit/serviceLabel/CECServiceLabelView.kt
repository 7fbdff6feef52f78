/*
 * Shows a row of service labels in a ConstraintLayout inflated from view_service_label, which
 * holds a header text view and a FlexboxLayout. The first child of the flexbox stays in place,
 * while the rest are rebuilt on every render. Callers set status and fromType, then call
 * bindLabels or bindLabelsWithHint; these store the compact flag, extra views and hint state
 * before renderLabels decides visibility. renderLabels fills the flexbox in a fixed order: labels
 * from setServiceLabels, then one hint chip, then the extra views. Each label becomes a reward
 * block, a styled text chip or a remote icon that ImageTagListener resizes once it loads.
 */
package com.velrovex.platform.uikit.serviceLabel

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.apptype.AppApplication
import com.velrovex.base.image.CECImageUrlView
import com.velrovex.base.util.DensityUtil
import com.velrovex.platform.bean.CECServiceLabel
import com.facebook.drawee.backends.pipeline.Fresco
import com.google.android.flexbox.FlexboxLayout
import com.google.gson.JsonElement
import app.servicebean.ServiceExtraBean
import tracker.EventTracker
import uikit.R

class CECServiceLabelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {


    //服务标签
    private lateinit var cassStrictSelection: AppCompatTextView//卡斯特严选
    /**
     * Index 0 is never removed by this class; labels, the hint chip and extra views are appended
     * after it, and all of them are cleared again on the next render.
     */
    private lateinit var serviceLabelFlexbox: FlexboxLayout

    private val inflater = LayoutInflater.from(context)
    private val labelSpacing = DensityUtil.dpToPx(context, 6f).toInt()
    /**
     * When true, every label that passes the skip and reward checks becomes a text chip, so no
     * icons are loaded.
     */
    private var useCompactIcons = false
    private var serviceLabels: List<CECServiceLabel>? = null
    private var selectionListener: ServiceExtraBean? = null
    private var labelJson: JsonElement? = null
    /**
     * Views appended after the labels and hint; renderLabels also reads this to decide whether an
     * empty label list still shows the view.
     */
    var extraViews: List<View>? = null
    /**
     * Together with hintText, decides whether addHintText adds a chip: the hint shows only when
     * this is true and the text is non-empty.
     */
    private var isShowStatus = false
    private var hintText: String? = ""
    /**
     * Only the value "1" changes behaviour: it switches the reward block's text and the event
     * logged when the block is clicked.
     */
    private var status = ""
    /**
     * Only "rnPage" makes requestLayout post relayoutRunnable.
     */
    private var fromType = ""
    /**
     * One shared instance, so each post queues the same remeasureAndLayout call on this view.
     */
    private val relayoutRunnable = Runnable {
        this.remeasureAndLayout(this)
    }

    /**
     * Inflating attaches the layout's children to this view; initViews must come after, because it
     * looks them up with findViewById.
     */
    init {
        inflate(context, R.layout.view_service_label, this)
        initViews()
    }


    /**
     * Logs one of two tracking events, chosen by status at the moment of the click rather than
     * when the block was built; the clicked view is not used.
     */
    private fun onRewardClick(v: View) {
        if (!TextUtils.isEmpty(status) && status == "1") {
            EventTracker.onEvent("ec_order_data", "order_get_reward_money", "")
        } else {
            EventTracker.onEvent("ec_order_data", "order_detail_insurance", "")
        }
    }

    /**
     * Rebuilds the labels, sending each item through the first matching case: skipped, reward
     * block, text chip (in compact mode or for five fixed keys), icon, or fallback text chip.
     */
    private fun setServiceLabels(serviceLabels: List<CECServiceLabel>) {
        // Keeps child 0 and removes the rest, which also drops the hint chip and extra views from
        // the previous render so they are not added twice.
        serviceLabelFlexbox.removeViews(1, serviceLabelFlexbox.childCount - 1)
        for (item in serviceLabels) {
            // Hidden items and the three listed keys never produce a view.
            if (!item.isShow || item.key == "KSBS0001"
                || item.key == "CassQualityAssurePolicy"
                || item.key == "YUN0004"
            ) {
                continue
            }
            if (item.serviceCategoryCode == "CONTINENTAL_ASSURE") {
                // Inflating with a null parent ignores the layout_ attributes on the layout's
                // root, so the flexbox assigns default params when the view is added.
                val inflaterView: View = inflater.inflate(R.layout.insurance_reward_layout, null)
                val position: TextView = inflaterView.findViewById(R.id.tv_reward_title)
                val labelName: TextView = inflaterView.findViewById(R.id.tv_reward_content)
                val rewardContainer: LinearLayoutCompat =
                    inflaterView.findViewById(R.id.ll_reward)
                rewardContainer.setOnClickListener { v -> onRewardClick(v) }
                // With status "1" the content reads the prefix followed by item.value, for example
                // the prefix then 200 for a value of 200; otherwise it shows item.name. The title
                // is the same in both cases.
                if (!TextUtils.isEmpty(status) && status == "1") {
                    position.text = AppApplication.getApp().getString(R.string.insurance_reward_title)
                    labelName.text =
                        AppApplication.getApp().getString(R.string.insurance_reward_prefix) + item.value
                } else {
                    position.text = AppApplication.getApp().getString(R.string.insurance_reward_title)
                    labelName.text = item.name
                }
                // 继保责任险
                serviceLabelFlexbox.addView(inflaterView)
                continue
            }
            // Taken for every remaining item in compact mode, and always for these five keys, so
            // they never render as icons even when they have an iconUri.
            if (useCompactIcons || item.key == "ReturnWithoutReasonPolicy" || item.key == "BJC0001" || item.key == "FXP0001" || item.key == "FXP0002" || item.key == "FXP0003") {
                val flexboxItem: AppCompatTextView =
                    inflater.inflate(R.layout.item_service_label_text, null) as AppCompatTextView
                serviceLabelFlexbox.addView(flexboxItem)
                // Styling by precedence: the three insurance categories get the insurance
                // background whatever the key; among other items, only the four keys of the middle
                // branch get the highlight colour and background.
                if (item.serviceCategoryCode == "PLATFORM_TECH_INSURANCE" || item.serviceCategoryCode == "LOGISTICS_INSURANCE" || item.serviceCategoryCode == "QUICK_COMPENSATION_GUARANTEE") {
                    flexboxItem.setTextColor(
                        ContextCompat.getColor(
                            flexboxItem.context,
                            R.color.service_label_text
                        )
                    )
                    flexboxItem.setBackgroundResource(R.drawable.bg_service_label_insurance)
                    flexboxItem.text = item.name
                } else {
                    // The first and last branches apply the same plain style; only the middle
                    // branch differs.
                    if (item.key == "ReturnWithoutReasonPolicy" || item.key == "BJC0001" || item.key == "FXP0001" || item.key == "FXP0002" || item.key == "FXP0003") {
                        flexboxItem.setTextColor(
                            ContextCompat.getColor(
                                flexboxItem.context,
                                R.color.service_label_text
                            )
                        )
                        flexboxItem.setBackgroundResource(R.drawable.bg_service_label)
                    } else if (item.key == "InstallAssurePolicy" || item.key == "TechnicalSupportPolicy" || item.key == "CompensationPolicy" || item.key == "ReturnAndChangePolicy") {
                        flexboxItem.setTextColor(
                            ContextCompat.getColor(
                                flexboxItem.context,
                                R.color.service_label_text_highlight
                            )
                        )
                        flexboxItem.setBackgroundResource(R.drawable.bg_service_label_highlight)
                    } else {
                        flexboxItem.setTextColor(
                            ContextCompat.getColor(
                                flexboxItem.context,
                                R.color.service_label_text
                            )
                        )
                        flexboxItem.setBackgroundResource(R.drawable.bg_service_label)
                    }
                    flexboxItem.text = item.name
                }
                continue
            }
            // The icon branch needs a non-empty iconUri and excludes the highlight keys, the three
            // insurance categories, the assurance keys and category QA. For example, an item with
            // an iconUri and key LongAssurePolicy falls through to a plain text chip.
            val iconUri = item.iconUri
            if (!iconUri.isNullOrEmpty() && item.key != "InstallAssurePolicy" && item.key != "TechnicalSupportPolicy" && item.key != "CompensationPolicy" && item.key != "ReturnAndChangePolicy" && item.serviceCategoryCode != "PLATFORM_TECH_INSURANCE" && item.serviceCategoryCode != "LOGISTICS_INSURANCE" && item.serviceCategoryCode != "QUICK_COMPENSATION_GUARANTEE" && item.key != "LongAssurePolicy" && item.key != "QualityAssurePolicy" && item.key != "EchelonQualityAssurePolicy" && item.serviceCategoryCode != "QA") {
                val inflaterView: View = inflater.inflate(R.layout.item_service_label_icon, null)
                val icon: CECImageUrlView = inflaterView.findViewById(R.id.img_tag)
                // The view is added before the image loads, so its size comes from the layout
                // until ImageTagListener resizes it.
                serviceLabelFlexbox.addView(inflaterView)
                icon.setImageUrl(item.iconUri)
                // Replaces the controller set by setImageUrl with one that reuses the old
                // controller and attaches ImageTagListener, so the icon's width follows the loaded
                // image's aspect ratio.
                icon.controller = Fresco.newDraweeControllerBuilder()
                    .setOldController(icon.controller)
                    .setControllerListener(ImageTagListener(icon))
                    .setUri(item.iconUri)
                    .build()
                continue
            }
            // Fallback text chip, styled by the same rules as the compact branch.
            val flexboxItem: AppCompatTextView =
                inflater.inflate(R.layout.item_service_label_text, null) as AppCompatTextView
            serviceLabelFlexbox.addView(flexboxItem)
            if (item.serviceCategoryCode == "PLATFORM_TECH_INSURANCE" || item.serviceCategoryCode == "LOGISTICS_INSURANCE" || item.serviceCategoryCode == "QUICK_COMPENSATION_GUARANTEE") {
                flexboxItem.setTextColor(
                    ContextCompat.getColor(
                        flexboxItem.context,
                        R.color.service_label_text
                    )
                )
                flexboxItem.setBackgroundResource(R.drawable.bg_service_label_insurance)
                flexboxItem.text = item.name
            } else {
                if (item.key == "ReturnWithoutReasonPolicy" || item.key == "BJC0001" || item.key == "FXP0001" || item.key == "FXP0002" || item.key == "FXP0003") {
                    flexboxItem.setTextColor(
                        ContextCompat.getColor(
                            flexboxItem.context,
                            R.color.service_label_text
                        )
                    )
                    flexboxItem.setBackgroundResource(R.drawable.bg_service_label)
                } else if (item.key == "InstallAssurePolicy" || item.key == "TechnicalSupportPolicy" || item.key == "CompensationPolicy" || item.key == "ReturnAndChangePolicy") {
                    flexboxItem.setTextColor(
                        ContextCompat.getColor(
                            flexboxItem.context,
                            R.color.service_label_text_highlight
                        )
                    )
                    flexboxItem.setBackgroundResource(R.drawable.bg_service_label_highlight)
                } else {
                    flexboxItem.setTextColor(
                        ContextCompat.getColor(
                            flexboxItem.context,
                            R.color.service_label_text
                        )
                    )
                    flexboxItem.setBackgroundResource(R.drawable.bg_service_label)
                }
                flexboxItem.text = item.name
            }
        }


    }

    /**
     * Measures with EXACTLY specs at the current width and height, then lays out at the current
     * bounds, so the view keeps its size while its children are measured and placed again.
     */
    private fun remeasureAndLayout(view: CECServiceLabelView) {
        view.measure(
            View.MeasureSpec.makeMeasureSpec(
                view.width,
                View.MeasureSpec.EXACTLY
            ),
            View.MeasureSpec.makeMeasureSpec(
                view.height,
                View.MeasureSpec.EXACTLY
            )
        )
        view.layout(view.left, view.top, view.right, view.bottom)
    }


    /**
     * Fields are stored before renderLabels runs, because rendering reads extraViews and
     * useCompactIcons; hint state from an earlier bindLabelsWithHint call stays in effect.
     */
    fun bindLabels(
        labels: List<CECServiceLabel>?,
        selectionListener: ServiceExtraBean?,
        useCompactIcons: Boolean,
        extraViews: List<View>?
    ) {
        this.useCompactIcons = useCompactIcons
        this.extraViews = extraViews
        renderLabels(labels, selectionListener)
    }

    /**
     * Hint state must be set before delegating, since renderLabels reads it to choose visibility
     * and addHintText reads it to add the chip.
     */
    fun bindLabelsWithHint(
        labels: List<CECServiceLabel>?,
        selectionListener: ServiceExtraBean?,
        useCompactIcons: Boolean,
        extraViews: List<View>?, isShowStatus: Boolean, hintText: String?
    ) {
        this.isShowStatus = isShowStatus
        this.hintText = hintText
        bindLabels(labels, selectionListener, useCompactIcons, extraViews);

    }

    /**
     * Each extra view must have no parent, otherwise ViewGroup.addView throws; the copies added by
     * the previous render were already removed by removeViews.
     */
    fun addExtraViews() {
        this.extraViews?.onEach {
            serviceLabelFlexbox.addView(it)
        }
    }

    /**
     * Uses the same text chip layout and plain style as ordinary labels.
     */
    fun addHintText() {
        if (this.isShowStatus) {
            if (!hintText.isNullOrEmpty()) {
                val flexboxItem: AppCompatTextView =
                    inflater.inflate(R.layout.item_service_label_text, null) as AppCompatTextView
                flexboxItem.text = hintText
                flexboxItem.setTextColor(
                    ContextCompat.getColor(
                        flexboxItem.context,
                        R.color.service_label_text
                    )
                )
                flexboxItem.setBackgroundResource(R.drawable.bg_service_label)
                serviceLabelFlexbox.addView(flexboxItem)
            }
        }
    }

    /**
     * The header hides whenever serviceLabelsVisible is true; the flexbox hides only when both
     * flags are true. renderLabels always passes (true, false), which hides the header and shows
     * the flexbox.
     */
    fun updateViewVisibility(serviceLabelsVisible: Boolean, labelJsonVisible: Boolean) {
        cassStrictSelection.visibility =
            if (serviceLabelsVisible) View.GONE else View.VISIBLE
        serviceLabelFlexbox.visibility =
            if (serviceLabelsVisible && labelJsonVisible) View.GONE else View.VISIBLE
    }

    /**
     * On an rnPage view, each requestLayout posts another forced relayout to the message queue;
     * for other fromType values this behaves like the base class.
     */
    override fun requestLayout() {
        super.requestLayout()
        if (!TextUtils.isEmpty(fromType) && fromType == "rnPage") {
            this.post(
                this.relayoutRunnable
            )
        }
    }

    /**
     * Must run before any use of the lateinit fields; init calls it right after inflating.
     */
    fun initViews() {
        cassStrictSelection = findViewById(R.id.cass_strict_selection)//卡斯特严选
        serviceLabelFlexbox = findViewById(R.id.service_label)
    }

    /**
     * Traces: with no labels and no extra views, the view hides unless isShowStatus is true and
     * hintText is non-empty, in which case only the hint chip shows. With no labels but some extra
     * views, the flexbox is cleared and shows the hint, then the extras.
     */
    fun renderLabels(
        labels: List<CECServiceLabel>?,
        selectionListener: ServiceExtraBean?,
    ) {
        serviceLabels = labels
        this.selectionListener = selectionListener
        if (labels.isNullOrEmpty() && extraViews.isNullOrEmpty()) {
            if (!isShowStatus) {
                this.visibility = View.GONE
                return
            }
            if (hintText.isNullOrEmpty()) {
                this.visibility = View.GONE
                return
            }
        }
        this.visibility = View.VISIBLE
        // With no labels, the flexbox is cleared here directly, because setServiceLabels is not
        // called.
        if (labels.isNullOrEmpty()) {
            updateViewVisibility(true, false)
            serviceLabelFlexbox.removeViews(1, serviceLabelFlexbox.childCount - 1)
            addHintText()
            addExtraViews()
            return
        }
        updateViewVisibility(true, false)
        setServiceLabels(labels)
        addHintText()
        addExtraViews()
    }

    /**
     * Must be set before layout requests arrive for the rnPage relayout to be posted.
     */
    fun setFromType(fromType: String) {
        this.fromType = fromType
    }

    fun setLabelJson(label: JsonElement) {
        labelJson = label
    }

    /**
     * Affects the reward text only at the next render, but affects the logged click event at once.
     */
    fun setStatus(status: String) {
        this.status = status
    }

}
