/*
 * Rebuilds MapRecord objects from a Parcel through their Parcel constructor and allocates
 * MapRecord arrays of a requested size.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class MapRecordCreator implements Parcelable.Creator {
    @Override
    public final MapRecord createFromParcel(Parcel it) {
        return new MapRecord(it);
    }

    @Override
    public final MapRecord[] newArray(int size) {
        return new MapRecord[size];
    }
}
