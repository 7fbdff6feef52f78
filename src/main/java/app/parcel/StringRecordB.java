package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The record StringRecordBCreator builds: only the base fields.
 */
public class StringRecordB extends BaseParcelable {

    public static final Parcelable.Creator CREATOR = new StringRecordBCreator();

    public StringRecordB() {
    }

    public StringRecordB(Parcel parcel) {
        super(parcel);
    }
}
