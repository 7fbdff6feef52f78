/*
 * Carries an image URL, a scene and an operating-system label for a request.
 */
package com.velrovex.inquiry.orderOcr.bean

import com.velrovex.base.bean.ICECBaseBean
import com.velrovex.base.util.DeviceUtils

/**
 * @ClassName CECOrderOcrWritingRequest
 */
class CECOrderOcrWritingRequest : ICECBaseBean {

	var imageUrl: String? = null

	var scene = "COMMON_INQUIRY"

	/**
	 * Set once at construction from DeviceUtils.isHuawei(); as a val it cannot change afterwards.
	 */
	val os = if (DeviceUtils.isHuawei()) "HarmonyOS" else "Android"

}
