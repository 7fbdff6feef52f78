/*
 * Models a supplier quotation as three nullable lists (quote stores, user needs and OE results)
 * and serves them through the CECQuotationResultBaseBean overrides. originNeedNames joins the
 * needs' needsName values with commas. updateBombList pairs each OE result with a BombPicBean by
 * its part number and writes the match into the result. Every class here writes equals, hashCode
 * and toString by hand over its constructor properties only, so body properties and base-class
 * state take no part in equality, hashing or printing. Equality goes deep: a quotation compares
 * its lists, a QuoteStore its needs, a Need its oeResults and an OeResult its quoteResults,
 * element by element in order.
 */
package com.velrovex.inquiry.tabs.fragment.bean

import android.net.Uri
import com.velrovex.base.util.StringUtils3
import com.velrovex.inquiry.quotation.bean.BombPicsBean
import com.velrovex.inquiry.tabs.bean.CECNeedBaseBean
import com.velrovex.inquiry.tabs.bean.CECOeResultBaseBean
import com.velrovex.inquiry.tabs.bean.CECQuotationResultBaseBean
import com.velrovex.inquiry.tabs.bean.CECQuoteResultsBaseBean
import com.velrovex.inquiry.tabs.bean.CECQuoteStoreBaseBean

/**
 * The three lists are mutable, nullable vars, and null and empty are separate states.
 * originNeedNames treats the two alike, and inquiryQuoteStores turns null into a new list. equals,
 * however, treats a null list and an empty list as different, so two beans that print the same
 * names can still be unequal.
 */
