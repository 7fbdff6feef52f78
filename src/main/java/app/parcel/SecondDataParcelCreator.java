/*
 * Rebuilds SecondDataParcel instances through their Parcel constructor, and makes typed arrays of
 * the given size for the framework.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class SecondDataParcelCreator implements Parcelable.Creator {

    public final SecondDataParcel createFromParcel(Parcel parcel) {
        return new SecondDataParcel(parcel);
    }

    public final SecondDataParcel[] newArray(int i) {
        return new SecondDataParcel[i];
    }
}
