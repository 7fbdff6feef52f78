/*
 * Carries a Bundle and two strings through a Parcel after the base class's data. writeToParcel and
 * the Parcel constructor share one fixed order: base, bundle, first, second.
 */
package app.parcel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class BundleTextParcel extends BaseParcelable {

    public static final Parcelable.Creator CREATOR = new BundleTextParcelCreator();

    public Bundle bundle;
    public String first;
    public String second;

    public BundleTextParcel() {
        super();
    }

    public BundleTextParcel(Parcel parcel) {
        super(parcel);
        // The reads must match the write order exactly. Both strings are read the same way, so if
        // their order were swapped here, first and second would silently exchange values rather
        // than fail.
        this.bundle = parcel.readBundle();
        this.first = parcel.readString();
        // Either string comes back null if null was written.
        this.second = parcel.readString();
    }

    public String getSecond() {
        return this.second;
    }

    /**
     * Zero declares no file descriptors in the contents.
     */
    public int describeContents() {
        return 0;
    }

    public String getFirst() {
        return this.first;
    }

    public Bundle getBundle() {
        return this.bundle;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeBundle(this.bundle);
        parcel.writeString(this.first);
        parcel.writeString(this.second);
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }
}
