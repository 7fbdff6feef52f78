/*
 * Carries one text string through a Parcel, written after the base class's data and read back in
 * the same order.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public class SubtitleParcel extends BaseParcelable {

    public static final Parcelable.Creator CREATOR = new SubtitleParcelCreator();

    public String text;

    public SubtitleParcel() {
        super();
    }

    public SubtitleParcel(Parcel parcel) {
        super(parcel);
        // readString yields null when null was written, so text may be null after reading.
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
