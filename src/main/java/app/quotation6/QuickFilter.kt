/*
 * Applies quick-filter rules in one of two passes, chosen by the filter source. For quote items,
 * matchesReplacement returns true once a rule has selected options and none of them matches.
 * Otherwise it marks the item's store with isMeetQuickFilter. For store beans, matchesStore
 * returns true while that mark is unset. This class only ever sets the mark to true, so a store
 * check depends on the replacement pass having already run over that store's items.
 */
package app.quotation6

import app.filter.Filter2
import app.feedback.model.QuickFilter as BaseFilterable
import com.velrovex.quotationV3.bean.CECBaseQuotationV3Bean
import com.velrovex.quotationV3.bean.CECInquiryStoreInfoV3Bean
import com.velrovex.quotationV3.bean.CECQuoteItemV3Bean

class QuickFilter
    : Filter2<CECBaseQuotationV3Bean> {
    // Each rule has a filterType and options whose isSelected flags decide which checks apply.
    // Reading the list before it is assigned throws.
    lateinit var rules: List<BaseFilterable>
    override var key = 0

    // Always false: this filter works only through shouldFilter, which picks the check by where
    // the filtering comes from.
    override fun matches(item: CECBaseQuotationV3Bean): Boolean = false
    override fun shouldFilter(item: CECBaseQuotationV3Bean, filterFrom: Filter2.FilterFrom): Boolean {
        return when (filterFrom) {
            Filter2.FilterFrom.FILTER_FROM_REPLACEMENT -> matchesReplacement(item)
            Filter2.FilterFrom.FILTER_FROM_STORE -> matchesStore(item)
        }
    }

    // Rules combine with AND, and the selected options inside one rule combine with OR. A rule
    // passes if any selected option matches, fails if options are selected but none matches, and
    // is skipped if none is selected.
    fun matchesReplacement(bean: CECBaseQuotationV3Bean): Boolean {
        // With no rules nothing returns true, and because of the early return no store gets
        // marked.
        rules.ifEmpty {
            return false
        }
        // Only a CASS_STRICT rule with a selected option sets this. It later limits store marking
        // to items in the strict layer.
        var hasActiveCond = false
        ruleLp@ for (rule in rules) {
            when (rule.filterType) {
                "CASS_STRICT" -> {
                    if (bean is CECQuoteItemV3Bean) {
                        var hasNotStrict = false
                        var hasStrict = false
                        rule.filterList?.forEach {
                            if (it.isSelected) {
                                // The store's strictness does not depend on the option, so every
                                // selected option gives the same answer. A null store or flag
                                // counts as not strict.
                                if (bean.storeInfo?.isStrict != true) {
                                    hasNotStrict = true
                                } else {
                                    hasStrict = true
                                }
                            }
                        }
                        // a strict store satisfies a selected condition, so this rule passes
                        if (hasStrict) {
                            hasActiveCond = true
                            continue@ruleLp
                        }
                        rule.filterList?.forEach {
                            if (it.isSelected) {
                                hasActiveCond = true
                            }
                        }
                        if (hasNotStrict) {
                            return true
                        }
                    }
                }
                "ACTIVE_STORE" -> {
                    if (bean is CECQuoteItemV3Bean) {
                        var hasPromotion = false
                        var hasNotPromotion = false
                        rule.filterList?.forEach {
                            if (it.isSelected) {
                                // Any non-empty promotions list satisfies every selected option.
                                // This rule does not set hasActiveCond.
                                if (!bean.promotions.isNullOrEmpty()) {
                                    hasPromotion = true
                                } else {
                                    hasNotPromotion = true
                                }
                            }
                        }
                        if (hasPromotion) {
                            continue@ruleLp
                        }
                        if (hasNotPromotion) {
                            return true
                        }
                    }
                }
                "WAREHOUSE" -> {
                    if (bean is CECQuoteItemV3Bean) {
                        var hasMatch = false
                        var hasNotMatch = false
                        rule.filterList?.forEach {
                            if (it.isSelected) {
                                var stock = false
                                // Cloud options match any cloud stock entry with more than zero
                                // available. The option's filterItems are not read.
                                if (it.filterType == "CLOUD_WAREHOUSE") {
                                    bean.stockInfo?.forEach { s ->
                                        if (s.isCloudInventory && s.availableToPromiseTotal > 0) {
                                            stock = true
                                        }
                                    }
                                } else if (it.filterType == "LOCAL_WAREHOUSE") {
                                    // Local options compare store-qualified keys. Store s1 and
                                    // facility f2 give "s1#f2", which must equal one of the
                                    // option's filterItems.
                                    bean.stockInfo?.forEach { s ->
                                        it.filterItems.forEach { facilityId ->
                                            if ("${bean.storeInfo?.storeId}#${s.facilityId}" == facilityId) {
                                                stock = true
                                            }
                                        }
                                    }
                                } else {
                                    bean.stockInfo?.forEach { s ->
                                        it.filterItems.forEach { facilityId ->
                                            if (s.facilityId == facilityId) {
                                                stock = true
                                            }
                                        }
                                    }
                                }
                                if (stock) {
                                    hasMatch = true
                                } else {
                                    hasNotMatch = true
                                }
                            }
                        }
                        if (hasMatch) {
                            continue@ruleLp
                        }
                        if (hasNotMatch) {
                            return true
                        }
                    }
                }
                "QUALITY" -> {
                    if (bean is CECQuoteItemV3Bean) {
                        var hasMatch = false
                        var hasNotMatch = false
                        rule.filterList?.forEach {
                            if (it.isSelected) {
                                // Example: options A with filterItems [q1] and B of type ORIGINAL
                                // are both selected. An original-assort item with quality id q2
                                // fails A but matches B, so the rule passes.
                                if (it.filterItems.contains(bean.partsBrandQualityId)
                                        || (it.filterType == "ORIGINAL" && bean.isOriginalAssort)) {
                                    hasMatch = true
                                } else {
                                    hasNotMatch = true
                                }
                            }
                        }
                        if (hasMatch) {
                            continue@ruleLp
                        }
                        if (hasNotMatch) {
                            return true
                        }
                    }
                }
            }
            // Non-quote-item beans and unrecognised rule types reach here unchecked, so they never
            // make this method return true.
            continue@ruleLp
        }
        // A quote item reaching here passed every rule. If a strict rule is active, only items
        // whose grandparent has layerCode STRICT_LAYER mark their store.
        if (bean is CECQuoteItemV3Bean) {
            if (hasActiveCond) {
                if (bean.parent?.parent?.layerCode == "STRICT_LAYER") {
                    bean.storeInfo?.isMeetQuickFilter = true
                }
            } else {
                bean.storeInfo?.isMeetQuickFilter = true
            }

        }
        return false
    }

    // Returns true for a store bean whose isMeetQuickFilter is still false, meaning no item marked
    // it during matchesReplacement. An empty rule list or any other bean gives false.
    fun matchesStore(bean: CECBaseQuotationV3Bean): Boolean {
        rules.ifEmpty {
            return false
        }
        return if (bean is CECInquiryStoreInfoV3Bean) {
            !bean.isMeetQuickFilter
        } else false
    }

    /**
     *  是否有已激活的筛选条件
     */
    fun hasActiveCondition(): Boolean {
        // Counts a selected option in any rule of any type, unlike hasActiveCond, which only
        // CASS_STRICT sets.
        rules.forEach {
            it.filterList?.forEach {
                if (it.isSelected) {
                    return true
                }
            }
        }
        return false
    }
}
