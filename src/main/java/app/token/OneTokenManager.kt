package app.token

import app.storage.PrefsHelper
import com.google.gson.Gson
import com.velrovex.platform.econe.data.CECOneToken

/**
 * Holds the smart-service token pair (access and refresh token): kept in memory and stored in
 * the "ec_pre_data" preferences, so it outlives a restart.
 */
object OneTokenManager {

    private const val PREFS = "ec_pre_data"
    private const val KEY = "one_token_json"

    private var cached: CECOneToken? = null

    val token: CECOneToken?
        get() = currentToken()

    @Synchronized
    fun currentToken(): CECOneToken? {
        if (cached == null) {
            val json = PrefsHelper.getString(PREFS, KEY, "")
            if (json.isNotEmpty()) {
                cached = try {
                    Gson().fromJson(json, CECOneToken::class.java)
                } catch (e: Exception) {
                    null
                }
            }
        }
        return cached
    }

    /** The token pair as JSON text (the form JS reads), or null when none is saved. */
    fun getOneToken(): String? = currentToken()?.toString()

    @Synchronized
    fun saveToken(token: CECOneToken) {
        cached = token
        PrefsHelper.putStringCommit(PREFS, KEY, Gson().toJson(token))
    }

    @Synchronized
    fun clearToken() {
        cached = null
        PrefsHelper.remove(PREFS, KEY)
    }
}
