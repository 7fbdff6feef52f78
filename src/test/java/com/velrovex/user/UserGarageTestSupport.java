package com.velrovex.user;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.net.callback.BaseHttpObserver;
import app.network.InfraWait;
import app.network.response.BaseResponse;
import app.user.login.LoginServiceImpl;
import backend.Backend;
import com.velrovex.base.bean.UserInfoEntity;

/** What the sign-in and account screen tests share: an account, a signed-in session, the sign-ins and codes the server saw. */
public final class UserGarageTestSupport {

    private UserGarageTestSupport() {
    }

    /** An account as registration leaves it on the server. */
    public static JsonObject account(Backend backend, String userId, String cellphone, String username, String password) {
        JsonObject account = new JsonObject();
        account.addProperty("userId", userId);
        account.addProperty("cellphone", cellphone);
        account.addProperty("username", username);
        account.addProperty("password", password);
        backend.collection("accounts").add(account);
        return account;
    }

    /** Signs in through the app's own password login, which keeps the session for later requests. */
    public static void signIn(String account, String password) {
        AtomicBoolean done = new AtomicBoolean();
        new LoginServiceImpl().loginByPassword(false, account, password, new BaseHttpObserver<UserInfoEntity>() {
            @Override
            public void onData(BaseResponse<UserInfoEntity> response, UserInfoEntity data) {
                done.set(true);
            }

            @Override
            public void handleError(BaseResponse<UserInfoEntity> response, int code, String message) {
                throw new AssertionError("sign-in refused: " + message);
            }
        });
        InfraWait.until(done::get);
    }

    /** The last code the server sent to the phone. */
    public static String lastCode(Backend backend, String cellphone) {
        List<JsonObject> codes = backend.collection("smsCodes");
        for (int i = codes.size() - 1; i >= 0; i--) {
            if (cellphone.equals(codes.get(i).get("cellphone").getAsString())) return codes.get(i).get("code").getAsString();
        }
        throw new AssertionError("no code sent to " + cellphone);
    }

    /** Sign-ins the server answered (a session refresh, which other screens may start, is not one). */
    public static long signIns(Backend backend) {
        return backend.requests.stream().filter(r -> "POST".equals(r.method) && r.path.startsWith("/public/auth/login/")).count();
    }
}
