/*
 * Reads and writes the OAuth token entity, preferring the copy held in AppApplication and
 * otherwise parsing the JSON stored under oauth_entity_json in the ec_pre_data preferences. The
 * header, token and login-id getters all go through loadOauthEntity and turn a missing entity into
 * an empty string. Saving null clears both the memory copy and the stored one.
 */
package app.apptype;

import android.text.TextUtils;

import app.log.Logger;
import app.storage.PrefsHelper;

import com.velrovex.base.bean.OauthEntity;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class OauthSession {
    public static OauthEntity loadOauthEntity() {
        if (AppApplication.getOauthEntity() != null) {
            return AppApplication.getOauthEntity();
        }
        // A value parsed from preferences is not put back into AppApplication, so until
        // saveOauthEntity runs, each call parses the JSON again.
        String string = PrefsHelper.INSTANCE.getString("ec_pre_data", "oauth_entity_json", "");
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        try {
            return new Gson().fromJson(string, OauthEntity.class);
        } catch (JsonParseException e) {
            Logger.error(e.getMessage());
            return null;
        }
    }

    public static String getAuthorizationHeader() {
        OauthEntity loadOauthEntity = loadOauthEntity();
        // Joins type and token with one space, e.g. type Bearer and token abc give "Bearer abc".
        return loadOauthEntity == null ? "" : loadOauthEntity.getTokenType() + " " + loadOauthEntity.getAccessToken();
    }

    /**
     * The stored access token, or "" when there is none.
     */
    public static String getAccessToken() {
        OauthEntity loadOauthEntity = loadOauthEntity();
        String token = loadOauthEntity == null ? null : loadOauthEntity.getAccessToken();
        return token == null ? "" : token;
    }

    public static String getOauthUserLoginId() {
        OauthEntity loadOauthEntity = loadOauthEntity();
        // Unlike getAccessToken, a loaded entity whose login id is null yields null here, not "".
        return loadOauthEntity == null ? "" : loadOauthEntity.getUserLoginId();
    }

    public static void saveOauthEntity(OauthEntity oauthEntity) {
        if (oauthEntity == null) {
            clearOauth();
            return;
        }
        // The memory copy is set before the write, so readers in this process see the new entity
        // at once.
        AppApplication.setOauthEntity(oauthEntity);
        Logger.info("Oauth succeed, UserLoginId: " + oauthEntity.getUserLoginId());
        PrefsHelper.INSTANCE.putStringCommit("ec_pre_data", "oauth_entity_json", oauthEntity.toString());
    }

    public static void clearOauth() {
        AppApplication.setOauthEntity(null);
        PrefsHelper.INSTANCE.putStringCommit("ec_pre_data", "oauth_entity_json", "");
    }
}
