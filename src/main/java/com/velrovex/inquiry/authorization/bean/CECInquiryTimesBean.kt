package com.velrovex.inquiry.authorization.bean

import com.velrovex.base.bean.ICECBaseBean

/**
 * 询价次数与认证状态信息
 */
data class CECInquiryTimesBean(
        var isAuthenticated:Boolean=false,
        var mallOrderedTimes:Int=0,
        var inquiryOrderedTimes:Int = 0,
        var inquiriedTimes:Int=0,
        var authenticationStatus:String,
        var remainInquiryTimes:Int,
        var remainInquiryOrderTimes:Int,
):ICECBaseBean
