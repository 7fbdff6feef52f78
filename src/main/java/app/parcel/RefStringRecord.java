/*
 * Sends a ParcelItem reference plus label and tag strings through a Parcel after the base class
 * fields. The stream order is base fields, ref, label, tag in both directions.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.model.ParcelItem;

public class RefStringRecord extends BaseParcelable {

    public static final Parcelable.Creator CREATOR = new RefStringRecordCreator();

    public String label;

    public String tag;

    public ParcelItem ref;


    public RefStringRecord() {
    }

    public String getLabel() {
        return label;
    }

    public String getTag() {
        return tag;
    }

    public ParcelItem getRef() {
        return ref;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setRef(ParcelItem ref) {
        this.ref = ref;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }


    public RefStringRecord(Parcel parcel) {
        super(parcel);
        ref = (ParcelItem) parcel.readParcelable(ParcelItem.class.getClassLoader());
        // Label and tag are both strings, so swapping these two reads would not fail but would
        // exchange their values.
        label = parcel.readString();
        tag = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        // Ref goes first after the base fields, which matches the first read in the Parcel
        // constructor.
        parcel.writeParcelable(ref, flags);
        parcel.writeString(label);
        parcel.writeString(tag);
    }

}
