package app.model;

import android.os.Parcelable;

/**
 * An item the app.parcel records carry; they only write and read it as a Parcelable.
 */
public interface ParcelItem extends Parcelable {
}
