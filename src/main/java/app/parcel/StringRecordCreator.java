/*
 * Rebuilds StringRecord objects from a Parcel through their Parcel constructor and allocates
 * StringRecord arrays of a requested size.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class StringRecordCreator implements Parcelable.Creator {
    @Override
    public final StringRecord createFromParcel(Parcel it) {
        return new StringRecord(it);
    }

    @Override
    public final StringRecord[] newArray(int size) {
        return new StringRecord[size];
    }
}
