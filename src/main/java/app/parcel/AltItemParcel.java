/*
 * Carries one ParcelItem through an Android Parcel on top of whatever BaseParcelable writes. The
 * Parcel constructor must read the same fields in the same order that writeToParcel writes them:
 * the base part first, then the item.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import app.model.ParcelItem;

public class AltItemParcel extends BaseParcelable {

    public static final Parcelable.Creator CREATOR = new AltItemParcelCreator();

    public ParcelItem item;

    public AltItemParcel() {
        super();
    }

    public AltItemParcel(Parcel parcel) {
        super(parcel);
        // ParcelItem's class loader lets the nested Parcelable's class be resolved; if null was
        // written, the read gives back null.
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
