/*
 * Declares a one-method session interface and the client side that calls it across processes. a()
 * turns a binder into an IMediaSession, and the nested proxy sends each call to o as transaction 3
 * on the remote binder. A static default instance, read through f(), takes over the call when the
 * transaction reports failure.
 */
package android.support.v4.media.session;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMediaSession extends IInterface {

    void o(IMediaControllerCallback callback) throws RemoteException;

    abstract class  a_2 extends Binder implements IMediaSession {

        public static IMediaSession a(IBinder obj) {
            if(obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("android.support.v4.media.session.IMediaSession");
                // A binder in this process that registered the descriptor is returned as the local
                // object; any other binder is wrapped in a new a_3. A null binder gives null.
                return iin != null && iin instanceof IMediaSession?(IMediaSession)iin:new a_3(obj);
            }
        }

        public static IMediaSession f() {
            return a_3.b;
        }

        public static class a_3 implements IMediaSession {

            public IBinder a;

            /**
             * While this is null, a failed transaction is not redirected and readException runs
             * instead.
             */
            public static IMediaSession b;

            public IBinder asBinder() {
                return this.a;
            }

            public a_3(IBinder remote) {
                this.a = remote;
            }

            @Override
            public void o(IMediaControllerCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("android.support.v4.media.session.IMediaSession");
                    // A null callback is written as a null binder, so the receiver still finds the
                    // slot.
                    _data.writeStrongBinder(callback != null?callback.asBinder():null);
                    // Flags 0 makes the call synchronous, so this thread waits for the reply
                    // parcel.
                    boolean _status = this.a.transact(3, _data, _reply, 0);
                    // Fall back to the default implementation when the remote call fails
                    if(!_status && a_2.f() != null) {
                        a_2.f().o(callback);
                    } else {
                        // Rethrows any exception the remote side wrote into the reply and
                        // otherwise returns normally.
                        _reply.readException();
                    }
                } finally {
                    // Both pooled parcels are recycled even if transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
