/*
 * Serializable record of one part in a suite, holding its name, brand, code with and without
 * spaces, quantity, two flags and a list of ProductImage values. It also implements DiffItem, but
 * both DiffItem answers are fixed values that come from none of its fields.
 */
package app.quote.model

import android.net.Uri
import android.os.Bundle
import diff.DiffItem
import java.io.Serializable

/**
 * 描述：配件详情
 */
data class PartProduct(
    val partName: String? = null,//配件名称
    val brandCode: String? = null,//品牌
    val partCode: String? = null,//配件编码
    val partCodeTrim: String? = null,//配件编码 去空格
    val remark: String? = null,
    val quantity: Int = 0,//数量
    val mainFlag: Boolean = false,
    val recommend: Boolean = false,
    val oeList: List<Any>? = null,
    val productImage: List<ProductImage>? = null
) : Serializable, DiffItem {

    /**
     * Every instance returns the string form of Uri.EMPTY, so this id never depends on partCode or
     * on any other field.
     */
    override fun getItemSameId(): String {
        return Uri.EMPTY.toString()
    }

    /**
     * No change payload is produced, whatever the other item is.
     */
    override fun getChangePayload(other: DiffItem): Bundle? {
        return null
    }

    /**
     * Written by hand in place of the data-class default, so the printed label is CECProduct and
     * not the class name.
     */
    override fun toString(): String {
        return "CECProduct(partName=$partName, brandCode=$brandCode, partCode=$partCode" +
            ", partCodeTrim=$partCodeTrim, remark=$remark, quantity=$quantity, mainFlag=" +
            "$mainFlag, recommend=$recommend, oeList=$oeList, productImage=$productImage)"
    }
}
