/*
 * Rebuilds TextParcel objects from a Parcel through their Parcel constructor and allocates
 * TextParcel arrays of a requested size.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class RefListRecordCreator implements Parcelable.Creator {
    @Override
    public final TextParcel createFromParcel(Parcel it) {
        return new TextParcel(it);
    }

    @Override
    public final TextParcel[] newArray(int size) {
        return new TextParcel[size];
    }
}
