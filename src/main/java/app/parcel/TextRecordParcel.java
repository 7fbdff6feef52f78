/*
 * Carries one text string through a Parcel, written after the base class's data and read back in
 * the same order.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public class TextRecordParcel extends BaseParcelable {

    public static final Parcelable.Creator CREATOR = new TextRecordParcelCreator();

    public String text;

    public TextRecordParcel() {
        super();
    }

    public TextRecordParcel(Parcel parcel) {
        super(parcel);
        // readString gives null when null was written, so text may be null after reading.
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
