package app.net.callback;

import app.network.response.BaseResponse;

import n00.b_2;

/**
 * Forwards callbacks to the delegate. A null delegate turns every callback into a no-op.
 */
public class DelegatingHttpObserver<E> extends BaseHttpObserver<E> {

    public BaseHttpObserver<E> delegate;

    public DelegatingHttpObserver(BaseHttpObserver<E> observer) {
        this.delegate = observer;
    }

    @Override
    public void a(Throwable e) {
        if (delegate == null) return;
        delegate.a(e);
    }

    // Left to the delegate, which receives the same callbacks
    @Override
    public void handleError(BaseResponse<E> exception, int errorCode, String errorMessage) {

    }

    @Override
    public void b(b_2 d) {
        if (delegate == null) return;
        delegate.b(d);
    }

    @Override
    public void d(BaseResponse<E> response) {
        // super.d only reaches the empty handleError and onData here, so only the delegate acts on
        // the response.
        super.d(response);
        if (delegate == null) return;
        delegate.d(response);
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
