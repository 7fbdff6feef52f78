package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of the app.parcel records: subclasses write their fields after super.writeToParcel and
 * read them after super(parcel), in the same order.
 */
public class BaseParcelable implements Parcelable {

    public static final Parcelable.Creator CREATOR = new BaseRecordCreator();

    public BaseParcelable() {
    }

    public BaseParcelable(Parcel parcel) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    }
}
