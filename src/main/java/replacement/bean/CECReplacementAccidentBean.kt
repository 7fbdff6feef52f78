package replacement.bean

import java.io.Serializable

/**
 * 事故配件列表对象
 */
data class CECReplacementAccidentBean(

    val partNameInfos: List<CECReplacementBean> = mutableListOf(),

    ) : Serializable
