/*
 * Exposes a Callback2 instance so that callers can fetch it and invoke onResult on it.
 */
package app.callback;

public interface CallbackHolder {
    Callback2 getCallback();
}
