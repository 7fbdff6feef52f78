/*
 * Rebuilds BundleParcel objects from a Parcel through their Parcel constructor and allocates
 * BundleParcel arrays of a requested size.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class MapRecordDCreator implements Parcelable.Creator {
    @Override
    public final BundleParcel createFromParcel(Parcel it) {
        return new BundleParcel(it);
    }

    @Override
    public final BundleParcel[] newArray(int size) {
        return new BundleParcel[size];
    }
}
