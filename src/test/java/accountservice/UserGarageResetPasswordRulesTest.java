/*
 * Runs against a local Backend that is started before each case and closed after it, with
 * EnvConfig pointed at it before networking is initialized. The await helper turns each
 * callback-style service call into a blocking result by pumping the main looper until data or an
 * error arrives. The single case registers an account through the SMS code flow and requests a
 * reset code by username. It checks that verify and update both refuse a wrong code and accept the
 * right one, and that only the new password then logs in.
 */
package accountservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;

import java.util.concurrent.atomic.AtomicReference;

import app.apptype.AppApplication;
import app.config.EnvConfig;
import app.net.callback.BaseHttpObserver;
import app.network.ApiClient;
import app.network.NetworkSetup;
import app.network.response.BaseResponse;
import app.user.login.LoginApi;
import app.user.model.LoginToken;
import app.user.model.ResultStatus;
import app.user.model.UserProfile;
import app.user.register.RegisterService;
import backend.Backend;
import registerbean.RegisterResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules a password reset rests on: the account's phone gets the code, only that code lets a new password in. */
@RunWith(RobolectricTestRunner.class)
public class UserGarageResetPasswordRulesTest {

    private final Backend backend = new Backend();

    @Before
    public void start() throws Exception {
        // Filled only when empty; an instance set earlier is kept.
        if (AppApplication.instance == null) AppApplication.instance = RuntimeEnvironment.getApplication();
        // The value backend.start returns becomes the server, and it is set before
        // NetworkSetup.init runs below.
        EnvConfig.setServer(backend.start());
        NetworkSetup.INSTANCE.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        backend.close();
    }

    /**
     * Runs on the test thread, where callbacks posted to the main looper run only when idle() is
     * called, so the loop below pumps the looper until an answer comes.
     */
    private <T> T await(java.util.function.Consumer<BaseHttpObserver<T>> call) throws InterruptedException {
        AtomicReference<T> data = new AtomicReference<>();
        AtomicReference<String> error = new AtomicReference<>();
        call.accept(new BaseHttpObserver<T>() {
            @Override
            public void onData(BaseResponse<T> response, T t) {
                data.set(t);
            }

            @Override
            public void handleError(BaseResponse<T> response, int code, String message) {
                error.set(message);
            }
        });
        // At most 200 rounds of 20 ms, about four seconds plus the looper's own work; a call that
        // never answers returns null.
        for (int i = 0; i < 200 && data.get() == null && error.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A failed call fails the test with the server's message instead of returning null.
        if (error.get() != null) throw new AssertionError(error.get());
        return data.get();
    }

    /**
     * Takes the last entry in smsCodes as the newest code sent.
     */
    private String lastCode() {
        JsonObject code = backend.collection("smsCodes").get(backend.collection("smsCodes").size() - 1);
        return code.get("code").getAsString();
    }

    @Test
    public void onlyTheCodeSentToTheAccountsPhoneSetsANewPassword() throws Exception {
        RegisterService register = new RegisterService();
        await((BaseHttpObserver<Object> o) -> register.requestCode("13900001111", o));
        JsonObject account = new JsonObject();
        account.addProperty("cellphone", "13900001111");
        account.addProperty("password", "Old-pass1");
        account.addProperty("username", "Wang");
        account.addProperty("verificationCode", lastCode());
        RegisterResult registered = await((BaseHttpObserver<RegisterResult> o) -> register.registerUser(o, account));
        assertTrue(registered.isSuccess());

        AccountService service = new AccountService(RuntimeEnvironment.getApplication());
        UserProfile profile = await((BaseHttpObserver<UserProfile> o) -> service.queryUserProfile("Wang", o));
        assertEquals("13900001111", profile.getCellphone());
        await((BaseHttpObserver<Object> o) -> service.sendIdentifyCode("Wang", "FIND_PASSWORD", o));
        assertEquals("13900001111", backend.collection("smsCodes").get(0).get("cellphone").getAsString());
        String code = lastCode();
        // A six-digit code sure to differ from the real one: 000000, or 111111 when the real code
        // is 000000.
        String wrong = code.equals("000000") ? "111111" : "000000";

        ResultStatus refused = await((BaseHttpObserver<ResultStatus> o) -> service.verifyIdentifyCode("Wang", "FIND_PASSWORD", wrong, o));
        assertFalse(refused.isSuccess());
        // Comes right after the refused verify, so a rejected code must not let the password
        // change either.
        LoginToken notSet = await((BaseHttpObserver<LoginToken> o) -> service.updatePassword("13900001111", "New-pass2", wrong, o));
        assertFalse(notSet.isSuccess());

        ResultStatus accepted = await((BaseHttpObserver<ResultStatus> o) -> service.verifyIdentifyCode("Wang", "FIND_PASSWORD", code, o));
        assertTrue(accepted.isSuccess());
        LoginToken set = await((BaseHttpObserver<LoginToken> o) -> service.updatePassword("13900001111", "New-pass2", code, o));
        assertTrue(set.isSuccess());

        LoginApi login = ApiClient.Companion.getInstance().create(LoginApi.class);
        JsonObject oldPassword = new JsonObject();
        oldPassword.addProperty("userLoginName", "13900001111");
        oldPassword.addProperty("password", "Old-pass1");
        // The old password must be refused with error code 1001 specifically, not just with any
        // failure.
        assertEquals(1001, login.passwordLogin(oldPassword).blockingFirst().getErrorCode());
        JsonObject newPassword = new JsonObject();
        newPassword.addProperty("userLoginName", "Wang");
        newPassword.addProperty("password", "New-pass2");
        // This time the login uses the username rather than the phone number, and expects error
        // code 0.
        assertEquals(0, login.passwordLogin(newPassword).blockingFirst().getErrorCode());
    }
}
