/*
 * Rebuilds DataItemParcel instances from a Parcel through their Parcel constructor, and makes
 * typed arrays of the given size.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class DataItemParcelCreator implements Parcelable.Creator {

    public final DataItemParcel createFromParcel(Parcel parcel) {
        return new DataItemParcel(parcel);
    }

    public final DataItemParcel[] newArray(int i) {
        return new DataItemParcel[i];
    }
}
