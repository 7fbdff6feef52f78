package app.data;

import android.os.Parcelable;

/**
 * The item DataItemParcel carries; it is only written and read as a Parcelable.
 */
public interface DataItem extends Parcelable {
}
