/*
 * Holds invoice counts and two flags for an inquiry response; both counts start at zero and both
 * flags start false until a setter assigns them.
 */
package com.velrovex.inquiry.simple.bean;

import com.velrovex.base.bean.ICECBaseBean;

public class CECInvoiceResponse implements ICECBaseBean {
	private int count = 0;
	private int totalCount = 0;
	private boolean hasInvoiceInfo;
	private boolean isCanSubmitOrder;


	public int getCount() {
		return count;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public boolean isCanSubmitOrder() {
		return isCanSubmitOrder;
	}

	public boolean isHasInvoiceInfo() {
		return hasInvoiceInfo;
	}

	/**
	 * The setter is named for the property canSubmitOrder, while the getter keeps the is-prefixed
	 * field name isCanSubmitOrder.
	 */
	public void setCanSubmitOrder(boolean canSubmitOrder) {
		isCanSubmitOrder = canSubmitOrder;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setHasInvoiceInfo(boolean hasInvoiceInfo) {
		this.hasInvoiceInfo = hasInvoiceInfo;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
}
