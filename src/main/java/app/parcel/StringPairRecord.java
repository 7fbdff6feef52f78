/*
 * Sends two strings, first and then second, through a Parcel after the base class fields.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public class StringPairRecord extends BaseParcelable {

    public static final Parcelable.Creator CREATOR = new StringPairRecordCreator();

    public String second;

    public String first;


    public String getSecond() {
        return second;
    }

    public String getFirst() {
        return first;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public void setFirst(String first) {
        this.first = first;
    }


    public StringPairRecord() {
    }


    public StringPairRecord(Parcel parcel) {
        super(parcel);
        // The stream holds first before second, whatever order the fields are declared in.
        // Reversing these reads would swap the two values without any error.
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
