/*
 * Carries one text string through a Parcel, written after the base class's data and read back in
 * the same order.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public class LabelParcel extends BaseParcelable {

    public static final Parcelable.Creator CREATOR = new LabelParcelCreator();

    public String text;

    public LabelParcel() {
        super();
    }

    public LabelParcel(Parcel parcel) {
        super(parcel);
        // readString gives null if null was written, so text may be null after reading.
        this.text = parcel.readString();
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeString(this.text);
    }
}
