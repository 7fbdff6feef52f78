/*
 * Binds each supported brand to one row of the item layout: the logo loaded from its URL, the
 * brand name, and a new-brand tag.
 */
package com.velrovex.inquiry.supported.adapter;

import com.velrovex.base.image.CECImageUrlView;
import com.velrovex.inquiry.supported.bean.CECSupportedBrandBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import app.resids.IdRes;
import app.resids.ResourceIdsPrimary;

public class CECSupportedBrandSeriesAdapter extends BaseQuickAdapter<CECSupportedBrandBean, BaseViewHolder> {

	public CECSupportedBrandSeriesAdapter(){
		super(ResourceIdsPrimary.itemSupportedBrandSeries);
	}

    @Override
    public void convert(BaseViewHolder helper, CECSupportedBrandBean item) {
		// A null item sets nothing, so the row keeps whatever its views already show.
		if(item == null){
			return;
		}
		CECImageUrlView urlView = helper.getView(IdRes.brandLogo);
		urlView.setImageUrl(item.getBrandLogo());
		helper.setText(IdRes.brandName,item.getCarBrandName());
		// Boolean.TRUE.equals shows the tag only for a true value and treats null as false without
		// unboxing.
		helper.setVisible(IdRes.newBrandTag,Boolean.TRUE.equals(item.isNewBrand()));
    }
}
