/*
 * Sends one Bundle through a Parcel after the base class fields, and reads them back in the order
 * writeToParcel wrote them.
 */
package app.parcel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class BundleRecordB extends BaseParcelable {

    public static final Parcelable.Creator CREATOR = new BundleRecordBCreator();

    public Bundle data;


    public BundleRecordB() {
    }

    public Bundle getData() {
        return data;
    }

    public void setData(Bundle data) {
        this.data = data;
    }


    public BundleRecordB(Parcel parcel) {
        super(parcel);
        // Follows super(parcel) because the base fields come before the Bundle in the stream.
        data = parcel.readBundle();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeBundle(data);
    }

}
