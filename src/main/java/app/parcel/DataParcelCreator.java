/*
 * Rebuilds DataParcel objects through their Parcel constructor, and allocates typed DataParcel
 * arrays of the requested size for the framework.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class DataParcelCreator implements Parcelable.Creator {

    public final DataParcel createFromParcel(Parcel parcel) {
        return new DataParcel(parcel);
    }

    public final DataParcel[] newArray(int i) {
        return new DataParcel[i];
    }
}
