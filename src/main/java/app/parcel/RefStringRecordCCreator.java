/*
 * Rebuilds RefStringRecordC objects from a Parcel through their Parcel constructor and allocates
 * RefStringRecordC arrays of a requested size.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class RefStringRecordCCreator implements Parcelable.Creator {
    @Override
    public final RefStringRecordC createFromParcel(Parcel it) {
        return new RefStringRecordC(it);
    }

    @Override
    public final RefStringRecordC[] newArray(int size) {
        return new RefStringRecordC[size];
    }
}
