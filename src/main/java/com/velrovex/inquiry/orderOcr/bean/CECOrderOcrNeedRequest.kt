/*
 * Wraps a mutable list of need items, starting empty, in one bean.
 */
package com.velrovex.inquiry.orderOcr.bean

import com.velrovex.base.bean.ICECBaseBean

/**
 * @ClassName CECOrderOcrNeedRequest
 */
class CECOrderOcrNeedRequest: ICECBaseBean {
	var needs: MutableList<CECOrderOcrNeedRequestItem> = ArrayList()
}
