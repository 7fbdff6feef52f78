/*
 * Rebuilds RefStringRecord objects from a Parcel through their Parcel constructor and allocates
 * RefStringRecord arrays of a requested size.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class RefStringRecordCreator implements Parcelable.Creator {
    @Override
    public final RefStringRecord createFromParcel(Parcel it) {
        return new RefStringRecord(it);
    }

    @Override
    public final RefStringRecord[] newArray(int size) {
        return new RefStringRecord[size];
    }
}
