/*
 * Rebuilds BundleRecordC objects from a Parcel through their Parcel constructor and allocates
 * BundleRecordC arrays of a requested size.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class BundleRecordCCreator implements Parcelable.Creator {
    @Override
    public final BundleRecordC createFromParcel(Parcel it) {
        return new BundleRecordC(it);
    }

    @Override
    public final BundleRecordC[] newArray(int size) {
        return new BundleRecordC[size];
    }
}
