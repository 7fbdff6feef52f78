package app.net.callback;

import app.network.response.BaseResponse;

import io.reactivex.disposables.Disposable;

/**
 * Forwards callbacks to the delegate. A null delegate turns every callback into a no-op.
 */
public class DelegatingHttpObserver<E> extends BaseHttpObserver<E> {

    public BaseHttpObserver<E> delegate;

    public DelegatingHttpObserver(BaseHttpObserver<E> observer) {
        this.delegate = observer;
    }

    @Override
    public void onError(Throwable e) {
        if (delegate == null) return;
        delegate.onError(e);
    }

    // Left to the delegate, which receives the same callbacks
    @Override
    public void handleError(BaseResponse<E> exception, int errorCode, String errorMessage) {

    }

    @Override
    public void onSubscribe(Disposable d) {
        if (delegate == null) return;
        delegate.onSubscribe(d);
    }

    @Override
    public void onNext(BaseResponse<E> response) {
        // super.onNext only reaches the empty handleError and onData here, so only the delegate acts on
        // the response.
        super.onNext(response);
        if (delegate == null) return;
        delegate.onNext(response);
    }

    @Override
    public void onData(BaseResponse<E> response, E e) {
    }

    @Override
    public void onComplete() {
        if (delegate == null) return;
        delegate.onComplete();
    }

}
