/*
 * Rebuilds FourthParcel objects through their Parcel constructor, and allocates typed FourthParcel
 * arrays of the requested size for the framework.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class FourthParcelCreator implements Parcelable.Creator {

    public final FourthParcel createFromParcel(Parcel parcel) {
        return new FourthParcel(parcel);
    }

    public final FourthParcel[] newArray(int i) {
        return new FourthParcel[i];
    }
}
