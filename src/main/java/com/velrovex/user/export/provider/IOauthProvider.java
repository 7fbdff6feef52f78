package com.velrovex.user.export.provider;

import com.velrovex.route.face.ICTProvider;

import okhttp3.Response;

/**
 * Refreshes the sign-in token for other modules.
 */
public interface IOauthProvider extends ICTProvider {

    Response refreshTokenAndLogin();
}
