/*
 * Turns a quotation result, a tree of needs, OE results and quote results, into order payloads.
 * buildOrderRequest takes the first selected quote under each OE result as a one-unit parts entry.
 * buildPartQualities turns every selected quote into an OrderPartQuality, adds after-sale policy
 * and pricing calculation data, then renames entries so repeated part names stay distinct. The two
 * find methods walk the same tree to map a quote id back to its need. All methods are static and
 * keep no shared state.
 */
package app.order2;

import android.text.TextUtils;

import app.inquiry.nav.QuotationRequestBuilder;
import app.log.Logger;
import com.velrovex.base.util.StringUtils3;
import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean;
import com.velrovex.inquiry.share.bean.OrderPartQuality;
import com.velrovex.inquiry.share.renriLix.bean.PartsBean;
import com.velrovex.inquiry.tabs.bean.CECQuoteResultsBaseBean;
import com.velrovex.platform.bean.CECServiceLabel;
import inquiry.bean.InquiryRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderBuilder {

    public static InquiryRequest buildOrderRequest(final CECQuotationResultBean quotationBean) {
        InquiryRequest orderRequest = new InquiryRequest();
        orderRequest.setVin(quotationBean.getVin());
        orderRequest.setCarModelName(QuotationRequestBuilder.getCarModelDisplayName(quotationBean));
        orderRequest.setInquiryId(quotationBean.getInquiryId());
        List<CECQuotationResultBean.Needs> needs = quotationBean.getNeeds();
        // Vehicle, model and inquiry fields are copied before this check, so a result with no
        // needs still yields a request carrying them, but with no selected items set.
        if (StringUtils3.isEmpty(needs)) {
            return orderRequest;
        }
        PartsBean partsBean;
        List<PartsBean> accessoryList = new ArrayList<>();
        for (CECQuotationResultBean.Needs need : needs) {
            List<CECQuotationResultBean.OeResults> oeResults = need.getOeResults();
            if (StringUtils3.isEmpty(oeResults)) {
                continue;
            }
            for (CECQuotationResultBean.OeResults oe : oeResults) {
                List<CECQuotationResultBean.QuoteResults> quoteResults = oe.getQuoteResults();
                if (StringUtils3.isEmpty(quoteResults)) {
                    continue;
                }
                // Only the first selected quote per OE result is taken; e.g. quotes [A unselected,
                // B selected, C selected] give one entry, for B.
                for (CECQuotationResultBean.QuoteResults quote : quoteResults) {
                    if (quote.isSelected()) {
                        // The price is the invoiced price when the result is open-invoice and the
                        // BT price otherwise; the quantity is fixed at 1.
                        partsBean = new PartsBean(quote.getQuoteId(),
                                oe.getPartsName(), oe.getCompetitivePrice(),
                                quotationBean.isOpenInvoice() ? quote.getPrice() : quote.getBtPrice(),
                                1);
                        accessoryList.add(partsBean);
                        break;
                    }
                }
            }
        }
        orderRequest.setSelectedAccessItems(accessoryList);
        return orderRequest;
    }

    /**
     * Returns a flat list of every selected quote. The same objects are also grouped per OE result
     * in partQualityAll for the rename pass, and because they are shared, renames show up in the
     * returned list. calcData may be null or empty.
     */
    public static ArrayList<OrderPartQuality> buildPartQualities(
            final CECQuotationResultBean quotationResultBean,
            ArrayList<Map<String, Object>> calcData) {
        ArrayList<OrderPartQuality> originQualities = new ArrayList<>();
        List<CECQuotationResultBean.Needs> needs = quotationResultBean.getNeeds();
        if (StringUtils3.isEmpty(needs)) {
            return originQualities;
        }
        ArrayList<ArrayList<OrderPartQuality>> partQualityAll = new ArrayList<>();
        for (int i = 0; i < needs.size(); i++) {
            CECQuotationResultBean.Needs need = needs.get(i);
            List<CECQuotationResultBean.OeResults> oeResults = need.getOeResults();
            if (StringUtils3.isEmpty(oeResults)) {
                continue;
            }
            for (int j = 0; j < oeResults.size(); j++) {
                CECQuotationResultBean.OeResults oe = oeResults.get(j);
                List<CECQuotationResultBean.QuoteResults> quoteResults = oe.getQuoteResults();
                if (StringUtils3.isEmpty(quoteResults)) {
                    continue;
                }
                // Each OE result with quotes gets a group even if none is selected; such empty
                // groups are skipped in the rename pass.
                ArrayList<OrderPartQuality> partQualities = new ArrayList<>();
                partQualityAll.add(partQualities);
                for (int k = 0; k < quoteResults.size(); k++) {
                    CECQuotationResultBean.QuoteResults quote = quoteResults.get(k);
                    if (quote.isSelected()) {
                        boolean isInvoice;
                        // Invoice applies only when the result is open-invoice, the quote's
                        // invoice support is not "NO", and its supported type is "BOTH" or equals
                        // the result's invoice type. E.g. open-invoice with type T and a quote
                        // supporting T chooses getPrice(); support "NO" chooses getBtPrice().
                        // buildOrderRequest, by contrast, decides price by isOpenInvoice alone.
                        if (quotationResultBean.isOpenInvoice() && !"NO".equals(quote.getInvoiceSupport())
                                && ("BOTH".equals(quote.getInvoiceTypeSupport())
                                || quotationResultBean.getInvoiceType() != null
                                && quotationResultBean.getInvoiceType().equals(quote.getInvoiceTypeSupport()))) {
                            isInvoice = true;
                        } else {
                            isInvoice = false;
                        }
                        OrderPartQuality partQuality = new OrderPartQuality(
                                oe.getCompetitivePrice(),
                                quote.getBrandName(),
                                quote.getDepartureId(),
                                quote.getDeparture(),
                                quotationResultBean.getInquiryId(),
                                quotationResultBean.isRequireItemInvoice() ? 1 : 0,
                                isInvoice ? 1 : 0,
                                oe.getPartsNum(),
                                quote.getPartsNum(),
                                oe.getPartsName(),
                                quote.getPartsBrandQualityId(),
                                quote.getPartsBrandQuality(),
                                isInvoice ? quote.getPrice() : quote.getBtPrice(),
                                quote.getQuantity(),
                                "",
                                "",
                                quote.getQuoteId(),
                                quote.getStoreId(),
                                quote.getStoreName(),
                                quote.isNeedWholePrice() ? 1 : 0
                        );
                        partQuality.setNeedPartsName(need.getNeedsName());
                        applyAfterSalePolicy(quote, partQuality);
                        //set data from pricing calculation
                        if (calcData != null && calcData.size() > 0) {
                            // Every map whose quoteId equals this quote's id overwrites the fields
                            // below, so a later matching map wins. Flags are read as Double and
                            // truncated to long, e.g. 1.0 becomes 1.
                            for (Map<String, Object> map : calcData) {
                                // Failures are caught per map: if acceptFlag is missing or not a
                                // Double, the string fields set before it stay applied and only
                                // the two flags are skipped.
                                try {
                                    String quoteId = (String) map.get("quoteId");
                                    if (TextUtils.equals(partQuality.getQuoteId(), quoteId)) {
                                        partQuality.setParentId((String) map.get("parentId"));
                                        partQuality.setLabourProjectId((String) map.get("labourProjectId"));
                                        partQuality.setStockPartsId((String) map.get("stockPartsId"));
                                        partQuality.setPartsName((String) map.get("partsName"));
                                        partQuality.setAcceptFlag(((Double) map.get("acceptFlag")).longValue());
                                        partQuality.setPriorChoiceFlag(((Double) map.get("priorChoiceFlag")).longValue());
                                    }
                                } catch (Exception e) {
                                    Logger.error(e.getMessage());
                                }
                            }
                        }
                        //add to list
                        partQualities.add(partQuality);
                        // The flat list keeps selection order across all needs and OE results.
                        originQualities.add(partQuality);
                    }
                }
            }
        }
        //make part names distinct for parts not changed yet
        for (int m = 0; m < partQualityAll.size(); m++) {
            // Each group is represented by its first entry; later groups whose first entry
            // currently has the same name are compared with this group's values captured below.
            ArrayList<OrderPartQuality> firstQuality = partQualityAll.get(m);
            if (StringUtils3.isEmpty(firstQuality)) {
                continue;
            }
            OrderPartQuality firstPart = firstQuality.get(0);
            // A group already renamed as the later partner of an earlier group is flagged and not
            // used as a base again.
            if (firstPart.getHasChanged()) {
                continue;//already renamed, skip here
            }
            // Values are captured before any rename so that comparisons later in this pass still
            // use them; concatenating with "" turns a null value into the text "null".
            String firstOriginalPartName = "" + firstPart.getPartsName();
            String firstNeedName = "" + firstPart.getNeedPartsName();
            String firstOriginalPartNum = "" + firstPart.getPartsNum();
            boolean firstNumAppended = false;

            if (m != partQualityAll.size() - 1) {//not last part
                for (int n = m + 1; n < partQualityAll.size(); n++) {
                    ArrayList<OrderPartQuality> nthQuality = partQualityAll.get(n);
                    if (StringUtils3.isEmpty(nthQuality)) {
                        continue;
                    }
                    OrderPartQuality nthPart = nthQuality.get(0);
                    if (TextUtils.equals(firstOriginalPartName, nthPart.getPartsName())) {//same name
                        // Same name under different needs: both groups take their need names, e.g.
                        // two "Filter" groups under needs "Oil" and "Air" become "Oil" and "Air".
                        // Only the later group is flagged, since the base group is not visited
                        // again.
                        if (!TextUtils.equals(firstNeedName, nthPart.getNeedPartsName())) {
                            //different need, use need name instead
                            for (OrderPartQuality quality : firstQuality) {
                                quality.setPartsName(quality.getNeedPartsName());
                            }
                            for (OrderPartQuality quality : nthQuality) {
                                quality.setPartsName(quality.getNeedPartsName());
                                quality.setHasChanged(true);
                            }
                        } else {
                            //same need, compare part number
                            if (!TextUtils.equals(firstOriginalPartNum, nthPart.getPartsNum())) {
                                // Same need and different part number: the base group gets its
                                // number suffix once, however many partners match, and each
                                // partner gets its own, e.g. numbers 111 and 222 give "Filter-111"
                                // and "Filter-222". Equal numbers leave both names unchanged.
                                if (!firstNumAppended) {
                                    for (OrderPartQuality quality : firstQuality) {
                                        quality.setPartsName(quality.getPartsName() + "-" + quality.getPartsNum());
                                    }
                                    firstNumAppended = true;
                                }
                                for (OrderPartQuality quality : nthQuality) {
                                    quality.setPartsName(quality.getPartsName() + "-" + quality.getPartsNum());
                                    quality.setHasChanged(true);
                                }
                            }
                        }
                    }
                }
            }
        }
        return originQualities;
    }

    /**
     * Copies key and value from shown labels that carry one of three assurance policy keys; if
     * several match, the last in list order wins. A null list leaves the entry unchanged.
     */
    public static void applyAfterSalePolicy(CECQuotationResultBean.QuoteResults quote, OrderPartQuality partQuality) {
        if (quote.getAfterSalePolicys() == null) return;
        for (CECServiceLabel label : quote.getAfterSalePolicys()) {
            if (label.isShow() &&
                    ("CassQualityAssurePolicy".equals(label.getKey()) ||
                            "QualityAssurePolicy".equals(label.getKey()) ||
                            "LongAssurePolicy".equals(label.getKey()))) {
                partQuality.setQualityKey(label.getKey());
                partQuality.setQualityTime(label.getValue());
            }
        }
    }

    /**
     * Returns the id of the first need holding a quote with the same id, or "" when none matches;
     * TextUtils.equals also makes two null ids match. getNeeds() is iterated directly, so it must
     * return a list.
     */
    public static String findNeedIdByQuote(CECQuotationResultBean quotationResultBean,
                                           CECQuoteResultsBaseBean quoteResultBean) {
        for (CECQuotationResultBean.Needs need : quotationResultBean.getNeeds()) {
            List<CECQuotationResultBean.OeResults> oeResults = need.getOeResults();
            if (StringUtils3.isEmpty(oeResults)) {
                continue;
            }
            for (CECQuotationResultBean.OeResults oe : oeResults) {
                List<CECQuotationResultBean.QuoteResults> quoteResults = oe.getQuoteResults();
                if (StringUtils3.isEmpty(quoteResults)) {
                    continue;
                }
                for (CECQuotationResultBean.QuoteResults quote : quoteResults) {
                    if (TextUtils.equals(quote.getQuoteId(), quoteResultBean.getQuoteId())) {
                        return need.getNeedId();
                    }
                }
            }
        }
        return "";
    }

    /**
     * Walks the tree like findNeedIdByQuote but returns the need's name, with "" when nothing
     * matches.
     */
    public static String findNeedNameByQuote(CECQuotationResultBean quotationResultBean,
                                             CECQuoteResultsBaseBean quoteResultBean) {
        for (CECQuotationResultBean.Needs need : quotationResultBean.getNeeds()) {
            List<CECQuotationResultBean.OeResults> oeResults = need.getOeResults();
            if (StringUtils3.isEmpty(oeResults)) {
                continue;
            }
            for (CECQuotationResultBean.OeResults oe : oeResults) {
                List<CECQuotationResultBean.QuoteResults> quoteResults = oe.getQuoteResults();
                if (StringUtils3.isEmpty(quoteResults)) {
                    continue;
                }
                for (CECQuotationResultBean.QuoteResults quote : quoteResults) {
                    if (TextUtils.equals(quote.getQuoteId(), quoteResultBean.getQuoteId())) {
                        return need.getNeedsName();
                    }
                }
            }
        }
        return "";
    }
}
