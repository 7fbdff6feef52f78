/*
 * Holds one recognized text block with its location points and two lists of matched needs.
 * getSelectNeeds filters originNeeds down to the entries not flagged as deleted.
 */
package com.velrovex.inquiry.orderOcr.bean

import android.graphics.Point
import com.velrovex.base.bean.ICECBaseBean

/**
 * @ClassName CECOrderOcrResultItem
 */
data class CECOrderOcrResultItem(
	var words: String? = null,
	var isNeed: Boolean = false,
	var location: List<Point>? = null
) : ICECBaseBean {
	var index: Int? = null

	/**
	 * 是否备注了需求
	 */
	var isMarkNeed = false

	var serialNum: Int = 0

	/**
	 * 所有的需求
	 */
	var originNeeds: MutableList<CECOrderOcrResultMatchNeed> = ArrayList()

	var needs: MutableList<CECOrderOcrResultMatchNeed> = ArrayList()

	/**
	 * Returns a fresh list, so adding or removing entries leaves originNeeds unchanged, though the
	 * elements are shared; for example, three needs with the middle one deleted give two.
	 */
	fun getSelectNeeds(): List<CECOrderOcrResultMatchNeed> {
		val list = ArrayList<CECOrderOcrResultMatchNeed>()
		originNeeds.forEach {
			if (!it.isDelete) {
				list.add(it)
			}
		}
		return list.toMutableList()
	}

}
