package app.checktoken

import java.io.Serializable

/**
 * 用以记录校验结果的数据类
 *
 * @param isSuccess 校验是否成功
 */
data class CECCheckToken(val isSuccess: Boolean = false) : Serializable
