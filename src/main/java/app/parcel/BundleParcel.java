/*
 * Wraps one Bundle for a Parcel, written after the base class's data. The Parcel constructor reads
 * it back in the same order.
 */
package app.parcel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class BundleParcel extends BaseParcelable {

    public static final Parcelable.Creator CREATOR = new MapRecordDCreator();

    public Bundle bundle;

    public BundleParcel() {
        super();
    }

    public BundleParcel(Parcel parcel) {
        super(parcel);
        // This must come after super(parcel), because writeToParcel writes the bundle only after
        // the base part.
        this.bundle = parcel.readBundle();
    }

    public Bundle getBundle() {
        return this.bundle;
    }

    /**
     * Zero means no special contents such as file descriptors.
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
