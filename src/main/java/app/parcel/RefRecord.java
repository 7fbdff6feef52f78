/*
 * Sends one ParcelItem reference through a Parcel after the base class fields, and reads them back
 * in that order.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.model.ParcelItem;

public class RefRecord extends BaseParcelable {

    public static final Parcelable.Creator CREATOR = new RefRecordCreator();

    public ParcelItem ref;


    public ParcelItem getRef() {
        return ref;
    }

    public void setRef(ParcelItem ref) {
        this.ref = ref;
    }


    public RefRecord() {
    }

    public RefRecord(Parcel parcel) {
        super(parcel);
        // Comes after super(parcel) because ref follows the base fields in the stream.
        ref = (ParcelItem) parcel.readParcelable(ParcelItem.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeParcelable(ref, flags);
    }

}
