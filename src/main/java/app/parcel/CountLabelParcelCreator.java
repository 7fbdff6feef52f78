/*
 * Rebuilds CountLabelParcel instances from a Parcel through their Parcel constructor, and makes
 * typed arrays of the given size.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class CountLabelParcelCreator implements Parcelable.Creator {

    public final CountLabelParcel createFromParcel(Parcel parcel) {
        return new CountLabelParcel(parcel);
    }

    public final CountLabelParcel[] newArray(int i) {
        return new CountLabelParcel[i];
    }
}
