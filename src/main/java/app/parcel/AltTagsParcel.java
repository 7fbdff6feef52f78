package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The record AltTagsParcelCreator builds: only the base fields.
 */
public class AltTagsParcel extends BaseParcelable {

    public static final Parcelable.Creator CREATOR = new AltTagsParcelCreator();

    public AltTagsParcel() {
    }

    public AltTagsParcel(Parcel parcel) {
        super(parcel);
    }
}
