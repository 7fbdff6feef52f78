/*
 * Serializable holder for a private code and user login id.
 */
package app.inquiry.model2

import java.io.Serializable

class LoginCredentials(
    private var code: String = "",
    private var userLoginId: String = ""
) : Serializable
