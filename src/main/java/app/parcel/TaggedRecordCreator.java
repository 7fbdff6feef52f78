/*
 * Rebuilds TaggedRecord objects from a Parcel through their Parcel constructor and allocates
 * TaggedRecord arrays of a requested size.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class TaggedRecordCreator implements Parcelable.Creator {
    @Override
    public final TaggedRecord createFromParcel(Parcel it) {
        return new TaggedRecord(it);
    }

    @Override
    public final TaggedRecord[] newArray(int size) {
        return new TaggedRecord[size];
    }
}
