/*
 * Rebuilds AltTagsParcel objects through their Parcel constructor, and allocates typed
 * AltTagsParcel arrays of the requested size for the framework.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class AltTagsParcelCreator implements Parcelable.Creator {

    public final AltTagsParcel createFromParcel(Parcel parcel) {
        return new AltTagsParcel(parcel);
    }

    public final AltTagsParcel[] newArray(int i) {
        return new AltTagsParcel[i];
    }
}
