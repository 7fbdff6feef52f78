/*
 * Holds one coupon's name, type, discount and minimum amount for diffing and serialization.
 * Equality and hashing cover all six fields, so two coupons match only when every value agrees.
 */
package app.promotion

import android.os.Bundle
import diff.DiffItem
import java.io.Serializable

class CouponItem(val couponName: String, val couponType: String, val couponTypeName: String, val discountAmount: Double, val id: String, val limitAmount: Double) :
	DiffItem, Serializable {
	override fun getItemSameId(): String = ""

	/**
	 * No change payload is produced for any pair of items.
	 */
	override fun getChangePayload(other: DiffItem?): Bundle? = null

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is CouponItem) return false

		if (id != other.id) return false
		if (couponName != other.couponName) return false
		if (couponType != other.couponType) return false
		if (couponTypeName != other.couponTypeName) return false
		if (limitAmount != other.limitAmount) return false
		if (discountAmount != other.discountAmount) return false

		return true
	}

	override fun hashCode(): Int {
		// Folds the fields in the order equals compares them, multiplying by 31 at each step;
		// starting from id's hash h, adding couponName gives 31*h plus that name's hash.
		var result = id.hashCode()
		result = 31 * result + couponName.hashCode()
		result = 31 * result + couponType.hashCode()
		result = 31 * result + couponTypeName.hashCode()
		result = 31 * result + limitAmount.hashCode()
		result = 31 * result + discountAmount.hashCode()
		return result
	}

	override fun toString(): String {
		return "CouponItem(id=$id, couponName=$couponName, couponType=$couponType, couponTypeName=$couponTypeName, limitAmount=$limitAmount, discountAmount=$discountAmount)"
	}


}
