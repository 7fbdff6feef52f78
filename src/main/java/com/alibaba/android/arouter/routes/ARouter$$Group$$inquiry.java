/*
 * Registers the "inquiry" group with the router as thirty-one routes. Thirty are activity screens
 * covering inquiry publishing, quotation results and sharing, EPC parts lookup and order image
 * OCR. The remaining route is a provider, the compare Excel service. loadInto only writes into the
 * map it is given. The router owns that map and looks entries up by exact key, so callers must use
 * the mixed-case key, such as "/inquiry/quoteSet", while RouteMeta carries the lowercased path
 * "/inquiry/quoteset".
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.velrovex.inquiry.compare.CECCompareActivity;
import com.velrovex.inquiry.compare.widget.adapter.CECCompareExcelProvider;
import com.velrovex.inquiry.detail.CECInquiryDetailActivity;
import com.velrovex.inquiry.epc.detail.CECEpcDetailActivity;
import com.velrovex.inquiry.epc.image.CECEpcImageActivity;
import com.velrovex.inquiry.epc.index.CECEPCIndexActivity;
import com.velrovex.inquiry.epc.partsbasket.CECEpcPartsBasketActivity;
import com.velrovex.inquiry.history.CECInquiryQuotationHistoryActivity;
import com.velrovex.inquiry.multiSkuInput.CECMultiSkuInputActivity;
import com.velrovex.inquiry.orderOcr.CECOrderImageClipActivity;
import com.velrovex.inquiry.orderOcr.CECOrderOcrResultActivity;
import com.velrovex.inquiry.progress.CECQuotationProgressActivity;
import com.velrovex.inquiry.proposal.CECQuotationProposalActivity;
import com.velrovex.inquiry.publish.CECInquiryHomeActivity;
import com.velrovex.inquiry.publish.circle.CECCircleActivity;
import com.velrovex.inquiry.publish.circle.CECReplacementCircleActivity;
import com.velrovex.inquiry.publish.publish.CECInquiryPublishActivity;
import com.velrovex.inquiry.publish.quality.CECInquirySingleQualityActivity;
import com.velrovex.inquiry.publish.remark.CECAddRemakActivity;
import com.velrovex.inquiry.publish.replacement.CECReplacementRequireActivity;
import com.velrovex.inquiry.publish.replacement.accident.CECReplacementAccidentActivity;
import com.velrovex.inquiry.publish.stockup.CECStockUpInquiryActivity;
import com.velrovex.inquiry.share.CECInquiryQuoteResultShareActivity;
import com.velrovex.inquiry.share.CECInquiryShareSuccessActivity;
import com.velrovex.inquiry.share.renriLix.CECCarOwnerQuoteActivity;
import com.velrovex.inquiry.share.draftList.CECBraroZoListActivity;
import com.velrovex.inquiry.share.history.CECInquiryShareSingleHistoryActivity;
import com.velrovex.inquiry.share.preview.CECCarOwnerPreviewActivity;
import com.velrovex.inquiry.share.setting.CECQuotationSettingActivity;
import com.velrovex.inquiry.supported.CECSupportedBrandActivity;
import com.velrovex.inquiry.tabs.CECQuotationResultTabActivity;

import java.util.Map;

/**
 * Every route in this class passes "inquiry" as its group, matching the first path segment. Each
 * one also passes a null parameter-type map, priority -1 and the smallest int value.
 */
