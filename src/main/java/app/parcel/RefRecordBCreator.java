/*
 * Rebuilds RefRecordB objects from a Parcel through their Parcel constructor and allocates
 * RefRecordB arrays of a requested size.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class RefRecordBCreator implements Parcelable.Creator {
    @Override
    public final RefRecordB createFromParcel(Parcel it) {
        return new RefRecordB(it);
    }

    @Override
    public final RefRecordB[] newArray(int size) {
        return new RefRecordB[size];
    }
}
