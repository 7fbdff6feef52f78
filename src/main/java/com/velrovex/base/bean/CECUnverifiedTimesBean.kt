/*
 * Holds six counters of unverified inquiries, orders, EPC uses and price views.
 */
package com.velrovex.base.bean

data class CECUnverifiedTimesBean(
    val inquiryTimes: Int,
    val inquiryOrderTimes: Int,
    val mallOrderTimes: Int,
    val shareEpcTimes: Int,
    val totalEpcTimes: Int,
    val mallPriceViewTimes: Int
) : ICECBaseBean
