/*
 * Carries one ParcelItem through a Parcel, written after the base class's data. The Parcel
 * constructor reads it back in that same order.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import app.model.ParcelItem;

public class ItemRecordParcel extends BaseParcelable {

    public static final Parcelable.Creator CREATOR = new ItemRecordParcelCreator();

    public ParcelItem item;

    public ItemRecordParcel() {
        super();
    }

    public ItemRecordParcel(Parcel parcel) {
        super(parcel);
        // ParcelItem's class loader resolves the nested Parcelable's class; if null was written,
        // the read gives back null.
        this.item = (ParcelItem) parcel.readParcelable(ParcelItem.class.getClassLoader());
    }

    public ParcelItem getItem() {
        return this.item;
    }

    public void setItem(ParcelItem parcelItem) {
        this.item = parcelItem;
    }

    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeParcelable(this.item, i);
    }
}
