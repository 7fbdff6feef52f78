/*
 * Rebuilds StringPairRecord objects from a Parcel through their Parcel constructor and allocates
 * StringPairRecord arrays of a requested size.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class StringPairRecordCreator implements Parcelable.Creator {
    @Override
    public final StringPairRecord createFromParcel(Parcel it) {
        return new StringPairRecord(it);
    }

    @Override
    public final StringPairRecord[] newArray(int size) {
        return new StringPairRecord[size];
    }
}
