/*
 * Carries a text string and a string array through a Parcel after the base class's data. The
 * Parcel constructor must read them in writeToParcel's order: base, text, tags.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public class TextTagsParcel extends BaseParcelable {

    public static final Parcelable.Creator CREATOR = new RefMapRecordCreator();

    public String text;
    public String[] tags;

    public TextTagsParcel() {
        super();
    }

    public TextTagsParcel(Parcel parcel) {
        super(parcel);
        this.text = parcel.readString();
        // The string is read before the array to mirror the write order. The array comes back
        // freshly allocated at the written length, or null if null was written.
        this.tags = parcel.createStringArray();
    }

    public String getText() {
        return this.text;
    }

    /**
     * Zero declares no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public String[] getTags() {
        return this.tags;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeString(this.text);
        parcel.writeStringArray(this.tags);
    }
}
