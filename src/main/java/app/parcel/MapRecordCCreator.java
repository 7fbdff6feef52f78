/*
 * Rebuilds ItemTextParcel objects from a Parcel through their Parcel constructor and allocates
 * ItemTextParcel arrays of a requested size.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class MapRecordCCreator implements Parcelable.Creator {
    @Override
    public final ItemTextParcel createFromParcel(Parcel it) {
        return new ItemTextParcel(it);
    }

    @Override
    public final ItemTextParcel[] newArray(int size) {
        return new ItemTextParcel[size];
    }
}
