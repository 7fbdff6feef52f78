/*
 * Carries a string array through a Parcel, written after the base class's data and read back in
 * the same order.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public class TagsParcel extends BaseParcelable {

    public static final Parcelable.Creator CREATOR = new TagsParcelCreator();

    public String[] tags;

    public TagsParcel() {
        super();
    }

    public TagsParcel(Parcel parcel) {
        super(parcel);
        // createStringArray allocates a new array of the written length. A null array comes back
        // as null, and an empty one comes back as length zero.
        this.tags = parcel.createStringArray();
    }

    public String[] getTags() {
        return this.tags;
    }

    /**
     * Zero declares no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeStringArray(this.tags);
    }
}
