/*
 * Rebuilds PlainRecord objects from a Parcel through their Parcel constructor and allocates
 * PlainRecord arrays of a requested size.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class PlainRecordCreator implements Parcelable.Creator {
    @Override
    public final PlainRecord createFromParcel(Parcel it) {
        return new PlainRecord(it);
    }

    @Override
    public final PlainRecord[] newArray(int size) {
        return new PlainRecord[size];
    }
}
