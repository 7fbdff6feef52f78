/*
 * Carries one text string through a Parcel after the base class's data, and defaults it to an
 * empty string instead of null.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public class DefaultTextParcel extends BaseParcelable {

    public static final Parcelable.Creator CREATOR = new DefaultTextParcelCreator();

    public String text;

    public DefaultTextParcel() {
        super();
        this.text = "";
    }

    public DefaultTextParcel(Parcel parcel) {
        super(parcel);
        // The empty default is replaced at once by the read value, which is null if null was
        // written.
        this.text = "";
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
