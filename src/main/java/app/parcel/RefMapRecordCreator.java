/*
 * Rebuilds TextTagsParcel objects from a Parcel through their Parcel constructor and allocates
 * TextTagsParcel arrays of a requested size.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class RefMapRecordCreator implements Parcelable.Creator {
    @Override
    public final TextTagsParcel createFromParcel(Parcel it) {
        return new TextTagsParcel(it);
    }

    @Override
    public final TextTagsParcel[] newArray(int size) {
        return new TextTagsParcel[size];
    }
}
