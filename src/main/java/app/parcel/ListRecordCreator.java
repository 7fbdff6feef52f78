/*
 * Rebuilds ListRecord objects from a Parcel through their Parcel constructor and allocates
 * ListRecord arrays of a requested size.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class ListRecordCreator implements Parcelable.Creator {
    @Override
    public final ListRecord createFromParcel(Parcel it) {
        return new ListRecord(it);
    }

    @Override
    public final ListRecord[] newArray(int size) {
        return new ListRecord[size];
    }
}
