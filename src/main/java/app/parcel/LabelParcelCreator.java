/*
 * Rebuilds LabelParcel objects through their Parcel constructor, and allocates typed LabelParcel
 * arrays of the requested size.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class LabelParcelCreator implements Parcelable.Creator {

    public final LabelParcel createFromParcel(Parcel parcel) {
        return new LabelParcel(parcel);
    }

    public final LabelParcel[] newArray(int i) {
        return new LabelParcel[i];
    }
}
