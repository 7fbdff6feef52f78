/*
 * Rebuilds BundleRecordA objects from a Parcel through their Parcel constructor and allocates
 * BundleRecordA arrays of a requested size.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class BundleRecordACreator implements Parcelable.Creator {
    @Override
    public final BundleRecordA createFromParcel(Parcel it) {
        return new BundleRecordA(it);
    }

    @Override
    public final BundleRecordA[] newArray(int size) {
        return new BundleRecordA[size];
    }
}
