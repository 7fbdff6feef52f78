/*
 * Rebuilds RefStringRecordB objects from a Parcel through their Parcel constructor and allocates
 * RefStringRecordB arrays of a requested size.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class RefStringRecordBCreator implements Parcelable.Creator {
    @Override
    public final RefStringRecordB createFromParcel(Parcel it) {
        return new RefStringRecordB(it);
    }

    @Override
    public final RefStringRecordB[] newArray(int size) {
        return new RefStringRecordB[size];
    }
}
