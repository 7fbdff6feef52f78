/*
 * Rebuilds TextRecordParcel instances from a Parcel through their Parcel constructor, and makes
 * typed arrays of the given size.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class TextRecordParcelCreator implements Parcelable.Creator {

    public final TextRecordParcel createFromParcel(Parcel parcel) {
        return new TextRecordParcel(parcel);
    }

    public final TextRecordParcel[] newArray(int i) {
        return new TextRecordParcel[i];
    }
}
