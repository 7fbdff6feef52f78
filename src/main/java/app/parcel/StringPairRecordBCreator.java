/*
 * Rebuilds StringPairRecordB objects from a Parcel through their Parcel constructor and allocates
 * StringPairRecordB arrays of a requested size.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class StringPairRecordBCreator implements Parcelable.Creator {
    @Override
    public final StringPairRecordB createFromParcel(Parcel it) {
        return new StringPairRecordB(it);
    }

    @Override
    public final StringPairRecordB[] newArray(int size) {
        return new StringPairRecordB[size];
    }
}
