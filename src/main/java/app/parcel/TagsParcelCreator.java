/*
 * Rebuilds TagsParcel objects through their Parcel constructor, and allocates typed TagsParcel
 * arrays of the requested size.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class TagsParcelCreator implements Parcelable.Creator {

    public final TagsParcel createFromParcel(Parcel parcel) {
        return new TagsParcel(parcel);
    }

    public final TagsParcel[] newArray(int i) {
        return new TagsParcel[i];
    }
}
