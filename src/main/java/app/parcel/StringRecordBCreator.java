/*
 * Rebuilds StringRecordB objects from a Parcel through their Parcel constructor and allocates
 * StringRecordB arrays of a requested size.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class StringRecordBCreator implements Parcelable.Creator {
    @Override
    public final StringRecordB createFromParcel(Parcel it) {
        return new StringRecordB(it);
    }

    @Override
    public final StringRecordB[] newArray(int size) {
        return new StringRecordB[size];
    }
}
