/*
 * Serializable description of one part image, with its id, position index, name, type name and
 * code, and URL. PartProduct holds a list of these.
 */
package app.quote.model

import java.io.Serializable

/**
 * 描述：配件图
 */
data class ProductImage(
    val imageId: String? = null,
    val imageIdx: Int = 0,
    val imageName: String? = null,
    val imageTypeName: String? = null,
    val imageTypeCode: String? = null,
    val imageUrl: String? = null
) : Serializable {

    /**
     * The printed label is CECProductImage, not the class name.
     */
    override fun toString(): String {
        return "CECProductImage(imageId=$imageId, imageIdx=$imageIdx, imageName=$imageName" +
            ", imageTypeName=$imageTypeName, imageTypeCode=$imageTypeCode, imageUrl=$imageUrl" +
            ")"
    }
}
