/*
 * Rebuilds FifthParcel objects through their Parcel constructor, and allocates typed FifthParcel
 * arrays of the requested size for the framework.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class FifthParcelCreator implements Parcelable.Creator {

    public final FifthParcel createFromParcel(Parcel parcel) {
        return new FifthParcel(parcel);
    }

    public final FifthParcel[] newArray(int i) {
        return new FifthParcel[i];
    }
}
