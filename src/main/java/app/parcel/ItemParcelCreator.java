/*
 * Rebuilds ItemParcel objects through their Parcel constructor, and allocates typed ItemParcel
 * arrays of the requested size.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class ItemParcelCreator implements Parcelable.Creator {

    public final ItemParcel createFromParcel(Parcel parcel) {
        return new ItemParcel(parcel);
    }

    public final ItemParcel[] newArray(int i) {
        return new ItemParcel[i];
    }
}
