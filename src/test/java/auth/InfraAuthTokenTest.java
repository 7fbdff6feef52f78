package auth;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.velrovex.base.bean.OauthEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import app.apptype.AppApplication;
import app.apptype.OauthSession;
import app.config.EnvConfig;
import app.network.ApiClient;
import app.token.OneTokenManager;
import backend.Backend;
import networkbridge.HttpApi;
import retrofit2.Response;

/**
 * Smart-service calls get a token made from the signed-in user's code; a 401 refreshes it once
 * and retries; a refused refresh fetches a new token.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class InfraAuthTokenTest {

    private final Backend backend = new Backend();

    @Before
    public void start() throws Exception {
        EnvConfig.setServer(backend.start());
        OneTokenManager.INSTANCE.clearToken();
        OauthEntity user = new OauthEntity();
        user.setTokenType("Bearer");
        user.setAccessToken("user-1");
        OauthSession.saveOauthEntity(user);
    }

    @After
    public void stop() {
        OauthSession.clearOauth();
        backend.close();
    }

    private Response<?> call() throws Exception {
        HttpApi api = ApiClient.Companion.getInstance().create(HttpApi.class);
        return api.get(EnvConfig.smartBaseUrl + "saas-api/smart-service/records").execute();
    }

    private String lastSmartAuthorization() {
        for (int i = backend.requests.size() - 1; i >= 0; i--) {
            Backend.Request r = backend.requests.get(i);
            if (r.path.startsWith("/saas-api/")) return r.header("authorization");
        }
        return null;
    }

    private long count(String path) {
        return backend.requests.stream().filter(r -> r.path.equals(path)).count();
    }

    @Test
    public void tokenFetchedThenRefreshedOn401() throws Exception {
        List<JsonObject> tokens = backend.collection("one_tokens");
        // no token yet: the user's code becomes a token, which the call carries
        assertEquals(404, call().code());
        assertEquals("Bearer user-1", backend.collection("auth_codes").get(0).get("authorization").getAsString());
        String first = tokens.get(0).get("accessToken").getAsString();
        assertEquals(first, lastSmartAuthorization());
        assertEquals(first, OneTokenManager.INSTANCE.currentToken().getAccessToken());

        // the access token expires: one refresh, and the retry carries the new token
        tokens.get(0).addProperty("accessExpired", true);
        assertEquals(404, call().code());
        assertEquals(1, count("/saas-auth/token/refresh"));
        String second = tokens.get(1).get("accessToken").getAsString();
        assertEquals(second, lastSmartAuthorization());
        assertEquals(second, OneTokenManager.INSTANCE.currentToken().getAccessToken());

        // the refresh token is refused too: a new token is made from a new code
        tokens.get(1).addProperty("accessExpired", true);
        tokens.get(1).addProperty("revoked", true);
        assertEquals(404, call().code());
        assertEquals(2, count("/saas-auth/token/refresh"));
        assertEquals(2, count("/saas-auth/token/create"));
        String third = tokens.get(2).get("accessToken").getAsString();
        assertEquals(third, lastSmartAuthorization());
    }
}
