/*
 * Rebuilds SecondParcel objects through their Parcel constructor, and allocates typed SecondParcel
 * arrays of the requested size for the framework.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class SecondParcelCreator implements Parcelable.Creator {

    public final SecondParcel createFromParcel(Parcel parcel) {
        return new SecondParcel(parcel);
    }

    public final SecondParcel[] newArray(int i) {
        return new SecondParcel[i];
    }
}
