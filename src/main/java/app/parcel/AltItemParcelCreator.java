/*
 * Rebuilds AltItemParcel objects from a Parcel through their Parcel constructor, and allocates
 * typed AltItemParcel arrays of the requested size.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class AltItemParcelCreator implements Parcelable.Creator {

    public final AltItemParcel createFromParcel(Parcel parcel) {
        return new AltItemParcel(parcel);
    }

    public final AltItemParcel[] newArray(int i) {
        return new AltItemParcel[i];
    }
}
