package app.click

import java.security.MessageDigest

/** Names files after the MD5 of a text (lower-case hex); a null text hashes as "". */
object HashUtils {
    fun hash(text: String?): String {
        val digest = MessageDigest.getInstance("MD5").digest((text ?: "").toByteArray())
        return digest.joinToString("") { "%02x".format(it) }
    }
}
