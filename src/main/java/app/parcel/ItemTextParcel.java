/*
 * Carries a ParcelItem and a text string through a Parcel after the base class's data. The Parcel
 * constructor must read them in writeToParcel's order: base, item, text.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import app.model.ParcelItem;

public class ItemTextParcel extends BaseParcelable {

    public static final Parcelable.Creator CREATOR = new MapRecordCCreator();

    public ParcelItem item;
    public String text;

    public ItemTextParcel() {
        super();
    }

    public ItemTextParcel(Parcel parcel) {
        super(parcel);
        // The item is read first with ParcelItem's class loader, so that its nested class can be
        // resolved. Only after the item's bytes are consumed does the text that follows them line
        // up.
        this.item = (ParcelItem) parcel.readParcelable(ParcelItem.class.getClassLoader());
        // The text is null if null was written.
        this.text = parcel.readString();
    }

    public ParcelItem getItem() {
        return this.item;
    }

    public String getText() {
        return this.text;
    }

    public void setItem(ParcelItem parcelItem) {
        this.item = parcelItem;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeParcelable(this.item, i);
        parcel.writeString(this.text);
    }
}
