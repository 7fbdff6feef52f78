/*
 * Groups a vehicle model id with a body image and a chassis image, each one a ModelImageBean. Only
 * the two image getters are given, and all three fields start null. equals compares all three
 * fields and leaves the image comparison to ModelImageBean.equals.
 */
package app.inquiry.model3

import java.io.Serializable

/**
 * @description 精灵询价 选择车型车款底盘&车身图 获取对象
 */
class SelectModelImgResponse : Serializable {
    /**
     * 定义区域
     *
     */
    private var vehicleModel: String? = null //非必填 车型车款Id
    private var bodyImage: ModelImageBean? = null //非必填 车身图图片对象
    private var chassisImage: ModelImageBean? = null //非必填 底盘图图片对象

    fun getBodyImage(): ModelImageBean? {
        return bodyImage
    }

    fun getChassisImage(): ModelImageBean? {
        return chassisImage
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SelectModelImgResponse) return false
        if (vehicleModel != other.vehicleModel) return false
        if (bodyImage != other.bodyImage) return false
        if (chassisImage != other.chassisImage) return false
        return true
    }

    override fun hashCode(): Int {
        // Kotlin's hashCode extension on nullable values returns 0 for each null field, so a
        // response with every field still null hashes to 0.
        var result = vehicleModel.hashCode()
        result = 31 * result + bodyImage.hashCode()
        result = 31 * result + chassisImage.hashCode()
        return result
    }

    override fun toString(): String {
        return "CESelectModelImgResponseBean(vehicleModel=$vehicleModel, bodyImage=$bodyImage, chassisImage=$chassisImage)"
    }


}
