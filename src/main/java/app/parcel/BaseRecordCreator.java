/*
 * Rebuilds BaseParcelable objects from a Parcel through their Parcel constructor and allocates
 * BaseParcelable arrays of a requested size.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class BaseRecordCreator implements Parcelable.Creator {
    @Override
    public final BaseParcelable createFromParcel(Parcel it) {
        return new BaseParcelable(it);
    }

    @Override
    public final BaseParcelable[] newArray(int size) {
        return new BaseParcelable[size];
    }
}
