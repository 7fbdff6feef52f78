/*
 * Describes one vehicle image through its id, URL and a list of CECCoordinateBean regions. Only
 * getters are given, and the fields start at 0.0 and null. Equality and hashing cover all three
 * fields, and the region list is compared element by element in order.
 */
package app.inquiry.model3

import java.io.Serializable

/**
 * @description 精灵询价选择车型车款底盘&车身图对象
 */
class ModelImageBean : Serializable {
    /**
     * 定义区域
     *
     */
    private var imageId: Double = 0.0 //非必填。图片Id
    private var imageUrl: String? = null //非必填	图片Url
    private var partsImages: List<CECCoordinateBean>? = null //非必填 图片指定区域

    fun getImageId(): Double {
        return imageId
    }

    fun getImageUrl(): String? {
        return imageUrl
    }

    fun getPartsImages(): List<CECCoordinateBean>? {
        return partsImages
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ModelImageBean) return false
        if (!imageId.equals(other.imageId)) return false
        if (imageUrl != other.imageUrl) return false
        if (partsImages != other.partsImages) return false
        return true
    }

    override fun hashCode(): Int {
        var result = imageId.hashCode()
        // This uses Kotlin's hashCode extension on nullable values, which gives 0 for a null URL
        // or list, so a bean with default values hashes without failing.
        result = 31 * result + imageUrl.hashCode()
        result = 31 * result + partsImages.hashCode()
        return result
    }

    override fun toString(): String {
        return "CECModelImageBean(imageId=$imageId, imageUrl=$imageUrl, partsImages=$partsImages)"
    }


}
