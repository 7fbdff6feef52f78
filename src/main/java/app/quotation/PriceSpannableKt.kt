/*
 * Builds a styled price label by putting a yuan sign before the formatted string and setting
 * absolute sizes in dp (the `true` argument) on its parts, where the parts are split at the first
 * decimal point.
 */
@file:JvmName("PriceSpannableKt")

package app.quotation

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan

import com.velrovex.base.util.NumberUtils

/** 价格样式化 Spannable。 */
fun String.buildPriceSpannable(intSize: Int, decimalSize: Int): CharSequence {
    val priceString = "¥" + NumberUtils.formatPriceString(this)
    val sb = SpannableStringBuilder(priceString)
    sb.setSpan(
        AbsoluteSizeSpan(intSize, true),
        0,
        1,
        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
    )                //主要是¥符号
    // Index 0 is always the yuan sign, so a found point gives index ≥ 1. For "¥12.50" index is 3:
    // the sign gets intSize, "12" (1 until 3) gets decimalSize and ".50" gets intSize. Without a
    // point, everything after the sign gets decimalSize.
    val index = priceString.indexOf(".")   //找到小数点的下标
    if (index > 0) {                                   //如果有小数点,给小数位分配不同大小的字
        sb.setSpan(
            AbsoluteSizeSpan(decimalSize, true),
            1,
            index,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )    //主要是整数部分
        sb.setSpan(
            AbsoluteSizeSpan(intSize, true),
            index,
            priceString.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        ) //主要是小数位部分
    } else {                                          //没有小数点，就全用同一大小
        sb.setSpan(
            AbsoluteSizeSpan(decimalSize, true),
            1,
            priceString.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
    }
    return sb
}
