/*
 * Rebuilds BundleRecordParcel instances from a Parcel through their Parcel constructor, and makes
 * typed arrays of the given size.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class BundleRecordParcelCreator implements Parcelable.Creator {

    public final BundleRecordParcel createFromParcel(Parcel parcel) {
        return new BundleRecordParcel(parcel);
    }

    public final BundleRecordParcel[] newArray(int i) {
        return new BundleRecordParcel[i];
    }
}
