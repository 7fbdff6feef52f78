/*
 * Rebuilds RefRecordC objects from a Parcel through their Parcel constructor and allocates
 * RefRecordC arrays of a requested size.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class RefRecordCCreator implements Parcelable.Creator {
    @Override
    public final RefRecordC createFromParcel(Parcel it) {
        return new RefRecordC(it);
    }

    @Override
    public final RefRecordC[] newArray(int size) {
        return new RefRecordC[size];
    }
}
