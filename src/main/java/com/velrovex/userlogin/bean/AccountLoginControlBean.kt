package com.velrovex.userlogin.bean

import java.io.Serializable

/**
 * Whether sign-in by password is offered.
 */
data class AccountLoginControlBean(var allowLoginByPassword: Boolean = false) : Serializable
