/*
 * Binds a mixed list of inquiry history records and demo car-model entries, and picks each row's
 * layout from the item's type. Four types are registered, but convert fills in only two of them,
 * so rows of the other two types keep their layout as inflated. For both bound types, the car name
 * falls back from the sale model name to the model name and then to the brand name. The last row
 * gets a separate background drawable. History rows also get a short date, chosen by comparing the
 * record's formatted time with the text captured when the adapter was created.
 */
package com.velrovex.inquiry.publish.adapter

import android.text.TextUtils
import android.widget.TextView
import app.resids.R
import com.velrovex.base.image.CECImageUrlView
import com.velrovex.base.util.StringUtils3
import com.velrovex.inquiry.publish.bean.CECInquiryDemoBean
import com.velrovex.inquiry.publish.bean.CECInquiryHistoryBean
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CECInquiryHistoryAdapter(data: List<MultiItemEntity>?) :
        BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    private val dateFormat = SimpleDateFormat("yyyy年MM月dd日-HH:mm:ss", Locale.getDefault())
    /**
     * Set once in init, so "today" in setDateText is the day this adapter was created.
     */
    private var currentDateText: String = ""

    init {
        // 绑定item类型
        addItemType(65537, R.layout.inquiry_recordslist_item_layout) //历史记录
        addItemType(65538, R.layout.inquiry_recordslist_inquiry_item_layout_update) //具体的item
        addItemType(65540, R.layout.inquiry_hot_item_layout) //hot词条
        addItemType(65541, R.layout.car_model_finger_item_layout_update)//车型指纹item
        currentDateText = dateFormat.format(Date())
    }

    fun setItemBackground(helper: BaseViewHolder?, item: MultiItemEntity?) {
        // Matches only the last position: with 5 items, position 4 gives 4 - 5 = -1.
        if (helper != null && helper.adapterPosition - data.size == -1) {
            helper.setBackgroundRes(R.id.item_root, R.drawable.bg_last_item)
        } else {
            // -0x1 is the ARGB int 0xFFFFFFFF, which is opaque white, and a null helper skips both
            // branches.
            helper?.setBackgroundColor(R.id.item_root, -0x1)
        }
    }

    override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
        when {
            item?.getItemType() == 65538 -> {
                val bean = item as? CECInquiryHistoryBean.RecordsBean ?: return
                val mIv = helper?.getView<CECImageUrlView>(R.id.iv_brand_logo)
                mIv?.setImageUrl(bean.brandLogo)
                helper?.setText(R.id.tv_vin, bean.vin)

                // Example: with an empty sale model name and an empty model, the row shows the
                // brand name.
                val carName = if (StringUtils3.isEmpty(bean.saleModelName)) {
                    if (StringUtils3.isEmpty(bean.carModel)) {
                        bean.carBrandName
                    } else {
                        bean.carModel
                    }
                } else {
                    bean.saleModelName
                }
                helper?.setText(R.id.tv_car_name, carName)
                setDateText(bean, helper?.getView<TextView>(R.id.tv_date))
                setItemBackground(helper, item)
            } //历史item
            item?.getItemType() == 65541 -> {
                // The click child is registered before the cast, so it is wired even when the item
                // is not a CECInquiryDemoBean.
                helper?.addOnClickListener(R.id.demo_item_click)
                val bean = item as? CECInquiryDemoBean ?: return
                val mIv = helper?.getView<CECImageUrlView>(R.id.iv_demo_brand_logo)
                mIv?.setImageUrl(bean.brandLogo)
                val carName = if (StringUtils3.isEmpty(bean.saleModelName)) {
                    if (StringUtils3.isEmpty(bean.carModelName)) {
                        bean.carBrandName
                    } else {
                        bean.carModelName
                    }
                } else {
                    bean.saleModelName
                }
                helper?.setText(R.id.tv_demo_car_name, carName)
                helper?.setText(R.id.tv_demo_vin, bean.vin)
                setItemBackground(helper, item)
            }
        }
    }


    companion object

    fun setDateText(bean: CECInquiryHistoryBean.RecordsBean, textView: TextView?) {
        val created_at = dateFormat.format(bean.updatedAt)
        // An empty formatted string leaves the view's previous text untouched.
        if (TextUtils.isEmpty(created_at)) {
            return
        }
        // 同一天显示时分，同一年显示月日，否则显示年月
        if (created_at.contains("年")) {
            // Both strings come from the same fixed-width pattern, so indices found in created_at
            // line up in currentDateText; with a four-digit year, this compares the first four
            // characters.
            val substring =
                    currentDateText.substring(0, created_at.indexOf("年"))
            if (!created_at.startsWith(substring)) {
                // Different year: keeps the text from index 2 through 月, which is a two-digit year
                // and the month, in the form "yy年MM月".
                textView?.text =
                        created_at.substring(2, created_at.indexOf("月") + 1)
            } else {
                if (created_at.contains("日")) {
                    // Same year: compares everything up to 日, which covers year, month and day.
                    val dateDay =
                            currentDateText.substring(0, created_at.indexOf("日"))
                    if (!created_at.startsWith(dateDay)) {
                        // Different day in the same year: shows month and day as "MM月dd日".
                        textView?.text = created_at.substring(
                            created_at.indexOf("年") + 1,
                            created_at.indexOf("日") + 1
                        )
                    } else {
                        // Same day: the text between '-' and the last ':' is "HH:mm".
                        textView?.text = created_at.substring(
                            created_at.indexOf('-') + 1,
                            created_at.lastIndexOf(':'))
                    }
                }
            }
        }
    }

}
