/*
 * Rebuilds ItemRecordParcel instances from a Parcel through their Parcel constructor, and makes
 * typed arrays of the given size.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class ItemRecordParcelCreator implements Parcelable.Creator {

    public final ItemRecordParcel createFromParcel(Parcel parcel) {
        return new ItemRecordParcel(parcel);
    }

    public final ItemRecordParcel[] newArray(int i) {
        return new ItemRecordParcel[i];
    }
}
