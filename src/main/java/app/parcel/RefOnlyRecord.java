/*
 * Sends a single ParcelItem reference through a Parcel after the base class fields, and reads them
 * back in the same order.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.model.ParcelItem;

public class RefOnlyRecord extends BaseParcelable {

    public static final Parcelable.Creator CREATOR = new RefOnlyRecordCreator();

    public ParcelItem ref;


    public ParcelItem getRef() {
        return ref;
    }

    public void setRef(ParcelItem ref) {
        this.ref = ref;
    }


    public RefOnlyRecord() {
    }

    public RefOnlyRecord(Parcel parcel) {
        super(parcel);
        // The ParcelItem class loader lets readParcelable find that type when it rebuilds ref.
        ref = (ParcelItem) parcel.readParcelable(ParcelItem.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeParcelable(ref, flags);
    }

}
