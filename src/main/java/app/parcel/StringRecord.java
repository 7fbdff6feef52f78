package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The record StringRecordCreator builds: only the base fields.
 */
public class StringRecord extends BaseParcelable {

    public static final Parcelable.Creator CREATOR = new StringRecordCreator();

    public StringRecord() {
    }

    public StringRecord(Parcel parcel) {
        super(parcel);
    }
}
