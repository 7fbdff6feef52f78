/*
 * Sends a ParcelItem reference and a name string through a Parcel after the base class fields. The
 * order is base fields, then ref, then name, and the Parcel constructor follows it.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.model.ParcelItem;

public class RefStringRecordB extends BaseParcelable {

    public static final Parcelable.Creator CREATOR = new RefStringRecordBCreator();

    public String name;

    public ParcelItem ref;


    public RefStringRecordB() {
    }

    public String getName() {
        return name;
    }

    public ParcelItem getRef() {
        return ref;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRef(ParcelItem ref) {
        this.ref = ref;
    }


    public RefStringRecordB(Parcel parcel) {
        super(parcel);
        ref = (ParcelItem) parcel.readParcelable(ParcelItem.class.getClassLoader());
        name = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        // Ref is written before name, and the Parcel constructor reads them in that order, so the
        // two sides must change together.
        parcel.writeParcelable(ref, flags);
        parcel.writeString(name);
    }

}
