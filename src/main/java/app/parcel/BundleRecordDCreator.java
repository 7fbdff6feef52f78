/*
 * Rebuilds BundleRecordD objects from a Parcel through their Parcel constructor and allocates
 * BundleRecordD arrays of a requested size.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class BundleRecordDCreator implements Parcelable.Creator {
    @Override
    public final BundleRecordD createFromParcel(Parcel it) {
        return new BundleRecordD(it);
    }

    @Override
    public final BundleRecordD[] newArray(int size) {
        return new BundleRecordD[size];
    }
}
