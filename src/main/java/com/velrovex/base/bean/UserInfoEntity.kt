/*
 * Holds one user's profile, role, company and region data as a mutable bean that a caller fills
 * field by field. Every property has a default, so an instance can be created empty and populated
 * afterwards. Role and CompanyInfo nest inside it. toString renders the object through
 * JsonConverter instead of the default identity text.
 */
package com.velrovex.base.bean

import com.velrovex.base.util.JsonConverter
import java.io.Serializable

/**
 * Java serialization writes every field value it reaches, so the nested types and the runtime list
 * held in roles must be Serializable too, or writing fails with NotSerializableException.
 */
class UserInfoEntity : ICECBaseBean, Serializable {

    /**
     * Unlike the other nullable strings, this one starts as an empty string rather than null, so
     * an unset value reads as "" here.
     */
    var currentPassword: String? = ""// 当前密码
    var entryApplied: Boolean = false//是否申请加入 true-是
    var appUser: Boolean = false//是否为车商APP用户 true-是
    var isSmallVersion: Boolean = false// 是否为极速报价版 true-是
    var entryCompanyId: String? = null//入驻企业信息ID
    var authenticated: String? = null
    var isSentry: Boolean = false//是否是哨兵子弹报价人员 true:是 false:否
    var isVirtualNumber: Boolean = false//是否是虚拟号 true是 false否
    var _id: String? = null
    var userId: String? = null //userId
    var orgType: String? = null
    var userLoginId: String? = null
    var accountId: String? = null
    var userName: String? = null
    var userLoginName: String? = null
    var displayName: String? = null
    var companyName: String? = null
    var roleName: String? = null
    var address: String? = null
    var avatar: String? = null
    var email: String? = null
    var enabled: Boolean = false
    var gender: String? = null//性别
    var nickname: String? = null
    var portraitUrl: String? = null
    var position: String? = null
    var status: String? = null
    var labelId: String? = null
    var labelName: String? = null
    var needChangePassword: Boolean = false//是否需要修改密码
    var roleId: String? = null
    /**
     * Null and an empty list are different states, so code reading roles must handle both.
     */
    var roles: List<Role>? = null
    var cellphone: String? = null
    var registerCompleted: Boolean = false  //注册流程是否完成
    var isExclusiveCustomer: Boolean = false//否是专享客户
    var isBrandInquiry = false//是否可以对品牌进行询价
    var isShowQuoteStoreLevel = false   // 是否展示门店等级。
    var isShowEvaluateEntrance = false   // 评价系统入口是否展示。
    var isShowQuoteStoreRemark = false  // 是否展示门店备注信息。
    var isAuthenticated: Boolean = false//是否进行俩次验证
    var updateTimes: Int = 0//更新次数
    var isSignOrderAgreement : Boolean = false  // 是否签订购车协议

    var companyId: String? = null
    var companyCode: String? = null
    var isSimpleInquiryAllowed: Boolean = false   // 是否允许简约询价模式
    var isPersonalRight: Boolean = false // 是否是个人中心权限


    var villageGeoName: String? = null
    var userParentId: String? = null
    var userParentName: String? = null
    var cityGeoId: String? = null
    var cityGeoName: String? = null
    var provinceGeoId: String? = null
    var provinceGeoName: String? = null
    var countyGeoName: String? = null
    var contactNumber: String? = null
    var countyGeoId: String? = null
    var garageCompanyId: String? = null
    var provinceCode: String? = null
    var actualAddress: String? = null
    var villageGeoId: String? = null
    var joinParty: Boolean = false// 是否加入党 true-是
    var applicationStamp: Int = 0


    /**
     * Both properties are non-null and have no defaults, so a Role can only be built with a role
     * id and a role name.
     */
    data class Role(var roleId: String, var roleName: String) : ICECBaseBean, Serializable

    /**
     * Because every parameter has a default, Kotlin also generates a no-argument constructor for
     * this class.
     */
    data class CompanyInfo(
            var _id: String? = null,
            var companyName: String? = null,
            var companyAreaId: String? = null,
            var companyTeamId: String? = null
    ) : ICECBaseBean, Serializable

    var decryptUserLoginId: String? = null // 后台返回的密文的用户id

    var decryptCompanyId: String? = null   // 后台返回的密文的公司id

    var company: CompanyInfo? = null

    /**
     * String templates, concatenation and log calls on this object all go through this method, so
     * their text is whatever JsonConverter produces.
     */
    override fun toString(): String {
        return JsonConverter.convertToJsonString(this)
    }

}
