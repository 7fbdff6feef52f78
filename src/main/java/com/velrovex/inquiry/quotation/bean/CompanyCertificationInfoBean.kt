/*
 * Single-field bean holding the authentication status string; unlike its siblings, it is not
 * Serializable.
 */
package com.velrovex.inquiry.quotation.bean

import com.velrovex.base.bean.ICECBaseBean

data class CompanyCertificationInfoBean(val authenticationStatus: String) : ICECBaseBean
