/*
 * Binds each BrandItem to a list row showing its logo, name and new-brand tag. A row is marked
 * selected when its brandCode equals that of the brand from
 * CECSupportedBrandSeriesView.getSelectBrand(). When no brand is selected, only rows whose
 * brandCode is null match.
 */
package com.zalrivik.price.garage.widget.brand.adapter

import app.survey.BrandItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velrovex.base.image.CECImageUrlView
import com.zalrivik.price.R
import com.zalrivik.price.garage.widget.brand.CECSupportedBrandSeriesView

/**
 * The brands of the garages around: logo, name, the new-brand tag; the brand picked last is shown
 * selected.
 */
class CECSupportedBrandSeriesAdapter :
    BaseQuickAdapter<BrandItem, BaseViewHolder>(R.layout.item_supported_brand_series) {

    override fun convert(helper: BaseViewHolder, item: BrandItem?) {
        if (item == null) {
            return
        }
        helper.getView<CECImageUrlView>(R.id.brandLogo).setImageUrl(item.brandLogo)
        helper.setText(R.id.brandName, item.brandName)
        // isNewBrand may be null; only an explicit true shows the tag.
        helper.setVisible(R.id.newBrandTag, item.isNewBrand == true)
        helper.itemView.isSelected =
            CECSupportedBrandSeriesView.getSelectBrand()?.brandCode == item.brandCode
    }
}
