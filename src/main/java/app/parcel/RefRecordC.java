package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The record RefRecordCCreator builds: only the base fields.
 */
public class RefRecordC extends BaseParcelable {

    public static final Parcelable.Creator CREATOR = new RefRecordCCreator();

    public RefRecordC() {
    }

    public RefRecordC(Parcel parcel) {
        super(parcel);
    }
}
