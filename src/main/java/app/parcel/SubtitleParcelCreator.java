/*
 * Rebuilds SubtitleParcel instances from a Parcel through their Parcel constructor, and makes
 * typed arrays of the given size.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class SubtitleParcelCreator implements Parcelable.Creator {

    public final SubtitleParcel createFromParcel(Parcel parcel) {
        return new SubtitleParcel(parcel);
    }

    public final SubtitleParcel[] newArray(int i) {
        return new SubtitleParcel[i];
    }
}
