/*
 * Rebuilds NameParcel objects through their Parcel constructor, and allocates typed NameParcel
 * arrays of the requested size.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class NameParcelCreator implements Parcelable.Creator {

    public final NameParcel createFromParcel(Parcel parcel) {
        return new NameParcel(parcel);
    }

    public final NameParcel[] newArray(int i) {
        return new NameParcel[i];
    }
}
