/*
 * Sends two strings, first and then second, through a Parcel after the base class fields, and
 * reads them back in that order.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public class StringPairRecordB extends BaseParcelable {

    public static final Parcelable.Creator CREATOR = new StringPairRecordBCreator();

    public String first;

    public String second;


    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public void setSecond(String second) {
        this.second = second;
    }


    public StringPairRecordB() {
    }

    public StringPairRecordB(Parcel parcel) {
        super(parcel);
        // Both values are strings, so reading them in the opposite order would silently swap them
        // instead of failing.
        first = parcel.readString();
        second = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(first);
        parcel.writeString(second);
    }

}
