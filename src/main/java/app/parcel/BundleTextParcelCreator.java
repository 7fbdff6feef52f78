/*
 * Rebuilds BundleTextParcel instances from a Parcel through their Parcel constructor, and makes
 * typed arrays of the given size.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class BundleTextParcelCreator implements Parcelable.Creator {

    public final BundleTextParcel createFromParcel(Parcel parcel) {
        return new BundleTextParcel(parcel);
    }

    public final BundleTextParcel[] newArray(int i) {
        return new BundleTextParcel[i];
    }
}
