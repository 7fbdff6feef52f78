package replacement.bean

import java.io.Serializable

/**
 * 添加位置的基础类
 *
 * @property type Int
 * @property position Double
 */
open class PositionBean: Serializable {
    /**
     * Both fields are private, but still serialized with every subclass.
     */
    private var type = 0
    private var position = 0.0
}
