/*
 * Serializable VIN result holding the SDK VIN, the cropped image path, a type and a url, plus an
 * OCR result set after construction.
 */
package vin.model

import com.velrovex.core.scan.bean.CECOcrRecognizeVinBean
import java.io.Serializable

data class ServerVinBean(
    /** vin 号 */
    val sdkVin: String? = null
    /** 裁切图片 */
    , val vinImgPath: String? = null
    , val type: String = ""
    , val url: String = ""
) : Serializable {
    /** ocr 识别到的 vin 码 */
    var ocrRecognizeVin: CECOcrRecognizeVinBean? = null

}
