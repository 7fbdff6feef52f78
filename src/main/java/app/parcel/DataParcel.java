package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The record DataParcelCreator builds: only the base fields.
 */
public class DataParcel extends BaseParcelable {

    public static final Parcelable.Creator CREATOR = new DataParcelCreator();

    public DataParcel() {
    }

    public DataParcel(Parcel parcel) {
        super(parcel);
    }
}
