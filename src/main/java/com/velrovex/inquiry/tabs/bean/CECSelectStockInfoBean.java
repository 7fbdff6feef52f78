/*
 * Records where a stock selection came from, with its facility id, quote id and selected index;
 * being Serializable lets it be stored in a Bundle.
 */
package com.velrovex.inquiry.tabs.bean;

import com.velrovex.base.bean.ICECBaseBean;

import java.io.Serializable;

public class CECSelectStockInfoBean implements ICECBaseBean, Serializable {
    //1 : 供应商
    //2 : 配件市场
    public static final int FROM_SUPPLIER = 1;
    public static final int FROM_ACCESSORY = 2;
    private String facilityId;
    private int fromSource = FROM_SUPPLIER;
    private String quoteId;
    /**
     * Starts at -1, which is not a valid list index, until setSelectIndex is called.
     */
    private int selectIndex = -1;

    public String getFacilityId() {
        return facilityId;
    }

	public int getFromSource() {
		return fromSource;
	}

	public String getQuoteId() {
        return quoteId;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setFacilityId(String facilityId) {
        this.facilityId = facilityId;
    }

	public void setFromSource(int fromSource) {
		this.fromSource = fromSource;
	}

	public void setQuoteId(String quoteId) {
        this.quoteId = quoteId;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }
}
