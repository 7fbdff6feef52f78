/*
 * Sends a List through a Parcel after the base class fields, and reads them back in the order they
 * were written.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ListRecord extends BaseParcelable {

    public static final Parcelable.Creator CREATOR = new ListRecordCreator();

    public List items;


    public List getItems() {
        return items;
    }

    public void setItems(List items) {
        this.items = items;
    }


    public ListRecord() {
    }

    public ListRecord(Parcel parcel) {
        super(parcel);
        // readList adds into the list it is given, so an empty ArrayList is made first, and
        // elements are resolved with this class's loader.
        items = new ArrayList();
        parcel.readList(items, ListRecord.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeList(items);
    }

}
