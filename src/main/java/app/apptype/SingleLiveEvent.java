/*
 * Makes each value set through setValue reach only one observer callback. setValue raises a
 * pending flag shared by all observers, and the wrapper installed in observe clears it atomically
 * before forwarding. A second observer, or a re-delivery of the same value after a lifecycle
 * restart, finds the flag already cleared and is skipped.
 */
package app.apptype;

import android.util.Log;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

// Delivers each newly set value to an observer only once.
public class SingleLiveEvent<T> extends MutableLiveData<T> {
    /**
     * One flag for every observer, which is why observe warns when more than one is active.
     */
    public final AtomicBoolean pending = new AtomicBoolean(false);

    @Override
    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        if (hasActiveObservers()) {
            Log.w("SingleLiveEvent", "Multiple observers registered but only one will be notified of changes.");
        }
        super.observe(owner, obj -> dispatchIfPending(observer, obj));
    }

    @Override
    public void setValue(T t) {
        this.pending.set(true);
        super.setValue(t);
    }

    private void dispatchIfPending(Observer<? super T> observer, T t) {
        if (this.pending.compareAndSet(true, false)) {
            observer.onChanged(t);
        }
    }
}
