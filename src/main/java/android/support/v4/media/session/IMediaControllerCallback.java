/*
 * Declares the callbacks a media controller receives over Binder, plus an abstract receiving stub
 * that unpacks incoming transactions. A sender writes the interface token and the arguments into a
 * Parcel. onTransact checks the token, reads the arguments in the order they were written and
 * calls the matching abstract method, which a concrete subclass implements. Only the transaction
 * code selects the method, so the codes and the argument order must match whatever writes these
 * parcels.
 */
package android.support.v4.media.session;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.support.v4.media.MediaMetadataCompat;
import android.text.TextUtils;

import java.util.List;

public interface IMediaControllerCallback extends IInterface {

    void h0(boolean enabled) throws RemoteException;

    void P0(String name, Bundle bundle) throws RemoteException;

    void F(Bundle bundle) throws RemoteException;

    void n0(MediaMetadataCompat metadata) throws RemoteException;

    void O0(PlaybackStateCompat state) throws RemoteException;

    void H(List<MediaSessionCompat.QueueItem> queue) throws RemoteException;

    void j0(CharSequence text) throws RemoteException;

    void e(int value) throws RemoteException;

    void D() throws RemoteException;

    void m0() throws RemoteException;

    void u0(int value) throws RemoteException;

    void V(boolean enabled) throws RemoteException;

    void T0(ParcelableVolumeInfo info) throws RemoteException;

    /**
     * Subclasses supply the thirteen callback methods; this class only registers the binder and
     * decodes transactions.
     */
    abstract class  a_3 extends Binder implements IMediaControllerCallback {

        public a_3() {
            // Registering under the descriptor lets queryLocalInterface on this binder return the
            // object itself, so callers in the same process skip parceling.
            this.attachInterface(this, "android.support.v4.media.session.IMediaControllerCallback");
        }

        public IBinder asBinder() {
            // The stub is itself the binder, so it can be passed to writeStrongBinder as it is.
            return this;
        }

        /**
         * None of the handled codes writes to reply, so the sender gets no return value or
         * exception back; returning true marks the code as handled.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // One reserved code is answered by writing the descriptor into reply instead of
            // calling a method; every other code goes through the switch.
            if(code != 1598968902) {
                boolean _result;
                switch(code) {
                    case 1:
                        // Each case calls enforceInterface before reading any argument; it throws
                        // SecurityException if the parcel's token is not this descriptor.
                        data.enforceInterface("android.support.v4.media.session.IMediaControllerCallback");
                        // Nullable objects arrive as an int flag followed by the object. For
                        // example, a string, then flag 1 and a Bundle, yields both values; a
                        // string then flag 0 yields the string and null, and nothing more is read.
                        this.P0(data.readString(), data.readInt() != 0?Bundle.CREATOR.createFromParcel(data):null);
                        return true;
                    case 2:
                        data.enforceInterface("android.support.v4.media.session.IMediaControllerCallback");
                        this.m0();
                        return true;
                    case 3:
                        data.enforceInterface("android.support.v4.media.session.IMediaControllerCallback");
                        this.O0(data.readInt() != 0?PlaybackStateCompat.CREATOR.createFromParcel(data):null);
                        return true;
                    case 4:
                        data.enforceInterface("android.support.v4.media.session.IMediaControllerCallback");
                        this.n0(data.readInt() != 0?MediaMetadataCompat.CREATOR.createFromParcel(data):null);
                        return true;
                    case 5:
                        data.enforceInterface("android.support.v4.media.session.IMediaControllerCallback");
                        // The queue is read with the QueueItem creator, without the separate flag
                        // used for single objects.
                        this.H(data.createTypedArrayList(MediaSessionCompat.QueueItem.CREATOR));
                        return true;
                    case 6:
                        data.enforceInterface("android.support.v4.media.session.IMediaControllerCallback");
                        this.j0(data.readInt() != 0?TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(data):null);
                        return true;
                    case 7:
                        data.enforceInterface("android.support.v4.media.session.IMediaControllerCallback");
                        this.F(data.readInt() != 0?Bundle.CREATOR.createFromParcel(data):null);
                        return true;
                    case 8:
                        data.enforceInterface("android.support.v4.media.session.IMediaControllerCallback");
                        this.T0(data.readInt() != 0?ParcelableVolumeInfo.CREATOR.createFromParcel(data):null);
                        return true;
                    case 9:
                        data.enforceInterface("android.support.v4.media.session.IMediaControllerCallback");
                        this.e(data.readInt());
                        return true;
                    case 10:
                        data.enforceInterface("android.support.v4.media.session.IMediaControllerCallback");
                        // Booleans arrive as an int, and any nonzero value means true, so 1 and -1
                        // both give true and only 0 gives false.
                        _result = data.readInt() != 0;
                        this.h0(_result);
                        return true;
                    case 11:
                        data.enforceInterface("android.support.v4.media.session.IMediaControllerCallback");
                        _result = data.readInt() != 0;
                        this.V(_result);
                        return true;
                    case 12:
                        data.enforceInterface("android.support.v4.media.session.IMediaControllerCallback");
                        this.u0(data.readInt());
                        return true;
                    case 13:
                        data.enforceInterface("android.support.v4.media.session.IMediaControllerCallback");
                        this.D();
                        return true;
                    default:
                        // Codes outside 1 to 13 go to Binder's default handling.
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                reply.writeString("android.support.v4.media.session.IMediaControllerCallback");
                return true;
            }
        }
    }
}
