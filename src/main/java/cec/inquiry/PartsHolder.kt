/*
 * Serializable holder for one added part name, which is nullable and null by default.
 */
package cec.inquiry

import java.io.Serializable

class PartsHolder : Serializable {

    /** 新增配件名称 */
    var partsName: String? = null
}
