/*
 * Sends a ParcelItem reference and three strings (tag, label, note) through a Parcel after the
 * base class fields. writeToParcel and the Parcel constructor both use the order base fields, ref,
 * tag, label, note.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.model.ParcelItem;

public class TaggedRecord extends BaseParcelable {

    public static final Parcelable.Creator CREATOR = new TaggedRecordCreator();

    public ParcelItem ref;

    /**
     * The "0" default holds only for records built with the no-argument constructor. The Parcel
     * constructor replaces it with whatever value was written.
     */
    public String tag = "0";

    public String label;

    public String note;


    public String getLabel() {
        return label;
    }

    public ParcelItem getRef() {
        return ref;
    }

    public String getTag() {
        return tag;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }


    public TaggedRecord() {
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


    public TaggedRecord(Parcel parcel) {
        super(parcel);
        ref = (ParcelItem) parcel.readParcelable(ParcelItem.class.getClassLoader());
        // The three string reads cannot tell their values apart, so their order must match
        // writeToParcel exactly.
        tag = parcel.readString();
        label = parcel.readString();
        note = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeParcelable(ref, flags);
        parcel.writeString(tag);
        parcel.writeString(label);
        parcel.writeString(note);
    }

}
