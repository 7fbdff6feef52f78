/*
 * Carries one DataItem through a Parcel, written after the base class's data. The Parcel
 * constructor reads it back in that same order.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import app.data.DataItem;

public class DataItemParcel extends BaseParcelable {

    public static final Parcelable.Creator CREATOR = new DataItemParcelCreator();

    public DataItem item;

    public DataItemParcel() {
        super();
    }

    public DataItemParcel(Parcel parcel) {
        super(parcel);
        // DataItem's class loader resolves the nested Parcelable's class; a null item reads back
        // as null.
        this.item = (DataItem) parcel.readParcelable(DataItem.class.getClassLoader());
    }

    public DataItem getItem() {
        return this.item;
    }

    public void setItem(DataItem dataItem) {
        this.item = dataItem;
    }

    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeParcelable(this.item, i);
    }
}
