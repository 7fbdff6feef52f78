/*
 * Rebuilds RefNameRecord objects from a Parcel through their Parcel constructor and allocates
 * RefNameRecord arrays of a requested size.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class RefNameRecordCreator implements Parcelable.Creator {
    @Override
    public final RefNameRecord createFromParcel(Parcel it) {
        return new RefNameRecord(it);
    }

    @Override
    public final RefNameRecord[] newArray(int size) {
        return new RefNameRecord[size];
    }
}
