/*
 * Holds a single case count, total, which defaults to 0.
 */
package com.velrovex.base.bean

import java.io.Serializable

data class SurveyorCaseListCountBean(var total: Int = 0) :
    ICECBaseBean, Serializable {
}
