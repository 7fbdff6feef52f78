package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The record SecondDataParcelCreator builds: only the base fields.
 */
public class SecondDataParcel extends BaseParcelable {

    public static final Parcelable.Creator CREATOR = new SecondDataParcelCreator();

    public SecondDataParcel() {
    }

    public SecondDataParcel(Parcel parcel) {
        super(parcel);
    }
}
