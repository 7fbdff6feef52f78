/*
 * Carries a part's standard name, its code and its category as four strings. It can be passed as a
 * Parcelable or written by Java serialization. For parcelling, writeToParcel and the Parcel
 * constructor must move the fields in the same order.
 */
package app.inquiry11;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A part's standard name with its code and its category; travels inside parcelled part items and
 * serialised inquiry beans.
 */
public class StandardName implements Parcelable, Serializable {

    private String stdName;

    private String stdNameCode;

    private String categoryName;

    private String categoryCode;

    public StandardName(String stdName, String stdNameCode, String categoryName, String categoryCode) {
        this.stdName = stdName;
        this.stdNameCode = stdNameCode;
        this.categoryName = categoryName;
        this.categoryCode = categoryCode;
    }

    /**
     * Reads the strings in the order writeToParcel wrote them: name, code, category name, category
     * code. Changing the order on only one side puts values in the wrong fields without any error.
     */
    protected StandardName(Parcel in) {
        this.stdName = in.readString();
        this.stdNameCode = in.readString();
        this.categoryName = in.readString();
        this.categoryCode = in.readString();
    }

    public String getStdName() {
        return stdName;
    }

    public String getStdNameCode() {
        return stdNameCode;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.stdName);
        dest.writeString(this.stdNameCode);
        dest.writeString(this.categoryName);
        dest.writeString(this.categoryCode);
    }

    /**
     * Android looks up this field by the name CREATOR to rebuild instances, and newArray builds
     * typed arrays.
     */
    public static final Creator<StandardName> CREATOR = new Creator<StandardName>() {
        @Override
        public StandardName createFromParcel(Parcel source) {
            return new StandardName(source);
        }

        @Override
        public StandardName[] newArray(int size) {
            return new StandardName[size];
        }
    };
}
