/*
 * Holds one service label: a product or policy key with display text, an icon, a visibility flag
 * and a list of Child guarantee entries, plus scenario and category codes. It is Serializable, and
 * so is Child, so a whole label can be written with Java serialization. isAssurePolicy tests the
 * key against two of the companion's policy strings. The other constants are string keys that
 * nothing in this class uses.
 */
package com.velrovex.platform.bean

import com.velrovex.base.bean.ICECBaseBean
import java.io.Serializable

/**
 * groupId and childList have no defaults, so every constructor call must pass them; childList may
 * still be null.
 */
data class CECServiceLabel(
        var id: String? = null,
        // 产品类型：
        val key: String? = null,
        // 图标Uri
        val iconUri: String? = null,
        // 枚举名称
        val value: String? = null,
        // 组件名称
        val name: String? = null,
        // 组件描述
        val content: String? = null,
        // 组件是否显示
        val isShow: Boolean = true,
        // 组件Id
        val groupId: String,
        // 保障类型对象
        var childList: List<Child>?,
        // 场景Id
        val scenarioId: String? = null,
        // 服务类目CODE
        val serviceCategoryCode: String? = null,
        // 描述
        val desc: String? = null,
        // 服务类目名称
        val categoryName: String? = null
) : Serializable, ICECBaseBean {

    /**
     * 是否为质保政策：
     * QualityAssurePolicy 或 CassQualityAssurePolicy
     */
    fun isAssurePolicy(): Boolean {
        // An exact, case-sensitive match. The constant sits on the left, so a null key just yields
        // false.
        return QUALITY_ASSURE_POLICY == key || CASS_QUALITY_ASSURE_POLICY == key
    }

    companion object {
        const val FXP0002 = "FXP0002"

        const val BJC0001 = "BJC0001"

        const val YUN0004 = "YUN0004"

        /**
         * One of the two keys that isAssurePolicy treats as a quality-assurance policy.
         */
        const val CASS_QUALITY_ASSURE_POLICY = "CassQualityAssurePolicy"

        const val QUALITY_ASSURE_POLICY = "QualityAssurePolicy"


        const val FXP0001 = "FXP0001"

        const val KSBS0001 = "KSBS0001"


        const val FXP0003 = "FXP0003"

        /**
         * Not among the keys isAssurePolicy accepts, so a label with this key returns false there
         * despite the similar name.
         */
        const val ECHELON_QUALITY_ASSURE_POLICY = "EchelonQualityAssurePolicy"

        /**
         * * 长认保障
         */
        const val LONG_ASSURE_POLICY = "LongAssurePolicy"

        /**
         * * 安装保障
         */
        const val INSTALL_ASSURE_POLICY = "InstallAssurePolicy"

        /**
         * * 安装保障
         */
        const val ECHELON_INSTALL_ASSURE_POLICY = "EchelonInstallAssurePolicy"

        /**
         * * 技术支持
         */
        const val TECHNICAL_SUPPORT_POLICY = "TechnicalSupportPolicy"

        /**
         * * 单方无理由退货
         */
        const val RETURN_WITHOUT_REASON_POLICY = "ReturnWithoutReasonPolicy"

        /**
         * * 退货换新
         */
        const val RETURN_AND_CHANGE_POLICY = "ReturnAndChangePolicy"

        /**
         * * 品牌厂商认证赔
         */
        const val COMPENSATION_POLICY = "CompensationPolicy"

        /**
         * * 默认质保
         */
        const val DEFAULT_QUALITY_ASSURE_POLICY = "DefaultQualityAssurePolicy"

        /**
         * * 免费送货
         */
        const val FREE_SHIPPING_POLICY = "FreeShippingPolicy"

        /**
         * * 锦程保障
         */
        const val CONTINENTAL_ASSURE = "CONTINENTAL_ASSURE"

        /**
         * * 快捷赔付保障
         */
        const val QUICK_COMPENSATION_ASSURE = "QUICK_COMPENSATION_GUARANTEE"

        /**
         * * 物流保险保障
         */
        const val LOGISTICS_INSURANCE_ASSURE = "LOGISTICS_INSURANCE"

        /**
         * * 平台技术险保障
         */
        const val PLATFORM_TECH_INSURANCE_ASSURE = "PLATFORM_TECH_INSURANCE"
    }
}
