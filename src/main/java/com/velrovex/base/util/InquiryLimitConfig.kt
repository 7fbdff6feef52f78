/*
 * Reads the inquiry SKU amount limit from stored preferences as a string. It falls back to 100
 * when the value is absent, null or empty; a non-numeric value makes Integer.parseInt throw.
 */
package com.velrovex.base.util

import app.storage.PrefsHelper

object InquiryLimitConfig {

    private const val DEFAULT_SKU_AMOUNT_LIMIT = 100

    fun getSkuAmountLimit() : Int {
       return PrefsHelper.getString("ec_pre_data", "inquiry_sku_amount_limit", DEFAULT_SKU_AMOUNT_LIMIT.toString())?.let {
           if(it.isEmpty()) DEFAULT_SKU_AMOUNT_LIMIT else Integer.parseInt(it)
       } ?: DEFAULT_SKU_AMOUNT_LIMIT
    }
}
