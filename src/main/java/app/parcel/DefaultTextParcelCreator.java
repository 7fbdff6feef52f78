/*
 * Rebuilds DefaultTextParcel instances from a Parcel through their Parcel constructor, and makes
 * typed arrays of the given size.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class DefaultTextParcelCreator implements Parcelable.Creator {

    public final DefaultTextParcel createFromParcel(Parcel parcel) {
        return new DefaultTextParcel(parcel);
    }

    public final DefaultTextParcel[] newArray(int i) {
        return new DefaultTextParcel[i];
    }
}
