/*
 * Rebuilds MapRecordB objects from a Parcel through their Parcel constructor and allocates
 * MapRecordB arrays of a requested size.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class MapRecordBCreator implements Parcelable.Creator {
    @Override
    public final MapRecordB createFromParcel(Parcel it) {
        return new MapRecordB(it);
    }

    @Override
    public final MapRecordB[] newArray(int size) {
        return new MapRecordB[size];
    }
}
