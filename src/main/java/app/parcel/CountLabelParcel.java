/*
 * Carries an int count and a string label through a Parcel after the base class's data. The Parcel
 * constructor reads them in the order writeToParcel writes them: count, then label.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public class CountLabelParcel extends BaseParcelable {

    public static final Parcelable.Creator CREATOR = new CountLabelParcelCreator();

    public int count;
    public String label;

    public CountLabelParcel() {
        super();
    }

    public CountLabelParcel(Parcel parcel) {
        super(parcel);
        // The int is read before the string to mirror writeToParcel. If the order differed, the
        // label's bytes would be taken as the count and the stream would be misparsed.
        this.count = parcel.readInt();
        this.label = parcel.readString();
    }

    public String getLabel() {
        return this.label;
    }

    /**
     * Zero declares no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public int getCount() {
        return this.count;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeInt(this.count);
        parcel.writeString(this.label);
    }
}
