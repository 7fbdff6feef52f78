/*
 * Holds one quotation proposal as plain data: vehicle and inquiry fields at the top, a list of
 * Header entries, and a list of Row entries that each carry their own nested Scheme list. Every
 * property is nullable but defaults to an empty string, zero, false or an empty list, so readers
 * must still null-check values set explicitly. The whole tree is Serializable, so nested types
 * added later must be too. It joins DiffItem-based comparison with a fixed payload and id.
 */
package app.quote.item

import android.os.Bundle
import diff.DiffItem
import java.io.Serializable

/**
 * describe 报价方案实体BEAN
 */
data class QuotationProposal(
  val inquiryId: String? = "",
  val vin: String? = "",
  val carModelName: String? = "",
  val carBrandName: String? = "",
  val saleModelName: String? = "",
  val carBrandId: String? =  "",
  val carBrandLogo: String? = "",
  val createdStamp: Long? = 0L,
  val isOpenInvoice: Boolean? =  false,
  val inTheDecodingNum: Int? =  0,
  val quotationId: String? = "",
  val unRecommendParts: Int? =  0,
  val guideUserId: String? = "",
  val inquiryStatusId: String? = "",
  val markedType: String? =  "",
  val expiredDesc: String? = "",
  val header: List<Header>? =  emptyList(),
  val rows: List<Row>? =  emptyList()
) : Serializable, DiffItem {
  /**
   * Returns null whatever the other item is, so no change payload is ever produced for a proposal.
   */
  override fun getChangePayload(other: DiffItem?): Bundle? = null

  /**
   * Returns the same empty string for every instance, so this id cannot tell two proposals apart.
   */
  override fun getItemSameId(): String? = ""

  /**
   * One header per scheme, carrying the store, title, status and maxArrivalTime; it has
   * collectionId and schemeItemId fields with the same names and Long type as Scheme's.
   */
  data class Header(
    val schemeItemId: Long? =  0,
    val storeId: String? = "",
    val storeName: String? = "",
    val quotationId: Long? =  0,
    val collectionId: Long? =  0,
    val title: String? = "",
    val introduction: String? = "",
    val schemeTypeId: String? = "",
    val schemeStatusId: String? =  "",
    val showDraftFlag: Boolean? =  false,
    val maxArrivalTime: Int? =  0
  ) : Serializable

  /**
   * One user need, with its requested quantity and images, next to the resolved part, prices and
   * flags, plus every offered Scheme for that need in schemeList.
   */
  data class Row(
    val userNeedsId: String? =  "",
    val needsName: String? = "",
    val quantity: Int? =  0,
    val needImgSrcList: List<String>? = emptyList(),
    val userNeedRemark: String? = "",
    val resolveResultId: String? = "",
    val partsName: String? = "",
    val partsNum: String? = "",
    val resolveQuantity: Int? =  0,
    val sellType: String? = "",
    val decodeSource: String? = "",
    val competitivePrice: String? =  "",
    val referencePrice: String? =  "",
    val resolveRemark: String? =  "",
    val resolveImgSrcList: List<String>? =  emptyList(),
    val showOrderedFlag: Boolean? =  false,
    // 是否可继续询价
    val showUserAppendFlag: Boolean? =  false,
    // 是否大额预警
    val showLargeAmountFlag: Boolean? =  false,
    val schemeList: List<Scheme>? =  emptyList()
  ) : Serializable {
    /**
     * One seller's offer for a row: brand and quality, combined price and box fee, store, city,
     * arrival stamp, quantity and taxRate as a Float.
     */
    data class Scheme(
      val collectionId: Long? =  0,
      val schemeItemId: Long? =  0,
      val resolveResultId: String? =  "",
      val userNeedsItemId: String? =  "",
      val typeId: String? =  "",
      val storeQuoteItemStatusId: String? = "",
      // 价格 + 装箱费
      val atBuyerPriceAndBoxFee: String? =  "",
      val btBuyerPriceAndBoxFee: String? = "",
      // 品牌;
      val partsBrandId: String? =  "",
      val partsBrandName: String? = "",
      val partsNum: String? = "",
      val partsName: String? =  "",
      val openInvoiceType: String? =  "",
      // 品质
      val partsBrandQuality: String? =  "",
      // 卖方信息
      // 商家ID
      val storeId: String? =  "",
      val storeName: String? =  "",
      // 到货时间戳
      val arrivalTime: Long? =  0,
      // 城市ID
      val locationCityId: String? =  "",
      // 城市名称
      val locationCityName: String? =  "",
      val productType: String? =  "",
      val showStatusFlag: Boolean? =  false,
      // 当前详情数量
      val quantity: Int? =  0,
      val remark: String? =  "",
      val productId: String? =  "",
      val source: String? =  "",
      val sellStatus: String? =  "",
      /** 售后保障 */
      val afterSaleSnapshot: String? = "",
      /** 是否需要单独包装 */
      val needPackage: String? = "",
      val partType: String? = "",
      val taxRate: Float? = 0F,
      val location: String? = "",
      val locationName: String? = "",
      val invoiceId: String? = "",
      val version: Long? = 0,
      val label: String? = "",
      val note: String? = "",
    ) : Serializable
  }
}
