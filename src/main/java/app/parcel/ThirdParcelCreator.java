/*
 * Rebuilds ThirdParcel objects through their Parcel constructor, and allocates typed ThirdParcel
 * arrays of the requested size for the framework.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class ThirdParcelCreator implements Parcelable.Creator {

    public final ThirdParcel createFromParcel(Parcel parcel) {
        return new ThirdParcel(parcel);
    }

    public final ThirdParcel[] newArray(int i) {
        return new ThirdParcel[i];
    }
}
