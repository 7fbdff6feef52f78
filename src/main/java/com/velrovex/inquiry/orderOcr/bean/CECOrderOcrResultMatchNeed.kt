/*
 * Holds one need matched against recognized text, with similarity and threshold scores, helper
 * flags and a markType set to one of four companion constants. Two methods transfer every field
 * between instances: one builds a new object and the other overwrites this one.
 */
package com.velrovex.inquiry.orderOcr.bean

import com.velrovex.base.bean.ICECBaseBean

/**
 * @ClassName CECOrderOcrResultMatchNeed
 */
data class CECOrderOcrResultMatchNeed(
	var name: String? = null,
	var stdName: String? = null,
	var similar: Float = 0f,
	var threshold: Float = 0f,
	var serialNum: Int? = null
) : ICECBaseBean {
	/*辅助字段*/

	var partsName: String? = null

	var isWrongPartsName = false

	var isException = false

	/**
	 * 是否删除
	 */
	var isDelete = false

	/**
	 * 唯一标识
	 */
	var uuid: String? = null

	companion object {
        // 识别
		const val IDENTIFY = "IDENTIFY"

        // 修改
		const val MODIFY = "MODIFY"

        // 修正
		const val CORRECT = "CORRECT"

        // 人工
		const val MANUAL = "MANUAL"
	}

    // 标记
    var markType = IDENTIFY

	/**
	 * 是否为正确的需求
	 */
	var mIsCorrect = false

	/**
	 * Reads only from need, not this, and copies field by field, because the data-class copy()
	 * would carry only the five constructor fields and reset partsName, the flags, markType and
	 * uuid.
	 */
	fun copyOcrResultMatchNeed(need: CECOrderOcrResultMatchNeed): CECOrderOcrResultMatchNeed {
		val temp = CECOrderOcrResultMatchNeed()
		temp.name = need.name
		temp.stdName = need.stdName
		temp.similar = need.similar
		temp.threshold = need.threshold
		temp.serialNum = need.serialNum
		temp.partsName = need.partsName
		temp.isWrongPartsName = need.isWrongPartsName
		temp.isException = need.isException
		temp.isDelete = need.isDelete
		temp.markType = need.markType
		temp.mIsCorrect = need.mIsCorrect
		temp.uuid = need.uuid
		return temp
	}

    /**
     * Overwrites this object's fields from need but leaves uuid as it is, unlike
     * copyOcrResultMatchNeed.
     */
    fun setOrderOcrResultMatchNeed(need: CECOrderOcrResultMatchNeed) {
	    partsName = need.partsName
        name = need.name
        stdName = need.stdName
        similar = need.similar
        threshold = need.threshold
        serialNum = need.serialNum
        partsName = need.partsName
        isWrongPartsName = need.isWrongPartsName
        isException = need.isException
        isDelete = need.isDelete
        markType = need.markType
        mIsCorrect = need.mIsCorrect
    }
}
