/*
 * Wraps one Bundle for a Parcel, with the base class's data written first. The Parcel constructor
 * mirrors writeToParcel's order exactly.
 */
package app.parcel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class BundleRecordParcel extends BaseParcelable {

    public static final Parcelable.Creator CREATOR = new BundleRecordParcelCreator();

    public Bundle bundle;

    public BundleRecordParcel() {
        super();
    }

    public BundleRecordParcel(Parcel parcel) {
        super(parcel);
        // Reading before super(parcel) would misalign the stream, since the base part comes first.
        this.bundle = parcel.readBundle();
    }

    public Bundle getBundle() {
        return this.bundle;
    }

    /**
     * Zero declares no file descriptors among the contents.
     */
    public int describeContents() {
        return 0;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeBundle(this.bundle);
    }
}
