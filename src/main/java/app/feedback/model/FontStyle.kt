/*
 * Holds text styling as one mutable, Java-serializable object: a color string, opacity, horizontal
 * padding, size and a bold flag. Its equality, hash and string form cover all five fields.
 */
package app.feedback.model

import java.io.Serializable

class FontStyle : Serializable {
    /**颜色*/
    var color: String? =null
    /**字体不透明度*/
    var opacity: Float = 0f
    /**左右 padding 值*/
    var paddingHorizon: Float = 0f
    /**字体大小*/
    var size: Float = 0f
    /**是否加粗*/
    var weight: Boolean = false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FontStyle) return false

        if (color != other.color) return false
        if (opacity != other.opacity) return false
        if (paddingHorizon != other.paddingHorizon) return false
        if (size != other.size) return false
        if (weight != other.weight) return false

        return true
    }

    /**
     * Starts from color's hash, or 0 when it is null, then folds in each field as 31 * result +
     * hash. An all-default style hashes to 0, and one with only weight set to true hashes to 1.
     */
    override fun hashCode(): Int {
        var result = color?.hashCode() ?: 0
        result = 31 * result + opacity.hashCode()
        result = 31 * result + paddingHorizon.hashCode()
        result = 31 * result + size.hashCode()
        result = 31 * result + (if (weight) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "Font(color=$color, opacity=$opacity, paddingHorizon=$paddingHorizon, size=$size, weight=$weight)"
    }


}
