package observer;

/**
 * Receives the result of a call between modules: the data, or the failure.
 */
public interface ApiObserver<T> {
    void onSuccess(T data);

    void onError(Throwable error);
}
