/*
 * Rebuilds RefOnlyRecord objects from a Parcel through their Parcel constructor and allocates
 * RefOnlyRecord arrays of a requested size.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class RefOnlyRecordCreator implements Parcelable.Creator {
    @Override
    public final RefOnlyRecord createFromParcel(Parcel it) {
        return new RefOnlyRecord(it);
    }

    @Override
    public final RefOnlyRecord[] newArray(int size) {
        return new RefOnlyRecord[size];
    }
}
