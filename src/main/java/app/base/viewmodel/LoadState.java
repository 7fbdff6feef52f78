/*
 * Names each state a screen's loading can be in; all() returns a new array holding every constant
 * in declaration order.
 */
package app.base.viewmodel;

public enum LoadState {
    INIT,
    LOADING,
    SUCCESS,
    FAIL,
    EMPTY,
    UNAUTHORIZED,
    EXCEPTION,
    SEARCHEMPTY;

    public static LoadState[] all() {
        return new LoadState[]{INIT, LOADING, SUCCESS, FAIL, EMPTY, UNAUTHORIZED, EXCEPTION, SEARCHEMPTY};
    }
}
