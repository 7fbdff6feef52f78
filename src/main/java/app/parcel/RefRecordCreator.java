/*
 * Rebuilds RefRecord objects from a Parcel through their Parcel constructor and allocates
 * RefRecord arrays of a requested size.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class RefRecordCreator implements Parcelable.Creator {
    @Override
    public final RefRecord createFromParcel(Parcel it) {
        return new RefRecord(it);
    }

    @Override
    public final RefRecord[] newArray(int size) {
        return new RefRecord[size];
    }
}
