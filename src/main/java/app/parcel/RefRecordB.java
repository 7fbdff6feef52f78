package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The record RefRecordBCreator builds: only the base fields.
 */
public class RefRecordB extends BaseParcelable {

    public static final Parcelable.Creator CREATOR = new RefRecordBCreator();

    public RefRecordB() {
    }

    public RefRecordB(Parcel parcel) {
        super(parcel);
    }
}
