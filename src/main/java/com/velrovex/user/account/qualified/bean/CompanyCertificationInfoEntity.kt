/*
 * Carries a company certification status string; @Keep stops shrinkers from renaming or removing
 * it.
 */
package com.velrovex.user.account.qualified.bean

import androidx.annotation.Keep
import com.velrovex.base.bean.ICECBaseBean

@Keep
data class CompanyCertificationInfoEntity(
        val authenticationStatus: String
) : ICECBaseBean
