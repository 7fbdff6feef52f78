/*
 * Rebuilds RefRecord2 objects from a Parcel through their Parcel constructor and allocates
 * RefRecord2 arrays of a requested size.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class RefRecord2Creator implements Parcelable.Creator {
    @Override
    public final RefRecord2 createFromParcel(Parcel it) {
        return new RefRecord2(it);
    }

    @Override
    public final RefRecord2[] newArray(int size) {
        return new RefRecord2[size];
    }
}
