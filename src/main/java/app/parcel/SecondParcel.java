package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The record SecondParcelCreator builds: only the base fields.
 */
public class SecondParcel extends BaseParcelable {

    public static final Parcelable.Creator CREATOR = new SecondParcelCreator();

    public SecondParcel() {
    }

    public SecondParcel(Parcel parcel) {
        super(parcel);
    }
}
