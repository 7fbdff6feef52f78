/*
 * Sends one Bundle through a Parcel after the base class fields, and the Parcel constructor reads
 * them back in the order writeToParcel wrote them.
 */
package app.parcel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class BundleRecordD extends BaseParcelable {

    public static final Parcelable.Creator CREATOR = new BundleRecordDCreator();

    public Bundle data;


    public BundleRecordD() {
    }

    public Bundle getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setData(Bundle data) {
        this.data = data;
    }


    public BundleRecordD(Parcel parcel) {
        super(parcel);
        // Reads the Bundle only after super(parcel), because the base fields come first in the
        // stream.
        data = parcel.readBundle();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeBundle(data);
    }

}
