package app.session;

/**
 * The session API (Retrofit) that SessionManager holds.
 */
public interface SessionService {
}
