/*
 * A response bean that holds one nullable code string.
 */
package com.velrovex.platform.econe.data

import com.velrovex.base.bean.ICECBaseBean

data class CECCodeResponse(val code: String?) : ICECBaseBean
