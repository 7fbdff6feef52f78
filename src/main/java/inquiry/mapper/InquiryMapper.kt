/*
 * Converts OE and parts beans into indexed CategoryCodeBean rows, and builds Gson request bodies
 * that describe quality choices. Every function sits in the companion object, keeps no state and
 * can be called in any order. Each call returns a new list or JSON object. A missing category code
 * becomes an empty string, and a null quality list becomes an empty JSON array, so each built
 * object carries every key.
 */
package inquiry.mapper

import app.inquiry9.CategoryCodeBean
import app.inquiry11.SingleQuality
import com.velrovex.inquiry.epc.partsbasket.bean.CECPartsNumInfo
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import replacement.bean.ReplacementOeBean

/**
 * 数据映射工具类，用于不同 Bean 之间的转换
 */
class InquiryMapper {
    
    companion object {
        
        /**
         * 将 List<ReplacementOeBean> 转换为 List<CategoryCodeBean>
         */
        fun buildOeItems(oeBeans: List<ReplacementOeBean>): List<CategoryCodeBean> {
            val items = mutableListOf<CategoryCodeBean>()
            // The list is reversed before indexing, so index 0 goes to the last input bean; for
            // inputs A, B, C the rows come out C, B, A with indices 0, 1, 2.
            oeBeans.reversed().forEachIndexed { index, oeBean ->
                val item = CategoryCodeBean().apply {
                    categoryCode = oeBean.fastOeDetail?.stdNameObj?.categoryCode ?: ""
                    // 无详情或类型为 1026 时直接使用原始名称
                    originInfo = if(oeBean.fastOeDetail == null || oeBean.fromType == 1026)
                        // Otherwise originInfo joins oeName and oeCodeTrim with two spaces, so
                        // NAME and CODE give "NAME  CODE".
                        oeBean.originName ?: "" else "${oeBean.fastOeDetail!!.oeName}  ${oeBean.fastOeDetail!!.oeCodeTrim}"
                    this.index = index
                }
                items.add(item)
            }
            return items
        }
        
        /**
         * 将 ArrayList<CECPartsNumInfo> 转换为 List<CategoryCodeBean>
         */
        fun buildPartsItems(partsNumInfos: ArrayList<CECPartsNumInfo>): List<CategoryCodeBean> {
            val items = mutableListOf<CategoryCodeBean>()
            partsNumInfos.forEachIndexed { index, partsNumInfo ->
                val item = CategoryCodeBean().apply {
                    categoryCode = partsNumInfo.stdNameObj?.categoryCode ?: ""
                    // stdName is used unless it is null or empty, in which case oeName is used,
                    // and oeCode follows after two spaces; unlike buildOeItems, input order and
                    // indices stay as given.
                    originInfo = "${if (partsNumInfo.stdName.isNullOrEmpty()) partsNumInfo.oeName else partsNumInfo.stdName}  ${partsNumInfo.oeCode}"
                    this.index = index
                }
                items.add(item)
            }
            return items
        }
        
        /**
         * 构建质量参数列表
         */
        fun buildQualityParams(
            publishQualityList: List<String>?,
            qualityList: ArrayList<String>?
        ): JsonObject {
            val params = JsonObject()
            // qualityType is fixed to DEFAULT_QUALITY here, whereas buildQualityList copies each
            // entry's own type.
            params.addProperty("qualityType", "DEFAULT_QUALITY")
            
            val publishQualityJsonArray = JsonArray()
            // A null list still yields an empty array, so the key is always present.
            publishQualityList?.forEach { publishQualityJsonArray.add(it) }
            params.add("publishQualityList", publishQualityJsonArray)
            
            val qualityJsonArray = JsonArray()
            qualityList?.forEach { qualityJsonArray.add(it) }
            params.add("qualityList", qualityJsonArray)
            
            return params
        }
        
        /**
         * 构建多配件质量参数列表
         */
        fun buildQualityList(vehicleQualityList: List<SingleQuality>?): JsonArray {
            val qualityList = JsonArray()
            vehicleQualityList?.forEach { singleQuality ->
                val qualityJson = JsonObject().apply {
                    // index comes from each SingleQuality, not from its position in the input
                    // list.
                    addProperty("index", singleQuality.index)
                    addProperty("qualityType", singleQuality.qualityType)
                    
                    val publishQualityJsonArray = JsonArray()
                    singleQuality.publishQualityList?.forEach { 
                        publishQualityJsonArray.add(it) 
                    }
                    add("publishQualityList", publishQualityJsonArray)
                    
                    val oeListJsonArray = JsonArray()
                    singleQuality.qualityList?.forEach { 
                        oeListJsonArray.add(it) 
                    }
                    // The same key names as buildQualityParams are used, so each entry has the
                    // shape of that single-part body.
                    add("qualityList", oeListJsonArray)
                }
                qualityList.add(qualityJson)
            }
            return qualityList
        }
    }
}
