/*
 * Sends a ParcelItem reference and a HashMap through a Parcel after the base class fields. The
 * Parcel constructor reads the base fields, then ref, then map, which mirrors writeToParcel.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

import app.model.ParcelItem;

public class MapRecord extends BaseParcelable {

    public static final Parcelable.Creator CREATOR = new MapRecordCreator();

    public ParcelItem ref;

    public HashMap map;


    public ParcelItem getRef() {
        return ref;
    }

    public Map getMap() {
        return map;
    }

    public void setRef(ParcelItem ref) {
        this.ref = ref;
    }

    public void setMap(HashMap map) {
        this.map = map;
    }


    public MapRecord() {
    }

    public MapRecord(Parcel parcel) {
        super(parcel);
        // Swapping this read with the map read would misalign the stream, because writeToParcel
        // writes ref before the map.
        ref = (ParcelItem) parcel.readParcelable(ParcelItem.class.getClassLoader());
        map = parcel.readHashMap(HashMap.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeParcelable(ref, flags);
        parcel.writeMap(map);
    }

}
