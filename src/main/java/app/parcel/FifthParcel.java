package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The record FifthParcelCreator builds: only the base fields.
 */
public class FifthParcel extends BaseParcelable {

    public static final Parcelable.Creator CREATOR = new FifthParcelCreator();

    public FifthParcel() {
    }

    public FifthParcel(Parcel parcel) {
        super(parcel);
    }
}
