/*
 * Carries one non-null project name as an ICECBaseBean data class.
 */
package com.velrovex.inquiry.share.bean

import com.velrovex.base.bean.ICECBaseBean

data class Project(
        val projectName: String
) : ICECBaseBean
