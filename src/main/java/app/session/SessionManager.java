/*
 * Lazily built process-wide singleton. It creates its SessionService from the shared ApiClient
 * instance, and the holder class defers construction until the first getInstance call.
 */
package app.session;

import app.network.ApiClient;

public class SessionManager {
    private SessionService service = ApiClient.Companion.getInstance().create(SessionService.class);

    private static class SingletonHolder {
        private static SessionManager INSTANCE = new SessionManager();

        public static SessionManager getInstance() {
            return INSTANCE;
        }
    }

    private SessionManager() {
    }

    public static SessionManager getInstance() {
        return SingletonHolder.getInstance();
    }
}