public class ARouter$$Group$$inquiry implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Lowercasing covers the whole path, so the key's "SingleQuality" is stored as
    // "singlequality".
    atlas.put("/inquiry/SingleQuality", RouteMeta.build(RouteType.ACTIVITY, CECInquirySingleQualityActivity.class, "/inquiry/singlequality", "inquiry", null, -1, -2147483648));
    atlas.put("/inquiry/addRemark", RouteMeta.build(RouteType.ACTIVITY, CECAddRemakActivity.class, "/inquiry/addremark", "inquiry", null, -1, -2147483648));
    // Route keys do not follow class names: "/inquiry/batchInput" opens CECMultiSkuInputActivity,
    // so a maintainer renaming either side must leave the key unchanged for existing callers.
    atlas.put("/inquiry/batchInput", RouteMeta.build(RouteType.ACTIVITY, CECMultiSkuInputActivity.class, "/inquiry/batchinput", "inquiry", null, -1, -2147483648));
    atlas.put("/inquiry/carOwnerQuotation", RouteMeta.build(RouteType.ACTIVITY, CECCarOwnerQuoteActivity.class, "/inquiry/carownerquotation", "inquiry", null, -1, -2147483648));
    atlas.put("/inquiry/circle", RouteMeta.build(RouteType.ACTIVITY, CECCircleActivity.class, "/inquiry/circle", "inquiry", null, -1, -2147483648));
    atlas.put("/inquiry/compare", RouteMeta.build(RouteType.ACTIVITY, CECCompareActivity.class, "/inquiry/compare", "inquiry", null, -1, -2147483648));
    // This is the only provider in the group. Navigating to this path yields a service instance
    // from the router instead of starting a screen.
    atlas.put("/inquiry/compareExcel", RouteMeta.build(RouteType.PROVIDER, CECCompareExcelProvider.class, "/inquiry/compareexcel", "inquiry", null, -1, -2147483648));
    // The path has three segments, but the group stays "inquiry", so "epc" here is only part of
    // the route name, not the separate "epc" group.
    atlas.put("/inquiry/epc/index", RouteMeta.build(RouteType.ACTIVITY, CECEPCIndexActivity.class, "/inquiry/epc/index", "inquiry", null, -1, -2147483648));
    atlas.put("/inquiry/epcDetail", RouteMeta.build(RouteType.ACTIVITY, CECEpcDetailActivity.class, "/inquiry/epcdetail", "inquiry", null, -1, -2147483648));
    atlas.put("/inquiry/epcImage", RouteMeta.build(RouteType.ACTIVITY, CECEpcImageActivity.class, "/inquiry/epcimage", "inquiry", null, -1, -2147483648));
    atlas.put("/inquiry/inquiryDetail", RouteMeta.build(RouteType.ACTIVITY, CECInquiryDetailActivity.class, "/inquiry/inquirydetail", "inquiry", null, -1, -2147483648));
    // The key says newInquiryMain, but the class is CECInquiryHomeActivity; callers reach it only
    // through the key.
    atlas.put("/inquiry/newInquiryMain", RouteMeta.build(RouteType.ACTIVITY, CECInquiryHomeActivity.class, "/inquiry/newinquirymain", "inquiry", null, -1, -2147483648));
    atlas.put("/inquiry/oderOcrResult", RouteMeta.build(RouteType.ACTIVITY, CECOrderOcrResultActivity.class, "/inquiry/oderocrresult", "inquiry", null, -1, -2147483648));
    atlas.put("/inquiry/orderImageClip", RouteMeta.build(RouteType.ACTIVITY, CECOrderImageClipActivity.class, "/inquiry/orderimageclip", "inquiry", null, -1, -2147483648));
    // This activity route is distinct from the "/epc/partsbasket" provider in the "epc" group. The
    // two keys differ in group prefix and in case, so neither entry overwrites the other.
    atlas.put("/inquiry/partsBasket", RouteMeta.build(RouteType.ACTIVITY, CECEpcPartsBasketActivity.class, "/inquiry/partsbasket", "inquiry", null, -1, -2147483648));
    // A nested path such as "quotation/progress" is stored lowercased as a whole, and here it is
    // already lowercase.
    atlas.put("/inquiry/quotation/progress", RouteMeta.build(RouteType.ACTIVITY, CECQuotationProgressActivity.class, "/inquiry/quotation/progress", "inquiry", null, -1, -2147483648));
    atlas.put("/inquiry/quotationHistoryAll", RouteMeta.build(RouteType.ACTIVITY, CECInquiryQuotationHistoryActivity.class, "/inquiry/quotationhistoryall", "inquiry", null, -1, -2147483648));
    // The key "quotationOwnerDraftList" opens CECBraroZoListActivity; lookups go by the key alone.
    atlas.put("/inquiry/quotationOwnerDraftList", RouteMeta.build(RouteType.ACTIVITY, CECBraroZoListActivity.class, "/inquiry/quotationownerdraftlist", "inquiry", null, -1, -2147483648));
    atlas.put("/inquiry/quotationPreview", RouteMeta.build(RouteType.ACTIVITY, CECCarOwnerPreviewActivity.class, "/inquiry/quotationpreview", "inquiry", null, -1, -2147483648));
    atlas.put("/inquiry/quotationResult", RouteMeta.build(RouteType.ACTIVITY, CECQuotationResultTabActivity.class, "/inquiry/quotationresult", "inquiry", null, -1, -2147483648));
    atlas.put("/inquiry/quoteSet", RouteMeta.build(RouteType.ACTIVITY, CECQuotationSettingActivity.class, "/inquiry/quoteset", "inquiry", null, -1, -2147483648));
    atlas.put("/inquiry/releaseInquiry", RouteMeta.build(RouteType.ACTIVITY, CECInquiryPublishActivity.class, "/inquiry/releaseinquiry", "inquiry", null, -1, -2147483648));
    // Both replacement routes share the "/inquiry/replacement/" prefix and remain separate keys
    // with separate activity classes.
    atlas.put("/inquiry/replacement/accident", RouteMeta.build(RouteType.ACTIVITY, CECReplacementAccidentActivity.class, "/inquiry/replacement/accident", "inquiry", null, -1, -2147483648));
    // The "hqinquiry" group registers the same tail, "replacement/require", under its own prefix,
    // pointing to a different class, so the two entries never collide.
    atlas.put("/inquiry/replacement/require", RouteMeta.build(RouteType.ACTIVITY, CECReplacementRequireActivity.class, "/inquiry/replacement/require", "inquiry", null, -1, -2147483648));
    atlas.put("/inquiry/replacementCircle", RouteMeta.build(RouteType.ACTIVITY, CECReplacementCircleActivity.class, "/inquiry/replacementcircle", "inquiry", null, -1, -2147483648));
    // "salesAssociate" opens CECQuotationProposalActivity; the key, not the class name, is what
    // callers pass to the router.
    atlas.put("/inquiry/salesAssociate", RouteMeta.build(RouteType.ACTIVITY, CECQuotationProposalActivity.class, "/inquiry/salesassociate", "inquiry", null, -1, -2147483648));
    atlas.put("/inquiry/selectCarOwnerQuotes", RouteMeta.build(RouteType.ACTIVITY, CECInquiryQuoteResultShareActivity.class, "/inquiry/selectcarownerquotes", "inquiry", null, -1, -2147483648));
    atlas.put("/inquiry/shareSuccess", RouteMeta.build(RouteType.ACTIVITY, CECInquiryShareSuccessActivity.class, "/inquiry/sharesuccess", "inquiry", null, -1, -2147483648));
    // This is another three-segment path whose group is still "inquiry"; "simple" is only part of
    // the route name.
    atlas.put("/inquiry/simple/supportedBrand", RouteMeta.build(RouteType.ACTIVITY, CECSupportedBrandActivity.class, "/inquiry/simple/supportedbrand", "inquiry", null, -1, -2147483648));
    atlas.put("/inquiry/singleHistory", RouteMeta.build(RouteType.ACTIVITY, CECInquiryShareSingleHistoryActivity.class, "/inquiry/singlehistory", "inquiry", null, -1, -2147483648));
    // All keys in this method are distinct, so the order of these puts does not affect lookups. A
    // repeated key would keep only the last entry written.
    atlas.put("/inquiry/stockUpInquiry", RouteMeta.build(RouteType.ACTIVITY, CECStockUpInquiryActivity.class, "/inquiry/stockupinquiry", "inquiry", null, -1, -2147483648));
  }
}
