package com.velrovex.userlogin.bean

import java.io.Serializable

/**
 * The service contact number shown on the login screen.
 */
data class ContactInfoBean(var contactNumber: String? = null) : Serializable