data class CECSupplierQuotationBean(
        var quoteStores: MutableList<QuoteStore>? = null,
        var needs: MutableList<Need>? = null,
        var oeResults: List<OeResult>? = null
) : CECQuotationResultBaseBean() {
    /**
     * 用户需求名称集合
     *
     * @return String
     */
    override val originNeedNames: String
        get() {
            // A null list and an empty list both return the string form of Uri.EMPTY, so a caller
            // cannot tell these two cases apart from the returned value.
            if (needs == null) {
                // 令需求名称为空
                return Uri.EMPTY.toString()
            }
            // needs was found non-null just above, so in this path the !! only restates what the
            // first branch already established.
            if (needs?.isEmpty()!!) {
                // 令需求名称为空
                return Uri.EMPTY.toString()
            }
            // The size is read once, and the separator test in the loop compares each index
            // against this fixed count.
            val number = needs!!.size
            val names = StringBuilder()
            // needs is walked in list order, so the joined string keeps that order and repeats any
            // duplicate names.
            for ((index, need) in needs!!.withIndex()) {
                names.append(need.needsName)
                // A comma follows every need except the last. Example: with names A, B and C, the
                // indexes 0 and 1 are below 2 and get a comma, giving "A,B,C". A single need "A"
                // has index 0, which is not below 0, so the result is "A".
                if (index < number - 1) {
                    names.append(",")
                }
            }
            // When at least one need is present, the result never ends in a comma.
            return names.toString()
        }

    /**
     * Returns an empty list unless both the map and oeResults pass their non-empty checks.
     * Otherwise it returns a list, possibly empty, of the oeResults whose part number matched a key. Each
     * matched result also gets bombPicBean set in place. Unmatched results keep whatever
     * bombPicBean they already had.
     */
    override fun updateBombList(bombPicsBeans: Map<String, BombPicsBean.BombPicBean>?): List<CECOeResultBaseBean?> {
        // When either StringUtils3 check fails, control drops to the final return and no result's
        // bombPicBean is written.
        if (StringUtils3.isNotEmptyMap(bombPicsBeans) && StringUtils3.isNotEmptyList(this.oeResults)) {
            // This is a new list, so changing it does not change oeResults. Its elements are the
            // same OeResult objects held by this bean, though.
            val results = arrayListOf<CECOeResultBaseBean>()
            for (result in this.oeResults!!) {
                val partNum = result.partsNum
                // A result whose partsNum fails this check is skipped and is not added, even if
                // the map holds a matching key.
                if (StringUtils3.isNotEmptyString(partNum)) {
                    // Each single space in partsNum is replaced by Uri.EMPTY's string form before
                    // the lookup. Other whitespace characters are left as they are, and the lookup
                    // needs an exact string match on the resulting key.
                    val bean = bombPicsBeans!![partNum!!.replace(oldValue = " ", newValue = Uri.EMPTY.toString(), ignoreCase = false)]
                    if (bean != null) {
                        // bombPicBean is not among the fields that OeResult.equals and hashCode
                        // read. Writing it here therefore leaves the result's equality and hash
                        // unchanged.
                        result.bombPicBean = bean
                        results.add(result)
                    }
                }
            }
            // The order follows oeResults. When several results map to the same key, each is
            // listed, and they all hold the same BombPicBean instance.
            return results
        }
        return emptyList()
    }

    /**
     * 该询价单的报价商家集合
     *
     * @return MutableList<QuoteStore>
     */
    override val inquiryQuoteStores: MutableList<QuoteStore>
        // This is the bean's own list, not a copy. Changes made by callers show up in this bean
        // and in its equals and hashCode. Without stores it is a fresh empty list.
        get() = this.quoteStores ?: mutableListOf()

    /**
     * 用户需求集合
     *
     * @return MutableList<Need>
     */
    override val userNeeds: MutableList<Need>?
        get() = this.needs

    /**
     * Folds the same three lists that equals compares, multiplying by 31 at each step. A null list
     * contributes 0 through Kotlin's nullable hashCode. List hashes depend on their elements, so
     * editing a list's contents after storing this bean in a hash-based set or map changes its
     * hash.
     */
    override fun hashCode(): Int {
        var result = quoteStores.hashCode()
        result = 31 * result + needs.hashCode()
        result = 31 * result + oeResults.hashCode()
        return result
    }

    /**
     * Compares only the three lists, each with ==. For lists this means the same size and equal
     * elements in the same order. Nothing held in CECQuotationResultBaseBean is compared.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is CECSupplierQuotationBean) {
            return false
        }

        // QuoteStore.equals is reached through this list comparison and is applied element by
        // element.
        if (quoteStores != other.quoteStores) {
            return false
        }
        if (needs != other.needs) {
            return false
        }
        if (oeResults != other.oeResults) {
            return false
        }

        return true
    }

    /**
     * Each list prints through its elements' own toString, so nested QuoteStore, Need and OeResult
     * text appears inline. Example: empty needs with the other two lists null prints as
     * CECSupplierQuotationBean(quoteStores=null, needs=[], oeResults=null).
     */
    override fun toString(): String {
        val builder = StringBuilder()
        builder.append("CECSupplierQuotationBean(")
        builder.append("quoteStores=$quoteStores, ")
        builder.append("needs=$needs, ")
        builder.append("oeResults=$oeResults")
        builder.append(")")
        return builder.toString()
    }

    /**
     * One quoting store within the quotation. Numbers default to zero and booleans to false,
     * except isOnline, which defaults to true, so a store built with no arguments counts as
     * online. needs holds this store's own Need objects, separate from the quotation's needs list.
     */
    data class QuoteStore(
            var storeFlag: String? = null,
            var couponMessage: String? = null,
            var departure: String? = null,
            var departureId: String? = null,
            var distance: Double = 0.0,
            var expiredDate: Long = 0,
            var invoiceSupport: String? = null,
            var invoiceTypeSupport: String? = null,
            var invoiceType: String? = null,
            var isBoschProxySupplier: Boolean = false,
            var isBoshAuthorizationSupplier: Boolean = false,
            var packageInfoShow: String = "",
            var isBuy: Boolean = false,
            var isExclusiveSupplier: Boolean = false,
            var isExpired: Boolean = false,
            var isHasMultipleFacility: Boolean = false,
            var isItemInvoiceFlag: Boolean = false,
            var isPriceType: Boolean = false,
            var isReceiveWholeOrder: Boolean = false,
            var isStoreWeekDay: Boolean = false,
            var isWholeFinishGood: Boolean = false,
            var isWholeOrderQuote: Boolean = false,
            var isWholeStockOutOrder: Boolean = false,
            var nextWorkDate: Long = 0,
            var quoteQualities: MutableList<String>? = null,
            var cutOffTimes: MutableList<String>? = null,
            var quoteSatisfactionRate: Float = 0f,
            var quoteUser: String? = null,
            var quotedUserId: String? = null,
            var storeTotalScore: Float = 0f,
            var taxRate: Float = 0f,
            var needs: MutableList<Need>? = null,
            var userNeedsCount: Int = 0,
            var is4SGuarantee: Boolean = false,
            var todayIsWeekday: Boolean = false,
            var nextWeekdayDesc: String = "",
            var isOnline: Boolean = true,
            var levelValue: Int = 0,
            var comment: String = "",
            var remainingTime: String = "",
            var storeDescription: String = "",
            var storeHolidayDesc: String? = null,

            var resolvedTotalCount: Int = 0,
            var resolvedQuotedCount: Int = 0,
            var resolvedOutOfStockCount: Int = 0,
            var resolvedDistributedCount: Int = 0,
            var supplierAddResolvedCount: Int = 0,

            var isAllResolvedQuotedFlag: Boolean = false,
            var isAllResolvedOutOfStockFlag: Boolean = false,
            var isSupplementResourceItem: Boolean = false
    ) : CECQuoteStoreBaseBean() {
        // Declared in the body rather than the constructor, so it is left out of equals, hashCode,
        // toString and componentN. copy() returns a store whose quotaDesc is back at its default.
        var quotaDesc: String = ""

        // Checks every constructor property in declaration order and returns false at the first
        // difference. quotaDesc and base-class state are not compared. These hand-written methods
        // replace the data-class ones, so a new constructor property must be added here, in
        // hashCode and in toString.
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is QuoteStore) {
                return false
            }
            if (storeFlag != other.storeFlag) {
                return false
            }
            if (couponMessage != other.couponMessage) {
                return false
            }
            if (departure != other.departure) {
                return false
            }
            if (departureId != other.departureId) {
                return false
            }
            // Double and Float fields are compared with compareTo, which orders values like
            // Double.compare. Under that order NaN equals NaN and 0.0 differs from -0.0, which
            // matches how their hashCode values behave.
            if (distance.compareTo(other.distance) != 0) {
                return false
            }
            if (expiredDate != other.expiredDate) {
                return false
            }
            if (invoiceSupport != other.invoiceSupport) {
                return false
            }
            if (invoiceTypeSupport != other.invoiceTypeSupport) {
                return false
            }
            if (invoiceType != other.invoiceType) {
                return false
            }
            if (isBoschProxySupplier != other.isBoschProxySupplier) {
                return false
            }
            if (isBoshAuthorizationSupplier != other.isBoshAuthorizationSupplier) {
                return false
            }
            if (packageInfoShow != other.packageInfoShow) {
                return false
            }
            if (isBuy != other.isBuy) {
                return false
            }
            if (isExclusiveSupplier != other.isExclusiveSupplier) {
                return false
            }
            if (isExpired != other.isExpired) {
                return false
            }
            if (isHasMultipleFacility != other.isHasMultipleFacility) {
                return false
            }
            if (isItemInvoiceFlag != other.isItemInvoiceFlag) {
                return false
            }
            if (isPriceType != other.isPriceType) {
                return false
            }
            if (isReceiveWholeOrder != other.isReceiveWholeOrder) {
                return false
            }
            if (isStoreWeekDay != other.isStoreWeekDay) {
                return false
            }
            if (isWholeFinishGood != other.isWholeFinishGood) {
                return false
            }
            if (isWholeOrderQuote != other.isWholeOrderQuote) {
                return false
            }
            if (isWholeStockOutOrder != other.isWholeStockOutOrder) {
                return false
            }
            if (nextWorkDate != other.nextWorkDate) {
                return false
            }
            // List fields compare element by element in order, and a null list never equals an
            // empty one.
            if (quoteQualities != other.quoteQualities) {
                return false
            }
            if (cutOffTimes != other.cutOffTimes) {
                return false
            }
            // Like distance, quoteSatisfactionRate, storeTotalScore and taxRate are compared with
            // compareTo rather than ==.
            if (quoteSatisfactionRate.compareTo(other.quoteSatisfactionRate) != 0) {
                return false
            }
            if (quoteUser != other.quoteUser) {
                return false
            }
            if (quotedUserId != other.quotedUserId) {
                return false
            }
            if (storeTotalScore.compareTo(other.storeTotalScore) != 0) {
                return false
            }
            if (taxRate.compareTo(other.taxRate) != 0) {
                return false
            }
            // needs holds Need objects, so this check recurses into Need.equals. Through Need it
            // also reaches OeResult and StoreQuoteResult.
            if (needs != other.needs) {
                return false
            }
            if (userNeedsCount != other.userNeedsCount) {
                return false
            }
            if (is4SGuarantee != other.is4SGuarantee) {
                return false
            }
            if (todayIsWeekday != other.todayIsWeekday) {
                return false
            }
            if (nextWeekdayDesc != other.nextWeekdayDesc) {
                return false
            }
            if (isOnline != other.isOnline) {
                return false
            }
            if (levelValue != other.levelValue) {
                return false
            }
            if (comment != other.comment) {
                return false
            }
            if (remainingTime != other.remainingTime) {
                return false
            }
            if (storeDescription != other.storeDescription) {
                return false
            }
            if (storeHolidayDesc != other.storeHolidayDesc) {
                return false
            }
            if (resolvedTotalCount != other.resolvedTotalCount) {
                return false
            }
            if (resolvedQuotedCount != other.resolvedQuotedCount) {
                return false
            }
            if (resolvedOutOfStockCount != other.resolvedOutOfStockCount) {
                return false
            }
            if (resolvedDistributedCount != other.resolvedDistributedCount) {
                return false
            }
            if (supplierAddResolvedCount != other.supplierAddResolvedCount) {
                return false
            }
            if (isAllResolvedQuotedFlag != other.isAllResolvedQuotedFlag) {
                return false
            }
            if (isAllResolvedOutOfStockFlag != other.isAllResolvedOutOfStockFlag) {
                return false
            }
            if (isSupplementResourceItem != other.isSupplementResourceItem) {
                return false
            }

            return true
        }

        // Folds every constructor property with factor 31, in the same order that equals checks
        // them, so equal stores hash alike. Booleans add 1 or 0, and nulls add 0 through either ?:
        // 0 or Kotlin's nullable hashCode. Int arithmetic wraps on overflow.
        override fun hashCode(): Int {
            // Example: if storeFlag is null, result starts at 0. A couponMessage whose hash is h
            // then gives 31 * 0 + h = h.
            var result = storeFlag.hashCode()
            result = 31 * result + couponMessage.hashCode()
            result = 31 * result + departure.hashCode()
            result = 31 * result + departureId.hashCode()
            result = 31 * result + distance.hashCode()
            result = 31 * result + expiredDate.hashCode()
            result = 31 * result + invoiceSupport.hashCode()
            result = 31 * result + invoiceTypeSupport.hashCode()
            result = 31 * result + invoiceType.hashCode()
            result = 31 * result + (if (isBoschProxySupplier) 1 else 0)
            result = 31 * result + (if (isBoshAuthorizationSupplier) 1 else 0)
            result = 31 * result + packageInfoShow.hashCode()
            result = 31 * result + (if (isBuy) 1 else 0)
            result = 31 * result + (if (isExclusiveSupplier) 1 else 0)
            result = 31 * result + (if (isExpired) 1 else 0)
            result = 31 * result + (if (isHasMultipleFacility) 1 else 0)
            result = 31 * result + (if (isItemInvoiceFlag) 1 else 0)
            result = 31 * result + (if (isPriceType) 1 else 0)
            result = 31 * result + (if (isReceiveWholeOrder) 1 else 0)
            result = 31 * result + (if (isStoreWeekDay) 1 else 0)
            result = 31 * result + (if (isWholeFinishGood) 1 else 0)
            result = 31 * result + (if (isWholeOrderQuote) 1 else 0)
            result = 31 * result + (if (isWholeStockOutOrder) 1 else 0)
            result = 31 * result + nextWorkDate.hashCode()
            // The explicit ?: 0 gives the same value that the nullable hashCode extension gives
            // for null, so the two styles in this method agree.
            result = 31 * result + (quoteQualities?.hashCode()
                    ?: 0)
            result = 31 * result + (cutOffTimes?.hashCode()
                    ?: 0)
            result = 31 * result + quoteSatisfactionRate.hashCode()
            result = 31 * result + (quoteUser?.hashCode()
                    ?: 0)
            result = 31 * result + (quotedUserId?.hashCode()
                    ?: 0)
            result = 31 * result + storeTotalScore.hashCode()
            result = 31 * result + taxRate.hashCode()
            result = 31 * result + (needs?.hashCode()
                    ?: 0)
            // Some Int counts are added directly, and others call hashCode(). Int.hashCode()
            // returns the value itself, so both styles produce the same number.
            result = 31 * result + userNeedsCount
            result = 31 * result + (if (is4SGuarantee) 1 else 0)
            result = 31 * result + (if (todayIsWeekday) 1 else 0)
            result = 31 * result + nextWeekdayDesc.hashCode()
            result = 31 * result + (if (isOnline) 1 else 0)
            result = 31 * result + levelValue
            result = 31 * result + comment.hashCode()
            result = 31 * result + remainingTime.hashCode()
            result = 31 * result + (storeDescription.hashCode())
            result = 31 * result + (storeHolidayDesc.hashCode())
            result = 31 * result + resolvedTotalCount.hashCode()
            result = 31 * result + resolvedQuotedCount.hashCode()
            result = 31 * result + resolvedOutOfStockCount.hashCode()
            result = 31 * result + resolvedDistributedCount.hashCode()
            result = 31 * result + supplierAddResolvedCount.hashCode()
            result = 31 * result + (if (isAllResolvedQuotedFlag) 1 else 0)
            result = 31 * result + (if (isAllResolvedOutOfStockFlag) 1 else 0)
            result = 31 * result + (if (isSupplementResourceItem) 1 else 0)
            return result
        }

        // Prints every constructor property in declaration order as name=value, with null values
        // shown as null. quotaDesc is not printed, and the needs list expands through
        // Need.toString.
        override fun toString(): String {
            val builder = StringBuilder()
            builder.append("QuoteStore(")
            builder.append("storeFlag=$storeFlag, ")
            builder.append("couponMessage=$couponMessage, ")
            builder.append("departure=$departure, ")
            builder.append("departureId=$departureId, ")
            builder.append("distance=$distance, ")
            builder.append("expiredDate=$expiredDate, ")
            builder.append("invoiceSupport=$invoiceSupport, ")
            builder.append("invoiceTypeSupport=$invoiceTypeSupport, ")
            builder.append("invoiceType=$invoiceType, ")
            builder.append("isBoschProxySupplier=$isBoschProxySupplier, ")
            builder.append("isBoshAuthorizationSupplier=$isBoshAuthorizationSupplier, ")
            builder.append("packageInfoShow=$packageInfoShow, ")
            builder.append("isBuy=$isBuy, ")
            builder.append("isExclusiveSupplier=$isExclusiveSupplier, ")
            builder.append("isExpired=$isExpired, ")
            builder.append("isHasMultipleFacility=$isHasMultipleFacility, ")
            builder.append("isItemInvoiceFlag=$isItemInvoiceFlag, ")
            builder.append("isPriceType=$isPriceType, ")
            builder.append("isReceiveWholeOrder=$isReceiveWholeOrder, ")
            builder.append("isStoreWeekDay=$isStoreWeekDay, ")
            builder.append("isWholeFinishGood=$isWholeFinishGood, ")
            builder.append("isWholeOrderQuote=$isWholeOrderQuote, ")
            builder.append("isWholeStockOutOrder=$isWholeStockOutOrder, ")
            builder.append("nextWorkDate=$nextWorkDate, ")
            builder.append("quoteQualities=$quoteQualities, ")
            builder.append("cutOffTimes=$cutOffTimes, ")
            builder.append("quoteSatisfactionRate=$quoteSatisfactionRate, ")
            builder.append("quoteUser=$quoteUser, ")
            builder.append("quotedUserId=$quotedUserId, ")
            builder.append("storeTotalScore=$storeTotalScore, ")
            builder.append("taxRate=$taxRate, ")
            builder.append("needs=$needs, ")
            builder.append("userNeedsCount=$userNeedsCount, ")
            builder.append("is4SGuarantee=$is4SGuarantee, ")
            builder.append("todayIsWeekday=$todayIsWeekday, ")
            builder.append("nextWeekdayDesc=$nextWeekdayDesc, ")
            builder.append("isOnline=$isOnline, ")
            builder.append("levelValue=$levelValue, ")
            builder.append("comment=$comment, ")
            builder.append("remainingTime=$remainingTime, ")
            builder.append("storeDescription=$storeDescription, ")
            builder.append("storeHolidayDesc=$storeHolidayDesc, ")

            builder.append("resolvedTotalCount=$resolvedTotalCount, ")
            builder.append("resolvedQuotedCount=$resolvedQuotedCount, ")
            builder.append("resolvedOutOfStockCount=$resolvedOutOfStockCount, ")
            builder.append("resolvedDistributedCount=$resolvedDistributedCount, ")
            builder.append("supplierAddResolvedCount=$supplierAddResolvedCount, ")
            builder.append("isAllResolvedQuotedFlag=$isAllResolvedQuotedFlag, ")
            builder.append("isAllResolvedOutOfStockFlag=$isAllResolvedOutOfStockFlag, ")
            builder.append("isSupplementResourceItem=$isSupplementResourceItem")
            builder.append(")")
            return builder.toString()
        }
    }

    /**
     * One user need. Its equals, hashCode and toString use only the ten constructor properties.
     * needsName, which originNeedNames reads, therefore does not affect whether two Need objects
     * are equal.
     */
    data class Need(
            var createdBy: String? = null,
            var createdStamp: Long = 0,
            var description: String? = null,
            var isCombinePart: Boolean = false,
            var lastUpdatedStamp: Long = 0,
            var latestUserNeeds: Boolean = false,
            var quality: String? = null,
            var oeResults: MutableList<OeResult>? = null,
            var source: String? = null,
            var userNeedsImages: MutableList<Any>? = null
    ) : CECNeedBaseBean() {
        /**
         * changeNeedsName and rawNeed live in the body, so they are not compared, hashed or
         * printed, and copy() does not carry them.
         */
        var changeNeedsName: String? = null
        /**
         * toString leaves this property out, so a need whose rawNeed points back to itself still
         * prints without recursing.
         */
        var rawNeed: Need? = null

        /**
         * Copies only the quotation's statusId into this need's inheritedStatus field,
         * inquiryStatusId. Every other part of data is ignored, and data must be non-null.
         */
        fun copyFromQuotationDetail(data: CECSupplierQuotationBean) {
            this.inquiryStatusId = data.statusId
        }

        /**
         * The cast is unchecked, and generics are erased at runtime, so the getter returns the
         * same list object as oeResults rather than a copy. Items added through this view go into
         * oeResults, which reads its elements as OeResult.
         */
        @Suppress("UNCHECKED_CAST")
        override val oeResult: MutableList<CECOeResultBaseBean>?
            get() = this.oeResults as MutableList<CECOeResultBaseBean>?

        override fun equals(other: Any?): Boolean {
            // Checks the ten constructor properties. oeResults compares its OeResult elements in
            // order through OeResult.equals, and userNeedsImages compares its elements through
            // their own equals.
            if (this === other) {
                return true
            }
            if (other !is Need) {
                return false
            }
            if (createdBy != other.createdBy) {
                return false
            }
            if (createdStamp != other.createdStamp) {
                return false
            }
            if (description != other.description) {
                return false
            }
            if (isCombinePart != other.isCombinePart) {
                return false
            }
            if (lastUpdatedStamp != other.lastUpdatedStamp) {
                return false
            }
            if (latestUserNeeds != other.latestUserNeeds) {
                return false
            }
            if (quality != other.quality) {
                return false
            }
            if (oeResults != other.oeResults) {
                return false
            }
            if (source != other.source) {
                return false
            }
            if (userNeedsImages != other.userNeedsImages) {
                return false
            }

            return true
        }

        /**
         * Mirrors equals field for field, multiplying by 31 at each step. Nullable fields
         * contribute 0 when null through Kotlin's nullable hashCode, and booleans add 1 or 0.
         */
        override fun hashCode(): Int {
            var result = createdBy.hashCode()
            result = 31 * result + createdStamp.hashCode()
            result = 31 * result + description.hashCode()
            result = 31 * result + (if (isCombinePart) 1 else 0)
            result = 31 * result + lastUpdatedStamp.hashCode()
            result = 31 * result + (if (latestUserNeeds) 1 else 0)
            result = 31 * result + quality.hashCode()
            result = 31 * result + oeResults.hashCode()
            result = 31 * result + source.hashCode()
            result = 31 * result + userNeedsImages.hashCode()
            return result
        }

        /**
         * oeResults prints through each OeResult's toString, which in turn prints its
         * quoteResults. A need with many results therefore yields a long string.
         */
        override fun toString(): String {
            val builder = StringBuilder()
            builder.append("Need(")
            builder.append("createdBy=$createdBy, ")
            builder.append("createdStamp=$createdStamp, ")
            builder.append("description=$description, ")
            builder.append("isCombinePart=$isCombinePart, ")
            builder.append("lastUpdatedStamp=$lastUpdatedStamp, ")
            builder.append("latestUserNeeds=$latestUserNeeds, ")
            builder.append("quality=$quality, ")
            builder.append("oeResults=$oeResults, ")
            builder.append("source=$source, ")
            builder.append("userNeedsImages=$userNeedsImages")
            builder.append(")")
            return builder.toString()
        }
    }

    /**
     * One OE result. partsNum and bombPicBean, which updateBombList reads and writes, come from
     * CECOeResultBaseBean and lie outside this class's equals and hashCode.
     */
    data class OeResult(
            var adjustmentProductType: String? = null,
            var competitiveVersion: String? = null,
            var createdStamp: Long = 0,
            var decodeSource: String? = null,
            var lastUpdatedStamp: Long = 0,
            var referenceItemId: String? = null,
            var referencePrice: String? = null,
            var resolveBy: String? = null,
            var sellType: String? = null,
            var source: String? = null,
            var quoteResults: MutableList<StoreQuoteResult>? = null,
            var supplierSum: Int = 0,
            var isSupplementResourceItem: Boolean = false,
            var isSupplierAdd: Boolean = false
    ) : CECOeResultBaseBean() {
        /**
         * isEpc, sellStatus and rawOeResult live in the body, so they are not compared, hashed or
         * printed, and copy() does not carry them.
         */
        var isEpc: Boolean = false
        /**
         * The three status helpers below read this value. Two results that differ only in
         * sellStatus still compare equal and hash alike.
         */
        var sellStatus: String? = null

        var rawOeResult: OeResult? = null

        /**
         * Kotlin's == handles null on either side, so a null sellStatus makes each helper return
         * false. The match is exact and case-sensitive against the companion constant.
         */
        fun isUnDistributed(): Boolean {
            // Reads this result's own sellStatus, not the sellStatus of any StoreQuoteResult in
            // quoteResults.
            return CECSupplierQuotationBean.StoreQuoteResult.UN_DISTRIBUTED == this.sellStatus
        }

        fun isUnquote(): Boolean {
            return CECSupplierQuotationBean.StoreQuoteResult.UNQUOTE == this.sellStatus
        }

        fun isOutOfStock(): Boolean {
            return CECSupplierQuotationBean.StoreQuoteResult.OUT_OF_STOCK == this.sellStatus
        }

        /**
         * Compares all fourteen constructor properties in order, returning false at the first
         * difference. quoteResults recurses into StoreQuoteResult.equals element by element.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is OeResult) {
                return false
            }
            if (adjustmentProductType != other.adjustmentProductType) {
                return false
            }
            if (competitiveVersion != other.competitiveVersion) {
                return false
            }
            if (createdStamp != other.createdStamp) {
                return false
            }
            if (decodeSource != other.decodeSource) {
                return false
            }
            if (lastUpdatedStamp != other.lastUpdatedStamp) {
                return false
            }
            if (referenceItemId != other.referenceItemId) {
                return false
            }
            if (referencePrice != other.referencePrice) {
                return false
            }
            if (resolveBy != other.resolveBy) {
                return false
            }
            if (sellType != other.sellType) {
                return false
            }
            if (source != other.source) {
                return false
            }
            if (quoteResults != other.quoteResults) {
                return false
            }
            if (supplierSum != other.supplierSum) {
                return false
            }
            if (isSupplementResourceItem != other.isSupplementResourceItem) {
                return false
            }
            if (isSupplierAdd != other.isSupplierAdd) {
                return false
            }

            return true
        }

        /**
         * Mirrors equals. Nullable strings and lists give 0 when null, supplierSum.hashCode() is
         * the Int itself, and the two booleans add 1 or 0.
         */
        override fun hashCode(): Int {
            var result = adjustmentProductType.hashCode()
            result = 31 * result + competitiveVersion.hashCode()
            result = 31 * result + createdStamp.hashCode()
            result = 31 * result + decodeSource.hashCode()
            result = 31 * result + lastUpdatedStamp.hashCode()
            result = 31 * result + referenceItemId.hashCode()
            result = 31 * result + referencePrice.hashCode()
            result = 31 * result + resolveBy.hashCode()
            result = 31 * result + sellType.hashCode()
            result = 31 * result + source.hashCode()
            result = 31 * result + quoteResults.hashCode()
            result = 31 * result + supplierSum.hashCode()
            result = 31 * result + (if (isSupplementResourceItem) 1 else 0)
            result = 31 * result + (if (isSupplierAdd) 1 else 0)
            return result
        }

        /**
         * Prints constructor properties only, so isEpc, sellStatus and rawOeResult never appear,
         * and each quoteResults entry prints through its own toString.
         */
        override fun toString(): String {
            val builder = StringBuilder()
            builder.append("OeResult(")
            builder.append("adjustmentProductType=$adjustmentProductType, ")
            builder.append("competitiveVersion=$competitiveVersion, ")
            builder.append("createdStamp=$createdStamp, ")
            builder.append("decodeSource=$decodeSource, ")
            builder.append("lastUpdatedStamp=$lastUpdatedStamp, ")
            builder.append("referenceItemId=$referenceItemId, ")
            builder.append("referencePrice=$referencePrice, ")
            builder.append("resolveBy=$resolveBy, ")
            builder.append("sellType=$sellType, ")
            builder.append("source=$source, ")
            builder.append("quoteResults=$quoteResults, ")
            builder.append("supplierSum=$supplierSum, ")
            builder.append("isSupplementResourceItem=$isSupplementResourceItem, ")
            builder.append("isSupplierAdd=$isSupplierAdd")
            builder.append(")")
            return builder.toString()
        }
    }

    /**
     * One store's quote for an OE result. This class declares no body properties, so its equals,
     * hashCode and toString cover all of its own state. Only base-class state is left out.
     */
    data class StoreQuoteResult(
            var afterSaleSnapshot: String? = null,
            var atBuyerAndBoxFee: String? = null,
            var atSellerAndBoxFee: String? = null,
            var availablilitySale: String? = null,
            var btBuyerAndBoxFee: String? = null,
            var btSellerAndBoxFee: String? = null,
            var combinedRecommendStatus: String? = null,
            var createdBy: String? = null,
            var createdStamp: Long = 0,
            var deliveryTime: Long = 0,
            var description: String? = null,
            var effective: String? = null,
            var exceptionWarningStatus: String? = null,
            var id: String? = null,
            var instruction: String? = null,
            var lastUpdatedStamp: Long = 0,
            var levelvalue: Int = 0,
            var oldPartsNum: String? = null,
            var productPictureList: String? = null,
            var productsetId: String? = null,
            var sellStatus: String? = null,
            var sellStatusName: String? = null,
            var sellType: String? = null,
            var source: String? = null,
            var storeServiceArea: String? = null,
            var supplierBaseArea: String? = null
    ) : CECQuoteResultsBaseBean() {
        /**
         * Compares every constructor property in declaration order. sellStatus and sellStatusName
         * are checked separately, so two quotes with the same sellStatus but a different
         * sellStatusName are unequal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is StoreQuoteResult) {
                return false
            }
            if (afterSaleSnapshot != other.afterSaleSnapshot) {
                return false
            }
            if (atBuyerAndBoxFee != other.atBuyerAndBoxFee) {
                return false
            }
            if (atSellerAndBoxFee != other.atSellerAndBoxFee) {
                return false
            }
            if (availablilitySale != other.availablilitySale) {
                return false
            }
            if (btBuyerAndBoxFee != other.btBuyerAndBoxFee) {
                return false
            }
            if (btSellerAndBoxFee != other.btSellerAndBoxFee) {
                return false
            }
            if (combinedRecommendStatus != other.combinedRecommendStatus) {
                return false
            }
            if (createdBy != other.createdBy) {
                return false
            }
            if (createdStamp != other.createdStamp) {
                return false
            }
            // deliveryTime, createdStamp and lastUpdatedStamp are Long values compared by value,
            // and 0 is their default.
            if (deliveryTime != other.deliveryTime) {
                return false
            }
            if (description != other.description) {
                return false
            }
            if (effective != other.effective) {
                return false
            }
            if (exceptionWarningStatus != other.exceptionWarningStatus) {
                return false
            }
            if (id != other.id) {
                return false
            }
            if (instruction != other.instruction) {
                return false
            }
            if (lastUpdatedStamp != other.lastUpdatedStamp) {
                return false
            }
            if (levelvalue != other.levelvalue) {
                return false
            }
            if (oldPartsNum != other.oldPartsNum) {
                return false
            }
            if (productPictureList != other.productPictureList) {
                return false
            }
            if (productsetId != other.productsetId) {
                return false
            }
            if (sellStatus != other.sellStatus) {
                return false
            }
            if (sellStatusName != other.sellStatusName) {
                return false
            }
            if (sellType != other.sellType) {
                return false
            }
            if (source != other.source) {
                return false
            }
            if (storeServiceArea != other.storeServiceArea) {
                return false
            }
            if (supplierBaseArea != other.supplierBaseArea) {
                return false
            }

            return true
        }

        /**
         * Mirrors equals. Every nullable String passes through Kotlin's nullable hashCode, which
         * gives 0 for null, and levelvalue is added as its raw Int.
         */
        override fun hashCode(): Int {
            var result = afterSaleSnapshot.hashCode()
            result = 31 * result + atBuyerAndBoxFee.hashCode()
            result = 31 * result + atSellerAndBoxFee.hashCode()
            result = 31 * result + availablilitySale.hashCode()
            result = 31 * result + btBuyerAndBoxFee.hashCode()
            result = 31 * result + btSellerAndBoxFee.hashCode()
            result = 31 * result + combinedRecommendStatus.hashCode()
            result = 31 * result + createdBy.hashCode()
            result = 31 * result + createdStamp.hashCode()
            result = 31 * result + deliveryTime.hashCode()
            result = 31 * result + description.hashCode()
            result = 31 * result + effective.hashCode()
            result = 31 * result + exceptionWarningStatus.hashCode()
            result = 31 * result + id.hashCode()
            result = 31 * result + instruction.hashCode()
            result = 31 * result + lastUpdatedStamp.hashCode()
            result = 31 * result + levelvalue
            result = 31 * result + oldPartsNum.hashCode()
            result = 31 * result + productPictureList.hashCode()
            result = 31 * result + productsetId.hashCode()
            result = 31 * result + sellStatus.hashCode()
            result = 31 * result + sellStatusName.hashCode()
            result = 31 * result + sellType.hashCode()
            result = 31 * result + source.hashCode()
            result = 31 * result + storeServiceArea.hashCode()
            result = 31 * result + supplierBaseArea.hashCode()
            return result
        }

        /**
         * Prints the constructor properties as name=value in declaration order, with null values
         * shown as null.
         */
        override fun toString(): String {
            val builder = StringBuilder()
            builder.append("StoreQuoteResult(")
            builder.append("afterSaleSnapshot=$afterSaleSnapshot, ")
            builder.append("atBuyerAndBoxFee=$atBuyerAndBoxFee, ")
            builder.append("atSellerAndBoxFee=$atSellerAndBoxFee, ")
            builder.append("availablilitySale=$availablilitySale, ")
            builder.append("btBuyerAndBoxFee=$btBuyerAndBoxFee, ")
            builder.append("btSellerAndBoxFee=$btSellerAndBoxFee, ")
            builder.append("combinedRecommendStatus=$combinedRecommendStatus, ")
            builder.append("createdBy=$createdBy, ")
            builder.append("createdStamp=$createdStamp, ")
            builder.append("deliveryTime=$deliveryTime, ")
            builder.append("description=$description, ")
            builder.append("effective=$effective, ")
            builder.append("exceptionWarningStatus=$exceptionWarningStatus, ")
            builder.append("id=$id, ")
            builder.append("instruction=$instruction, ")
            builder.append("lastUpdatedStamp=$lastUpdatedStamp, ")
            builder.append("levelvalue=$levelvalue, ")
            builder.append("oldPartsNum=$oldPartsNum, ")
            builder.append("productPictureList=$productPictureList, ")
            builder.append("productsetId=$productsetId, ")
            builder.append("sellStatus=$sellStatus, ")
            builder.append("sellStatusName=$sellStatusName, ")
            builder.append("sellType=$sellType, ")
            builder.append("source=$source, ")
            builder.append("storeServiceArea=$storeServiceArea, ")
            builder.append("supplierBaseArea=$supplierBaseArea")
            builder.append(")")
            return builder.toString()
        }

        /**
         * String values for sellStatus, each spelled the same as its constant name, so incoming
         * data must use these exact uppercase spellings. OeResult's isUnDistributed, isUnquote and
         * isOutOfStock compare against UN_DISTRIBUTED, UNQUOTE and OUT_OF_STOCK. As const vals
         * these are inlined into the code that uses them, so a changed value only reaches callers
         * once they are recompiled.
         */
        companion object {
            /**
             * 可售
             */
            const val SALABLE = "SALABLE"

            /**
             * 报价售罄
             */
            const val OUT_OF_STOCK = "OUT_OF_STOCK"

            /**
             * 已下单
             */
            const val ORDERED = "ORDERED"

            /**
             * 未报价
             */
            const val UNQUOTE = "UNQUOTE"

            /**
             * 未分配
             */
            const val UN_DISTRIBUTED = "UN_DISTRIBUTED"
        }
    }
}
