/*
 * Rebuilds BundleRecord objects from a Parcel through their Parcel constructor and allocates
 * BundleRecord arrays of a requested size.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class BundleRecordCreator implements Parcelable.Creator {
    @Override
    public final BundleRecord createFromParcel(Parcel it) {
        return new BundleRecord(it);
    }

    @Override
    public final BundleRecord[] newArray(int size) {
        return new BundleRecord[size];
    }
}
