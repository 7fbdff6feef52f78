/*
 * Describes a promotion with an optional coupon list and coverage, code, name, type, display name
 * and source strings, usable as a DiffItem and serializable. Equality and hashing cover all eight
 * fields, and coupons are compared list against list through CouponItem's own equality.
 */
package app.promotion

import android.os.Bundle
import diff.DiffItem
import java.io.Serializable

class Promotion2(val coupons: List<CouponItem>?, val productCoverage: String, val productCoverageName: String, val promotionCode: String, val promotionName: String, val promotionType: String, val showName: String, val source: String) :
	DiffItem, Serializable {
	override fun getItemSameId(): String = ""

	override fun getChangePayload(other: DiffItem?): Bundle? = null

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is Promotion2) return false

		// A null list equals only another null list; two lists match when they have the same size
		// and equal coupons in the same order.
		if (coupons != other.coupons) return false
		if (productCoverage != other.productCoverage) return false
		if (productCoverageName != other.productCoverageName) return false
		if (promotionCode != other.promotionCode) return false
		if (promotionName != other.promotionName) return false
		if (promotionType != other.promotionType) return false
		if (showName != other.showName) return false
		if (source != other.source) return false

		return true
	}

	override fun hashCode(): Int {
		// A null coupon list hashes as 0 before the seven strings are folded in with the factor
		// 31.
		var result = coupons?.hashCode() ?: 0
		result = 31 * result + productCoverage.hashCode()
		result = 31 * result + productCoverageName.hashCode()
		result = 31 * result + promotionCode.hashCode()
		result = 31 * result + promotionName.hashCode()
		result = 31 * result + promotionType.hashCode()
		result = 31 * result + showName.hashCode()
		result = 31 * result + source.hashCode()
		return result
	}

	override fun toString(): String {
		// The printed label is Promotion, not the class name.
		return "Promotion(coupons=$coupons, productCoverage=$productCoverage, productCoverageName=$productCoverageName, promotionCode=$promotionCode, promotionName=$promotionName, promotionType=$promotionType, showName=$showName, source=$source)"
	}


}
