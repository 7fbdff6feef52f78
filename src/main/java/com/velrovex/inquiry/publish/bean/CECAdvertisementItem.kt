package com.velrovex.inquiry.publish.bean

import com.velrovex.base.bean.ICECBaseBean

/**
 * <pre>
 *     desc   : AdvertisementItem
 * </pre>
 */
data class CECAdvertisementItem(
        var advType: String?,//广告类型
        var code: String?,//编码
        var createdBy: String?,
        var displayContentlink: String?,//显示内容连接
        var displayPosition: String?,//显示位置
        var displayType: String?,//显示类型
        var endTime: String?,//结束时间
        var id: String?,
        var name: String?,
        var picLink: String?,//图片地址
        var positionAction: String?,//路由信息
        var positionCode:String?,//位置编码
        var positionName: String?,//位置名称
        var positionNum: Int,//位置上排序号
        var positionSequence: Int,//位置序号
        var sponsorId: String?,//广告商ID
        var sponsorName: String?,//广告商名称
        var sponsorType: String?,//广告商类型
        var startTime: String?,//开始时间
        var status: String?//状态
): ICECBaseBean
