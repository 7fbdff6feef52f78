/*
 * Points the app's API client at a Backend started by the test and subscribes recording observers
 * to three calls. These are a signed-out code fetch, a token fetch answered with 404, and a code
 * fetch after the backend is closed. Each observer runs the base error handling before recording,
 * so the toast checks see what the base class shows.
 */
package app.net.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.velrovex.platform.econe.data.CECCodeResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.apptype.AppApplication;
import app.apptype.OauthSession;
import app.auth.AuthApi;
import app.config.EnvConfig;
import app.network.ApiClient;
import app.network.InfraWait;
import app.network.SchedulerTransformer;
import app.network.response.BaseResponse;
import app.oss.StsTokenService;
import backend.Backend;

/**
 * Error handling of BaseHttpObserver: an error envelope and an HTTP failure both reach
 * handleError with their code and message; codes 655/404 show no toast, others do.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class InfraHttpObserverTest {

    private final Backend backend = new Backend();
    /**
     * Holds the errors from every observer in arrival order, each as its code and message joined
     * by one space.
     */
    private final List<String> errors = new ArrayList<>();

    @Before
    public void start() throws Exception {
        EnvConfig.setServer(backend.start());
        // Clears any stored sign-in so the code fetch is answered as signed out.
        OauthSession.clearOauth();
    }

    @After
    public void stop() {
        backend.close();
    }

    private <T> BaseHttpObserver<T> observer() {
        return new BaseHttpObserver<T>() {
            @Override
            public void handleError(BaseResponse<T> response, int errorCode, String errorMessage) {
                super.handleError(response, errorCode, errorMessage);
                errors.add(errorCode + " " + errorMessage);
            }
        };
    }

    @Test
    public void errorEnvelopeAndHttpFailureReachHandleError() throws Exception {
        // signed out: the server answers with its error envelope
        ApiClient.Companion.getInstance().create(AuthApi.class).fetchCode()
                .compose(new SchedulerTransformer<>()).subscribe(this.<CECCodeResponse>observer());
        InfraWait.until(() -> errors.size() == 1);
        assertEquals("655 not signed in", errors.get(0));
        assertNull(ShadowToast.getTextOfLatestToast());

        // an HTTP 404 becomes errorCode 404 with the body's message
        ApiClient.Companion.getInstance().create(StsTokenService.class).fetchStsToken("a/b")
                .compose(new SchedulerTransformer<>()).subscribe(observer());
        InfraWait.until(() -> errors.size() == 2);
        assertEquals("404 no such endpoint", errors.get(1));
        // ShadowToast records the last toast shown; null here means that neither failure so far
        // has shown one.
        assertNull(ShadowToast.getTextOfLatestToast());

        // a transport failure: errorCode -1 with its own message, which is shown
        backend.close();
        ApiClient.Companion.getInstance().create(AuthApi.class).fetchCode()
                .compose(new SchedulerTransformer<>()).subscribe(this.<CECCodeResponse>observer());
        InfraWait.until(() -> errors.size() == 3);
        // With the backend closed, the call fails before any HTTP answer. The code is the first
        // space-separated token, and substring(3) drops the leading "-1 " to leave the message,
        // which must equal the toast text.
        assertEquals(-1, Integer.parseInt(errors.get(2).split(" ")[0]));
        assertEquals(errors.get(2).substring(3), ShadowToast.getTextOfLatestToast());
    }
}
