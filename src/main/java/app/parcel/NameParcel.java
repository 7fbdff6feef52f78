/*
 * Carries one name string through a Parcel, written after the base class's data and read back in
 * the same order.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public class NameParcel extends BaseParcelable {

    public static final Parcelable.Creator CREATOR = new NameParcelCreator();

    public String name;

    public NameParcel() {
        super();
    }

    public NameParcel(Parcel parcel) {
        super(parcel);
        // The name is null after reading if null was written.
        this.name = parcel.readString();
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeString(this.name);
    }
}
