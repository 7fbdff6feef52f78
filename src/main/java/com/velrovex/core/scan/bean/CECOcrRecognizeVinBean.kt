/*
 * Serializable holder for a recognition outcome: a success flag, result text and error message,
 * all optional.
 */
package com.velrovex.core.scan.bean

import com.velrovex.base.bean.ICECBaseBean
import java.io.Serializable

data class CECOcrRecognizeVinBean(

    val errorMessage: String? = null,
    val result: String? = null,
    val isSuccess: Boolean = false

): Serializable, ICECBaseBean
