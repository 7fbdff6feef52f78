package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The record FourthParcelCreator builds: only the base fields.
 */
public class FourthParcel extends BaseParcelable {

    public static final Parcelable.Creator CREATOR = new FourthParcelCreator();

    public FourthParcel() {
    }

    public FourthParcel(Parcel parcel) {
        super(parcel);
    }
}
