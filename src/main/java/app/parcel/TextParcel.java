/*
 * Carries one text string through a Parcel, written after the base class's data and read back in
 * the same order.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public class TextParcel extends BaseParcelable {

    public static final Parcelable.Creator CREATOR = new RefListRecordCreator();

    public String text;

    public TextParcel() {
        super();
    }

    public TextParcel(Parcel parcel) {
        super(parcel);
        // The text is null after reading if null was written.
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
