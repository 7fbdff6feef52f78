package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The record ThirdParcelCreator builds: only the base fields.
 */
public class ThirdParcel extends BaseParcelable {

    public static final Parcelable.Creator CREATOR = new ThirdParcelCreator();

    public ThirdParcel() {
    }

    public ThirdParcel(Parcel parcel) {
        super(parcel);
    }
}
