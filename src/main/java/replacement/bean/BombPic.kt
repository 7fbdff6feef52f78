/*
 * Carries an image URI plus count, part number and position strings, and can travel either as
 * Serializable or as a Parcelable. The Parcel constructor reads the four strings in the same order
 * that writeToParcel writes them, so reordering or adding a field means changing both together.
 */
package replacement.bean

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class BombPic(
    val bombPicUri: String?,
    private val count: String?,
    private val partNumber: String?,
    private val position: String?
) : Serializable, Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bombPicUri)
        parcel.writeString(count)
        parcel.writeString(partNumber)
        parcel.writeString(position)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BombPic> {
        override fun createFromParcel(parcel: Parcel): BombPic {
            return BombPic(parcel)
        }

        override fun newArray(size: Int): Array<BombPic?> {
            return arrayOfNulls(size)
        }
    }
}
