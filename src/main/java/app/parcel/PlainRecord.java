package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The record PlainRecordCreator builds: only the base fields.
 */
public class PlainRecord extends BaseParcelable {

    public static final Parcelable.Creator CREATOR = new PlainRecordCreator();

    public PlainRecord() {
    }

    public PlainRecord(Parcel parcel) {
        super(parcel);
    }
}
