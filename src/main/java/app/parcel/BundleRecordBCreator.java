/*
 * Rebuilds BundleRecordB objects from a Parcel through their Parcel constructor and allocates
 * BundleRecordB arrays of a requested size.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class BundleRecordBCreator implements Parcelable.Creator {
    @Override
    public final BundleRecordB createFromParcel(Parcel it) {
        return new BundleRecordB(it);
    }

    @Override
    public final BundleRecordB[] newArray(int size) {
        return new BundleRecordB[size];
    }
}
