/*
 * Builds request payloads and list rows for a quotation screen from quotation models. Gson
 * JsonObjects are built for adding items to the cart (after an invoice-support check on each
 * store), for a company-info query and for three kinds of clue message. toRequestParams then turns
 * a clue object into nested RequestParams that list rows carry. One-item bodies for the
 * free-shipping and logistics requests come from a single quote row, and the price depends on the
 * store's invoice support. The two fill methods walk needs, then OE results, then their quotes,
 * supplements and out-of-stock entries, changing those beans in place and appending them, in
 * display order, to a list the caller owns. No state lives in the class, so every call depends
 * only on its arguments.
 */
package app.inquiry.nav;

import android.text.TextUtils;
import android.util.SparseArray;

import app.parts.PartItem;

import com.velrovex.base.util.StringUtils3;
import com.velrovex.base.util.ToastUtils;
import com.velrovex.inquiry.publish.bean.CECInquiryParamsBean;
import com.velrovex.inquiry.publish.bean.CECInquiryVINCarBrandBean;
import com.velrovex.inquiry.quotation.bean.CECAccessNeedBean;
import com.velrovex.inquiry.quotation.bean.CECBaseAccessIndexBean;
import com.velrovex.inquiry.quotation.bean.CECFreeShipPackageBody;
import com.velrovex.inquiry.quotation.bean.CECLionLogisticsBody;
import com.velrovex.inquiry.quotation.bean.CECProductInfo;
import com.velrovex.inquiry.quotation.bean.CECProductItem;
import com.velrovex.inquiry.quotation.bean.CECQuotationBaseBean;
import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean;
import com.velrovex.inquiry.tabs.bean.CECNeedBaseBean;
import com.velrovex.inquiry.tabs.bean.CECOeResultBaseBean;
import com.velrovex.inquiry.tabs.bean.CECQuotationResultBaseBean;
import com.velrovex.inquiry.tabs.bean.CECQuoteResultsBaseBean;
import com.velrovex.inquiry.tabs.bean.CECQuoteStoreBaseBean;
import com.velrovex.inquiry.tabs.fragment.bean.CECSupplierQuotationBean;
import com.velrovex.quotationV3.bean.CECQuoteItemV3Bean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import params.ParamArray;
import params.RequestParams;

import app.storage.CacheFacade;

import app.promotion.InquiryQuote;
import app.promotion.PromotionDetail;

import app.util.holder.ValueHolder;

/**
 * @description 报价单
 */
public class QuotationRequestBuilder {

    /**
     * 开票商品加购
     */
    public static JsonObject buildCartInvoiceParams(boolean isInvoiceAllGoods, String inquiryId, boolean isNeedWholePrice, List<CECQuoteItemV3Bean> datas, boolean isOpenInvoice) {
        // A null or empty list returns null at once and shows no toast, the same return value as
        // when the store check below rejects the selection.
        if (datas == null || datas.isEmpty()) {
            return null;
        }
        JsonObject params = new JsonObject();
        JsonArray jsonArray = new JsonArray();
        // A set, so a store with several selected items is named only once in the toast; it
        // gathers the stores whose invoice support conflicts with the chosen invoice mode.
        Set<String> storeNames = new HashSet<>();
        for (CECQuoteItemV3Bean item : datas) {
            // Only items passing getQss().getSelected() go into the request and into the store check.
            if (item.getQss().getSelected()) {
                JsonObject param = new JsonObject();
                // Facility fields come from the item's default stock entry when the index is
                // non-negative, the list is non-empty and that entry is non-null; otherwise both
                // keys are still sent, as empty strings.
                if (item.getDefaultStockIndex() >= 0 && item.getStockList() != null
                        && !item.getStockList().isEmpty() && item.getStockList().get(item.getDefaultStockIndex()) != null) {
                    // The stock list entries are expected to be CECQuotationResultBean.StockInfo,
                    // and the cast relies on that.
                    CECQuotationResultBean.StockInfo stockInfo = (CECQuotationResultBean.StockInfo) item.getStockList().get(item.getDefaultStockIndex());
                    param.addProperty("facilityId", stockInfo.getFacilityId());
                    param.addProperty("facilityName", stockInfo.getFacilityName());
                } else {
                    param.addProperty("facilityId", "");
                    param.addProperty("facilityName", "");
                }
                // Each selected item becomes one cart entry with its quote id, store id and the
                // caller's whole-invoice flag.
                param.addProperty("quoteId", item.getQuotationProductId());
                param.addProperty("storeId", item.getStoreId());
                param.addProperty("isItemInvoice", isInvoiceAllGoods);
                jsonArray.add(param);
                // This holds the support value that conflicts with the chosen mode. For example,
                // with isOpenInvoice true it is "NO", so a store reporting "NO" is collected; with
                // isOpenInvoice false it is "YES".
                String invoiceSupport = isOpenInvoice ? "NO" : "YES";
                // invoiceSupport is never null here, so a store with a null support value never
                // matches and is never collected.
                if (TextUtils.equals(invoiceSupport, item.getStoreInfo().getInvoiceSupport())) {
                    storeNames.add(item.getStoreName());
                }
            }
        }
        // The request is only built when no selected item belongs to a conflicting store; one
        // conflict blocks the whole request.
        if (storeNames.isEmpty()) {
            params.addProperty("inquiryId", inquiryId);
            params.addProperty("isOpenInvoice", isOpenInvoice);
            params.addProperty("isNeedWholePrice", isNeedWholePrice);
            // The array holds every selected item, so with no selection the request still goes out
            // with an empty list.
            params.add("inquiryCartItemRequestList", jsonArray);
            return params;
        }
        // Store names are joined with "、" in HashSet iteration order, which need not match the
        // order of items in the list.
        StringBuilder message = new StringBuilder();
        for (Iterator<String> it = storeNames.iterator(); it.hasNext(); ) {
            message.append(it.next());
            if (it.hasNext()) {
                message.append("、");
            }
        }
        // The suffix text depends on the mode, and the names before it are the stores that
        // conflict with that mode.
        if (isOpenInvoice) {
            message.append(" 不支持开票业务，请切换商家~");
        } else {
            message.append(" 仅支持开票业务，请切换商家~");
        }
        // After the toast the method returns null, so the caller gets no parameters for a blocked
        // selection.
        ToastUtils.showShortToast(message.toString());
        return null;
    }

    /**
     * 构建公司IdList参数
     */
    public static JsonObject buildCompanyInfoParams(CECQuotationResultBaseBean model) {
        // A null model gives an empty object, not null, so callers can always read from the
        // result.
        JsonObject params = new JsonObject();
        if (model == null) {
            return params;
        }
        JsonArray array = new JsonArray();
        // Only these two model types fill companyInfo; any other subclass still gets an empty
        // companyInfo array plus the geo and inquiry ids below.
        if (model instanceof CECQuotationResultBean) {
            CECQuotationResultBean resultsModel = (CECQuotationResultBean) model;
            if (resultsModel.getInquiryQuoteStores() != null) {
                for (CECQuotationResultBean.InquiryQuoteStores store : resultsModel.getInquiryQuoteStores()) {
                    if (store == null) {
                        continue;
                    }
                    JsonObject params1 = new JsonObject();
                    params1.addProperty("companyId", store.getSupplierCompanyId());
                    // isBuy is true only for the exact string "Y"; null or any other status gives
                    // false.
                    params1.addProperty("isBuy", "Y".equals(store.getBuyStatus()));
                    array.add(params1);
                }
            }
        } else if (model instanceof CECSupplierQuotationBean) {
            CECSupplierQuotationBean resultsModel = (CECSupplierQuotationBean) model;
            if (resultsModel.getInquiryQuoteStores() != null) {
                // Null stores are skipped in both branches, so the array can be shorter than the
                // store list.
                for (CECSupplierQuotationBean.QuoteStore store : resultsModel.getInquiryQuoteStores()) {
                    if (store == null) {
                        continue;
                    }
                    JsonObject params1 = new JsonObject();
                    params1.addProperty("companyId", store.getSupplierCompanyId());
                    params1.addProperty("isBuy", "Y".equals(store.getBuyStatus()));
                    array.add(params1);
                }
            }
        }

        params.add("companyInfo", array);
        // The geo ids and inquiry id are read from the base type, so they are set whichever branch
        // ran.
        params.addProperty("cityGeoId", model.getCityGeoId());
        params.addProperty("provinceGeoId", model.getProvinceGeoId());
        params.addProperty("inquiryId", model.getInquiryId());
        return params;
    }

    /**
     * Copies built clue params into the RequestParams that rows carry (getCustomParams), keeping
     * nesting: objects become nested RequestParams, arrays ParamArray, JSON null stays null.
     */
    public static RequestParams toRequestParams(JsonObject json) {
        // Copies each top-level key in JsonObject entry order, converting values recursively
        // through toParamValue.
        RequestParams params = new RequestParams();
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            params.put(entry.getKey(), toParamValue(entry.getValue()));
        }
        return params;
    }

    /**
     * Turns one JSON value into a plain Java value. A missing value or JSON null becomes null, an
     * object becomes a nested RequestParams, and an array becomes a ParamArray whose elements are
     * converted the same way, null elements included. A primitive becomes a Boolean, the Number
     * from getAsNumber, or a String.
     */
    private static Object toParamValue(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonObject()) {
            return toRequestParams(element.getAsJsonObject());
        }
        if (element.isJsonArray()) {
            ParamArray array = new ParamArray();
            for (JsonElement item : element.getAsJsonArray()) {
                array.add(toParamValue(item));
            }
            return array;
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        // Booleans and numbers are tested before falling back to a string, so only real JSON
        // strings reach getAsString; a string such as "true" stays a String.
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isNumber()) {
            return primitive.getAsNumber();
        }
        return primitive.getAsString();
    }

    /**
     * Builds a clue message whose recipients are the distinct creators of the OE results under all
     * needs. saleType becomes the clue's teamId, while the clue's own saleType is fixed to
     * "PRESALE".
     */
    public static JsonObject buildClueWithNeeds(CECQuotationResultBaseBean model, String saleType) {
        if (model == null) {
            return new JsonObject();
        }
        JsonObject params = new JsonObject();
        JsonObject clue = new JsonObject();
        JsonObject data = new JsonObject();
        data.addProperty("id", model.getInquiryId());

        // The car model name uses the same fallback chain as getCarModelDisplayName, so it is
        // never empty and is "-" when no name is known.
        data.addProperty("carModelName", getCarModelDisplayName(model));

        data.addProperty("vin", model.getVin());
        String needsName;
        StringBuilder needNames = new StringBuilder();
        StringBuilder builder = new StringBuilder();
        // Creator ids are gathered into a set, so a person who created several OE results appears
        // once in toUserId.
        Set<String> idSet = new HashSet<>();
        List<? extends CECNeedBaseBean> needs = model.getUserNeeds();
        if (StringUtils3.isNotEmptyList(needs)) {
            for (CECNeedBaseBean bean : needs) {
                // Every need name is followed by a comma, and the last comma is cut off below. A
                // null name is appended by StringBuilder as the text "null".
                needNames.append(bean.getNeedsName());
                needNames.append(",");
                List<? extends CECOeResultBaseBean> oeResults = bean.getOeResult();
                if (StringUtils3.isNotEmptyList(oeResults)) {
                    for (CECOeResultBaseBean oeBean : oeResults) {
                        // Blank creator ids are skipped, so they never add an empty entry between
                        // commas.
                        if (!StringUtils3.isEmptyText(oeBean.getCreatedBy())) {
                            idSet.add(oeBean.getCreatedBy());
                        }
                    }
                }
            }
            // Drops the final comma: needs "A" and "B" give "A,B," and then "A,B". The list is
            // non-empty here, so the length is at least 1.
            needsName = needNames.subSequence(0, needNames.length() - 1).toString();
            data.addProperty("needsName", needsName);
        } else {
            data.addProperty("needsName", "");
        }
        data.addProperty("status", model.getStatusId());
        data.addProperty("userName", model.getCreatedName());
        data.addProperty("createdStamp", model.getCreatedStamp());
        data.addProperty("isAccident", model.isAccident());
        data.addProperty("carBrandId", model.getCarBrandId());

        clue.addProperty("type", "INQUIRY");
        clue.addProperty("id", model.getInquiryId());
        clue.add("data", data);
        // teamId takes the caller's value; the fill methods pass "10424-transcode".
        clue.addProperty("teamId", saleType);
        clue.addProperty("saleType", "PRESALE");
        for (String id : idSet) {
            builder.append(id);
            builder.append(",");
        }
        // Removes the trailing comma after the id loop. With no creators the builder stays empty
        // and toUserId is sent as "".
        if (builder.length() >= 1) {
            builder.setLength(builder.length() - 1);
        }
        params.addProperty("toUserId", builder.toString());
        // companyId is a fixed string in all three clue builders that send one.
        params.addProperty("companyId", "10424");
        params.add("clue", clue);
        return params;
    }

    /**
     * Builds the same clue body as buildClueWithNeeds, but the caller supplies the recipient and
     * no creator ids are gathered from the OE results.
     */
    public static JsonObject buildCustomizeClueParams(CECQuotationResultBaseBean model, String saleType, String interestUserId) {
        if (model == null) {
            return new JsonObject();
        }
        JsonObject params = new JsonObject();
        JsonObject clue = new JsonObject();
        JsonObject data = new JsonObject();
        data.addProperty("id", model.getInquiryId());

        data.addProperty("carModelName", getCarModelDisplayName(model));

        data.addProperty("vin", model.getVin());

        StringBuilder needNames = new StringBuilder();
        List<? extends CECNeedBaseBean> needs = model.getUserNeeds();
        if (StringUtils3.isNotEmptyList(needs)) {
            for (CECNeedBaseBean bean : needs) {
                needNames.append(bean.getNeedsName());
                needNames.append(",");
            }
            data.addProperty("needsName", needNames.subSequence(0, needNames.length() - 1).toString());
        } else {
            data.addProperty("needsName", "");
        }
        data.addProperty("status", model.getStatusId());
        data.addProperty("userName", model.getCreatedName());
        data.addProperty("createdStamp", model.getCreatedStamp());
        data.addProperty("isAccident", model.isAccident());
        data.addProperty("carBrandId", model.getCarBrandId());

        clue.addProperty("type", "INQUIRY");
        clue.addProperty("id", model.getInquiryId());
        clue.add("data", data);
        clue.addProperty("teamId", saleType);
        clue.addProperty("saleType", "PRESALE");
        params.addProperty("toUserId", interestUserId);
        // areaId is added only for sale types ending in "-customize". For example, "x-customize"
        // adds the model's county geo id, while a null saleType skips it.
        if (saleType != null && saleType.endsWith("-customize")) {
            params.addProperty("areaId", model.getCountyGeoId());
        }
        params.addProperty("companyId", "10424");
        params.add("clue", clue);
        return params;
    }

    /**
     * Builds the smallest clue: only the clue object, with no toUserId, companyId, teamId or
     * saleType. The fill methods attach it to quote, supplement and out-of-stock rows.
     */
    public static JsonObject buildClueParams(CECQuotationResultBaseBean model) {
        if (model == null) {
            return new JsonObject();
        }
        JsonObject params = new JsonObject();
        JsonObject clue = new JsonObject();
        JsonObject data = new JsonObject();
        data.addProperty("id", model.getInquiryId());

        data.addProperty("carModelName", getCarModelDisplayName(model));

        data.addProperty("vin", model.getVin());
        StringBuilder needNames = new StringBuilder();
        List<? extends CECNeedBaseBean> needs = model.getUserNeeds();
        // This uses a direct null and empty check where the other builders use StringUtils3; an
        // empty list sends "" in both cases.
        if (needs != null && !needs.isEmpty()) {
            for (CECNeedBaseBean bean : needs) {
                needNames.append(bean.getNeedsName());
                needNames.append(",");
            }
            data.addProperty("needsName", needNames.subSequence(0, needNames.length() - 1).toString());
        } else {
            data.addProperty("needsName", "");
        }
        data.addProperty("status", model.getStatusId());
        data.addProperty("userName", model.getCreatedName());
        data.addProperty("createdStamp", model.getCreatedStamp());
        data.addProperty("isAccident", model.isAccident());
        data.addProperty("carBrandId", model.getCarBrandId());

        clue.addProperty("type", "INQUIRY");
        clue.addProperty("id", model.getInquiryId());
        clue.add("data", data);
        params.add("clue", clue);
        return params;
    }

    /**
     * Converts a quotation model into the inquiry-publish bean with exactly one car-brand entry. A
     * null model returns null.
     */
    public static CECInquiryParamsBean toInquiryParamsBean(CECQuotationResultBaseBean model) {
        if (model == null) {
            return null;
        }
        CECInquiryParamsBean inquiryParamsBean = new CECInquiryParamsBean();
        inquiryParamsBean.setInquiryId(model.getInquiryId());
        inquiryParamsBean.setSimpleInquiry(model.isSimpleInquiry());
        List<CECInquiryVINCarBrandBean> carBrandBeans = new ArrayList<>();
        CECInquiryVINCarBrandBean brandBean = new CECInquiryVINCarBrandBean();
        brandBean.setCarBrandCode(model.getCarBrandId());
        // The sale model name uses the display fallback, so the brand entry never holds an empty
        // model name.
        brandBean.setSaleModelName(getCarModelDisplayName(model));
        brandBean.setBrandLogo(model.getBrandLogo());
        brandBean.setCarBrandName(model.getCarBrandName());
        brandBean.setEpcModelCode(model.getEpcModelCode());
        brandBean.setEpcModelName(model.getEpcModelName());
        carBrandBeans.add(brandBean);
        inquiryParamsBean.setCarBrandList(carBrandBeans);
        // Index 0 selects the single brand entry added above.
        inquiryParamsBean.setSelect(0);
        inquiryParamsBean.setVin(model.getVin());
        return inquiryParamsBean;
    }

    /**
     * 显示绑定车型
     */
    public static String getCarModelDisplayName(CECQuotationResultBaseBean model) {
        // Order of preference is sale model name, then car model name, then brand name, and "-"
        // when the model is null or all three are empty. For example, an empty sale model name and
        // a car model name "X" give "X".
        if (model == null) {
            return "-";
        }
        if (!TextUtils.isEmpty(model.getSaleModelName())) {
            return model.getSaleModelName();
        } else if (!TextUtils.isEmpty(model.getCarModelName())) {
            return model.getCarModelName();
        } else if (!TextUtils.isEmpty(model.getCarBrandName())) {
            return model.getCarBrandName();
        }
        return "-";
    }

    /**
     * data must be a CECQuoteResultsBaseBean, or the cast throws ClassCastException. The method
     * builds a one-product body for the free-shipping package request; null ids are sent as "".
     */
    public static CECFreeShipPackageBody buildFreeShipPackageBody(String isOpenInvoice, CECQuotationBaseBean data) {
        CECQuoteResultsBaseBean item = (CECQuoteResultsBaseBean) data;
        ArrayList<CECProductInfo> productList = new ArrayList<>();
        String addressId;
        if (item.getAddressId() == null) {
            addressId = "";
        } else {
            addressId = item.getAddressId();
        }

        String quotationProductId;
        if (item.getQuoteId() == null) {
            quotationProductId = "";
        } else {
            quotationProductId = item.getQuoteId();
        }

        String storeId;
        if (item.getStoreId() == null) {
            storeId = "";
        } else {
            storeId = item.getStoreId();
        }

        String facilityId = "";
        // Uses the facility of the default stock entry when it is present; otherwise facilityId
        // stays "".
        if (item.getDefaultStockIndex() >= 0 && item.getStockInfo() != null
                && !item.getStockInfo().isEmpty() && item.getStockInfo().get(item.getDefaultStockIndex()) != null) {
            CECQuotationResultBean.StockInfo stockInfo = (CECQuotationResultBean.StockInfo) item.getStockInfo().get(item.getDefaultStockIndex());
            facilityId = stockInfo.getFacilityId();
        }

        int quantity = item.getQuantity();

        String invoiceType;
        // Only the exact value "NO" selects type "B". A null or any other invoice support gives
        // "A".
        if ("NO".equals(item.getInvoiceSupport())) {
            invoiceType = "B";// 不开票
        } else {
            invoiceType = "A";// 开票
        }
        String price;
        // The price follows the invoice type: "B" takes getBtPrice and "A" takes getPrice. For
        // example, a store with support "NO" sends its BT price.
        if (invoiceType.equals("B")) {
            price = item.getBtPrice();
        } else {
            price = item.getPrice();
        }
        // The invoice type is used only to choose the price here; unlike the logistics body it is
        // not stored on the product.
        CECProductInfo productItem1 = new CECProductInfo(quotationProductId, storeId, quantity, facilityId, price);
        productList.add(productItem1);
        // The caller's isOpenInvoice string is passed through unchanged, and the last constructor
        // argument is null.
        return new CECFreeShipPackageBody(productList, isOpenInvoice, addressId, null);
    }

    /**
     * Flattens the model's OE results into PartItem objects in need order. The parts number fills
     * both partsNo and partId, the parts name goes to stdName, and the need name to partsName. A
     * null model, or a model of another type, gives an empty list.
     */
    public static List<PartItem> buildOeResultParts(CECQuotationResultBaseBean quotationResultBaseBean) {
        List<PartItem> parts = new ArrayList<>();
        if (quotationResultBaseBean == null) {
            return parts;
        }
        if (quotationResultBaseBean instanceof CECQuotationResultBean) {
            CECQuotationResultBean quotationResultBean = (CECQuotationResultBean) quotationResultBaseBean;
            for (CECQuotationResultBean.Needs needs : quotationResultBean.getNeeds()) {
                // A need with no OE results adds nothing, and null OE entries are skipped one by
                // one.
                if (needs.getOeResults() == null) {
                    continue;
                }
                for (CECQuotationResultBean.OeResults oeResults : needs.getOeResults()) {
                    if (oeResults == null) {
                        continue;
                    }
                    PartItem partItem = new PartItem();
                    partItem.setPartsNo(oeResults.getPartsNum());
                    partItem.setStdName(oeResults.getPartsName());
                    partItem.setPartsName(oeResults.getNeedsName());
                    partItem.setCount(oeResults.getQuantity());
                    partItem.setPrice4s(oeResults.getCompetitivePrice());
                    partItem.setPartId(oeResults.getPartsNum());
                    parts.add(partItem);
                }
            }
        } else if (quotationResultBaseBean instanceof CECSupplierQuotationBean) {
            CECSupplierQuotationBean quotationBean = (CECSupplierQuotationBean) quotationResultBaseBean;
            // A supplier quotation keeps its OE results in one flat list rather than grouped under
            // needs, so there is no need level to loop over here.
            for (CECSupplierQuotationBean.OeResult item : quotationBean.getOeResults()) {
                if (item == null) {
                    continue;
                }
                PartItem partItem = new PartItem();
                partItem.setPartsNo(item.getPartsNum());
                partItem.setStdName(item.getPartsName());
                partItem.setPartsName(item.getNeedsName());
                partItem.setCount(item.getQuantity());
                partItem.setPrice4s(item.getCompetitivePrice());
                partItem.setPartId(item.getPartsNum());
                parts.add(partItem);
            }
        }
        return parts;
    }

    /**
     * Builds the one-product body for the logistics request. The null-to-"" defaults,
     * default-facility choice and price choice match buildFreeShipPackageBody, but the inquiry id
     * and invoice type travel with the product.
     */
    public static CECLionLogisticsBody buildLionLogisticsBody(String isOpenInvoice, CECQuotationBaseBean data) {

        CECQuoteResultsBaseBean item = (CECQuoteResultsBaseBean) data;

        String quotationProductId;
        if (item.getQuoteId() == null) {
            quotationProductId = "";
        } else {
            quotationProductId = item.getQuoteId();
        }

        String storeId;
        if (item.getStoreId() == null) {
            storeId = "";
        } else {
            storeId = item.getStoreId();
        }

        String inquiryId;
        if (item.getInquiryId() == null) {
            inquiryId = "";
        } else {
            inquiryId = item.getInquiryId();
        }

        String facilityId = "";
        if (item.getDefaultStockIndex() >= 0 && item.getStockInfo() != null
                && !item.getStockInfo().isEmpty() && item.getStockInfo().get(item.getDefaultStockIndex()) != null) {
            CECQuotationResultBean.StockInfo stockInfo = (CECQuotationResultBean.StockInfo) item.getStockInfo().get(item.getDefaultStockIndex());
            facilityId = stockInfo.getFacilityId();
        }

        int quantity = item.getQuantity();

        String invoiceType;
        if ("NO".equals(item.getInvoiceSupport())) {
            invoiceType = "B";// 不开票
        } else {
            invoiceType = "A";// 开票
        }
        String price;
        if (invoiceType.equals("B")) {
            price = item.getBtPrice();
        } else {
            price = item.getPrice();
        }

        // The argument order differs from CECProductInfo: facilityId comes before quantity, and
        // invoiceType is added at the end.
        CECProductItem productItem = new CECProductItem(quotationProductId, storeId, inquiryId, facilityId, quantity, price, invoiceType);
        ArrayList<CECProductItem> productList = new ArrayList<>();
        productList.add(productItem);
        String addressId;
        if (item.getAddressId() == null) {
            addressId = "";
        } else {
            addressId = item.getAddressId();
        }

        // Sends a fixed "APP" value next to the address, the invoice flag and the single-item
        // list.
        return new CECLionLogisticsBody(addressId, isOpenInvoice, "APP", productList);
    }

    /**
     * 构建联动促销的数据
     *
     * @return 促销策略数据
     */
    public static List<PromotionDetail> applyStorePromotions(List<? extends CECQuoteStoreBaseBean> inquiryQuoteStores, CECQuotationResultBean.QuoteResults quoteResults) {
        // Finds the store whose id equals the quote's store id and copies its score and sales onto
        // the quote. Each of that store's promotions is then stamped with the supplier company,
        // both target prices and the quote's invoice flag, and collected. The method returns at
        // the first matching store that has promotions, otherwise with an empty list.
        List<PromotionDetail> promotionList = new ArrayList<>();
        if (StringUtils3.isEmptyList(inquiryQuoteStores) || quoteResults == null) {
            return promotionList;
        }
        for (CECQuoteStoreBaseBean store : inquiryQuoteStores) {
            if (store == null) {
                continue;
            }
            String storeId = quoteResults.getStoreId();
            String storeId2 = store.getStoreId();

            // A quote with an empty store id never matches, so it gets no score, sales or
            // promotions.
            if (!TextUtils.isEmpty(storeId) && storeId.equals(storeId2)) {
                // Score and sales are copied even when this store has no promotions; the loop then
                // goes on to later stores with the same id.
                quoteResults.setStoreScore(store.getStoreScore());
                quoteResults.setSales(store.getSales());
                List<PromotionDetail> promotions = store.getPromotions();
                if (promotions != null && !promotions.isEmpty()) {
                    for (int i = 0; i < promotions.size(); i++) {
                        PromotionDetail promotionDetail = promotions.get(i);
                        promotionDetail.setSupplierCompanyId(store.getSupplierCompanyId());
                        promotionDetail.setTargetPrice(store.getTargetPrice());
                        promotionDetail.setInvoiceTargetPrice(store.getInvoiceTargetPrice());
                        // The invoice flag comes from the quote, not from the store, so promotions
                        // follow the quote's invoice mode.
                        promotionDetail.setOpenInvoice(quoteResults.isOpenInvoice());
                        promotionList.add(promotionDetail);
                    }
                    return promotionList;
                }
            }
        }
        return promotionList;
    }

    /**
     * Saves a JSON snapshot of the model without the needs under inquiryDetails, using a fixed
     * cache key. Removing "needs" changes only the Gson tree, not the model. When the tree is not
     * an object or has no inquiryDetails, the whole tree is stored.
     */
    public static void logNoNeedsResult(CECQuotationResultBaseBean model) {
        if (model == null) {
            return;
        }
        Gson jsonConverter = new Gson();
        JsonElement jsonElement = jsonConverter.toJsonTree(model);
        if (jsonElement.isJsonObject()) {
            JsonObject object = jsonElement.getAsJsonObject();
            JsonObject details = object.getAsJsonObject("inquiryDetails");
            if (details != null) {
                details.remove("needs");
            }
        }
        CacheFacade.INSTANCE.storePreData("inquiry_quotation_result_no_needs", jsonElement.toString());
    }

    /**
     * Flattens the model into display rows appended to result and returns the count of OE rows
     * added. For each shown need it adds an index entry and an OE row, then that OE's quote rows,
     * supplement rows and out-of-stock rows, plus a collapse row when there are two or more
     * out-of-stock rows. The beans are changed in place, so calling again on the same model works
     * on already-changed objects. With isAll true, every isHide filter is bypassed and sort values
     * and cart selection are filled in.
     */
    public static int fillResultsForNeeds(CECQuotationResultBean model, List<CECQuotationBaseBean> result, List<CECBaseAccessIndexBean> indexResults,
                                          boolean isAll, Set<String> cartIdSet, SparseArray<ArrayList<CECQuotationBaseBean>> selectedQuotes,
                                          Map<String, ValueHolder<?>> hints) {
        List<CECQuotationResultBean.Needs> needList = model.getNeeds();
        if (needList == null) {
            // A model without needs returns 0 before selectedQuotes is cleared, so its old
            // contents remain.
            return 0;
        }

        if (isAll && selectedQuotes != null) {
            // Cleared only for a full pass, because the loop below refills it from cartIdSet only
            // when isAll is true.
            selectedQuotes.clear();
        }

        // Both parameter sets are built once and the same RequestParams instances are shared by
        // every row. The plain clue goes on quote, supplement and out-of-stock rows; the clue with
        // recipients goes on OE rows.
        RequestParams resultParams = toRequestParams(QuotationRequestBuilder.buildClueParams(model));
        RequestParams params = toRequestParams(QuotationRequestBuilder.buildClueWithNeeds(model, "10424-transcode"));
        // Starts at -1 and is incremented once for each need that is shown, so groups are numbered
        // from 0 and a hidden need does not use up a number. For example, needs shown, hidden,
        // shown get groups 0 and 1.
        int groupId = -1;
        // Counts OE rows added so far. Because it is incremented right after each OE row is added,
        // the quotes under the first OE row carry oeNumber 1 and are keyed 1 in selectedQuotes.
        int oeNumber = 0;
        for (int i = 0; i < needList.size(); i++) {
            if (!isAll && needList.get(i).isHide(model.getVersion())) {
                continue;
            }
            List<CECQuotationResultBean.OeResults> oeResultsList = needList.get(i).getOeResults();
            CECQuotationResultBean.Needs needs = needList.get(i);

            // Added before the need's rows, so entry n of indexResults belongs to group n when
            // indexResults starts empty.
            indexResults.add(new CECAccessNeedBean(needList.get(i).getNeedsName()));

            groupId++;
            // A need without OE results still gets one row: a new OE bean whose parts name and
            // needs name are both the need's name, carrying the need's status.
            if (oeResultsList == null || oeResultsList.isEmpty()) {

                CECQuotationResultBean.OeResults oeResult = new CECQuotationResultBean.OeResults();
                oeResult.setCustomParams(params);
                oeResult.setItemViewType(4097);
                oeResult.setSimple(model.isSimpleInquiry());
                oeResult.setVin(model.getVin());
                oeResult.setBrandLogo(model.getBrandLogo());
                oeResult.setMarkedType(model.getMarkedType());
                oeResult.setInquiryBrandId(model.getCarBrandId());
                oeResult.setInquiryStatusId(model.getStatusId());
                oeResult.setInquiryId(model.getInquiryId());
                oeResult.setNeedId(needList.get(i).getNeedId());
                oeResult.setCarModelName(model.getCarModelName());
                oeResult.setSaleModelName(model.getSaleModelName());
                oeResult.setCarBrandName(model.getCarBrandName());


                oeResult.setNeedsName(needList.get(i).getNeedsName());
                oeResult.setPartsName(needList.get(i).getNeedsName());
                oeResult.setDeCodeRemark(needList.get(i).getRemark());
                oeResult.setDeCodeRemarkImgs(needList.get(i).getImages());
                oeResult.setStatusId(needList.get(i).getStatusId());
                oeResult.setStatusDesc(needList.get(i).getStatusDesc());
                oeResult.setSerialNumber(groupId);
                oeResult.setGrouping(groupId);
                result.add(oeResult);
                oeNumber++;
                continue;
            }

            // When a need failed to decode, the need's own status is rewritten to "UNQUOTE" on the
            // model, and only its first OE result is shown, marked "DECODING_ERROR". Its other OE
            // results and any quotes under them are not added. A later call on the same model sees
            // "UNQUOTE" and takes the normal path.
            if ("DECODING_ERROR".equals(needList.get(i).getStatusId())) {
                needList.get(i).setStatusId("UNQUOTE");
                CECQuotationResultBean.OeResults oeResult = oeResultsList.get(0);
                oeResult.setItemViewType(4097);
                oeResult.setStatusId("DECODING_ERROR");
                oeResult.setStatusDesc(needList.get(i).getStatusDesc());
                oeResult.setPartsName(needList.get(i).getNeedsName());
                oeResult.setCustomParams(params);
                oeResult.setVin(model.getVin());
                oeResult.setBrandLogo(model.getBrandLogo());
                oeResult.setMarkedType(model.getMarkedType());
                oeResult.setInquiryBrandId(model.getCarBrandId());
                oeResult.setSimple(model.isSimpleInquiry());
                oeResult.setDeCodeRemark(needList.get(i).getRemark());
                oeResult.setDeCodeRemarkImgs(needList.get(i).getImages());
                oeResult.setInquiryStatusId(model.getStatusId());
                oeResult.setInquiryId(model.getInquiryId());
                oeResult.setNeedId(needList.get(i).getNeedId());
                oeResult.setNeedsName(needList.get(i).getNeedsName());
                oeResult.setCarModelName(model.getCarModelName());
                oeResult.setSaleModelName(model.getSaleModelName());
                oeResult.setCarBrandName(model.getCarBrandName());
                oeResult.setSerialNumber(groupId);
                oeResult.setGrouping(groupId);
                result.add(oeResult);
                oeNumber++;
                continue;
            }

            // Each shown OE result becomes one row followed by the rows built from its lists.
            for (int j = 0; j < oeResultsList.size(); j++) {
                if (!isAll && oeResultsList.get(j).isHide(model.getVersion())) {
                    continue;
                }
                CECQuotationResultBean.OeResults oeResult = oeResultsList.get(j);
                oeResult.setCustomParams(params);
                oeResult.setItemViewType(4097);
                oeResult.setVin(model.getVin());
                oeResult.setBrandLogo(model.getBrandLogo());
                oeResult.setMarkedType(model.getMarkedType());
                oeResult.setInquiryBrandId(model.getCarBrandId());
                oeResult.setSimple(model.isSimpleInquiry());
                oeResult.setDeCodeRemark(needList.get(i).getRemark());
                oeResult.setDeCodeRemarkImgs(needList.get(i).getImages());
                oeResult.setInquiryStatusId(model.getStatusId());
                oeResult.setInquiryId(model.getInquiryId());
                oeResult.setNeedId(needList.get(i).getNeedId());
                oeResult.setNeedsName(needList.get(i).getNeedsName());
                // A blank parts name falls back to the need name, and the quote rows below copy
                // this value in turn.
                if (StringUtils3.isEmptyText(oeResult.getPartsName())) {
                    oeResult.setPartsName(oeResult.getNeedsName());
                }
                oeResult.setCarModelName(model.getCarModelName());
                oeResult.setSaleModelName(model.getSaleModelName());
                oeResult.setCarBrandName(model.getCarBrandName());
                if (isAll) {
                    // alwaysQuoteEmpty is only ever cleared here, and only on a full pass when
                    // there are regular quotes or out-of-stock entries.
                    if (StringUtils3.isNotEmptyList(oeResult.getQuoteResults()) || StringUtils3.isNotEmptyList(oeResult.getOutOfStocks())) {
                        //有常规报价或缺货
                        oeResult.setAlwaysQuoteEmpty(false);
                    }
                }
                oeResult.setSerialNumber(groupId);
                oeResult.setGrouping(groupId);
                result.add(oeResult);
                oeNumber++;

                // Counts the rows placed under this OE row. It decides whether a supplement row is
                // first and is stored on the OE row at the end.
                int screenNumber = 0;
                List<CECQuotationResultBean.QuoteResults> quoteResultsList = oeResult.getQuoteResults();
                // 添加报价单
                if (quoteResultsList != null) {
                    // The list is replaced by the filtered result of selectVisibleResults (hints
                    // is null when called through fillResults), so k, and with it each sort value,
                    // counts positions in the filtered list.
                    quoteResultsList = QuotationHelper.INSTANCE.selectVisibleResults(false, quoteResultsList, model.getVersion(), hints);
                    if (!quoteResultsList.isEmpty()) {
                        for (int k = 0; k < quoteResultsList.size(); k++) {
                            if (!isAll && quoteResultsList.get(k).isHide(model.getVersion())) {
                                //不显示隐藏
                                continue;
                            }
                            CECQuotationResultBean.QuoteResults results = quoteResultsList.get(k);
                            if (isAll) {
                                results.setDefaultSortValue(k);
                                results.setOeNumber(oeNumber);
                                // Cart selection needs a non-null map and a non-empty id set. A
                                // quote whose id is in the set is marked selected and grouped in
                                // selectedQuotes under the current oeNumber.
                                if (selectedQuotes != null && cartIdSet != null && !cartIdSet.isEmpty()) {
                                    if (cartIdSet.contains(results.getQuoteId())) {
                                        results.setSelected(true);
                                        // Lists in the SparseArray are created lazily, so only OE
                                        // numbers that have a selected quote get a key.
                                        ArrayList<CECQuotationBaseBean> resultBeans = selectedQuotes.get(oeNumber);
                                        if (resultBeans == null) {
                                            resultBeans = new ArrayList<>();
                                            selectedQuotes.put(oeNumber, resultBeans);
                                        }
                                        resultBeans.add(results);
                                    }
                                }
                            }
                            List<CECQuotationResultBean.StockInfo> info = results.getStockInfo();
                            // The default stock is the first entry flagged isDefault, or entry 0
                            // when none is flagged. For example, flags false, true, true give
                            // index 1. A quote with no stock info keeps its existing index.
                            if (StringUtils3.isNotEmptyList(info)) {
                                results.setDefaultStockIndex(0);
                                for (int stockIndex = 0; stockIndex < info.size(); stockIndex++) {
                                    if (info.get(stockIndex).isIsDefault()) {
                                        results.setDefaultStockIndex(stockIndex);
                                        break;
                                    }
                                }
                            }
                            results.setPartsName(oeResult.getPartsName());
                            results.setBoschPointTip(model.getBoschPointTip());
                            results.setInvoiceType(model.getInvoiceType());
                            results.setAddressId(model.getAddressId());
                            results.setVin(model.getVin());
                            results.setBrandLogo(model.getBrandLogo());
                            results.setMarkedType(model.getMarkedType());
                            results.setInquiryBrandId(model.getCarBrandId());
                            results.setOpenInvoice(model.isOpenInvoice());
                            results.setInquiryStatusId(model.getStatusId());
                            results.setInquiryId(model.getInquiryId());
                            results.setSimple(model.isSimpleInquiry());
                            results.setOriginalAssortDes(model.getOriginalAssortDes());
                            results.setGrouping(groupId);
                            results.setQuotaCustomParams(resultParams);

                            // Store data is matched for every quote. Promotions are only set when
                            // some were found, so an empty match leaves the quote's existing
                            // promotions as they were.
                            List<CECQuotationResultBean.InquiryQuoteStores> inquiryQuoteStores = model.getInquiryQuoteStores();
                            if (StringUtils3.isNotEmptyList(inquiryQuoteStores)) {
                                List<PromotionDetail> promotionDetails = applyStorePromotions(inquiryQuoteStores, results);
                                if (StringUtils3.isNotEmptyList(promotionDetails)) {
                                    results.setPromotions(promotionDetails);
                                }
                            }
                            screenNumber++;
                            result.add(results);
                        }
                    }
                }

                // The out-of-stock list is read before the supplements because the last
                // supplement's isLast flag depends on whether that list exists.
                List<CECQuotationResultBean.QuoteResults> quoteResultsList2 = oeResult.getOutOfStocks();
                // 添加补充资源
                List<CECQuotationResultBean.QuoteResults> supplementResources = oeResult.getSupplementResources();
                if (supplementResources != null) {
                    for (int k = 0; k < supplementResources.size(); k++) {
                        if (!isAll && supplementResources.get(k).isHide(model.getVersion())) {
                            continue;
                        }
                        CECQuotationResultBean.QuoteResults results = supplementResources.get(k);
                        results.setItemViewType(4105);
                        if (isAll) {
                            results.setDefaultSortValue(k);
                        }
                        results.setInquiryId(model.getInquiryId());
                        results.setSimple(model.isSimpleInquiry());
                        results.setVin(model.getVin());
                        results.setBrandLogo(model.getBrandLogo());
                        results.setMarkedType(model.getMarkedType());
                        results.setInquiryBrandId(model.getCarBrandId());
                        results.setInquiryStatusId(model.getStatusId());
                        results.setGrouping(groupId);
                        results.setQuotaCustomParams(resultParams);
                        // A supplement is first only when no quote row came before it under this
                        // OE. It is last only when it is the final supplement and there is no
                        // out-of-stock list. For example, with 2 quote rows, 2 supplements and no
                        // out-of-stocks, the first supplement is not first and the second is last.
                        results.setFirst(screenNumber == 0);
                        results.setLast((quoteResultsList2 == null || quoteResultsList2.isEmpty())
                                && k == supplementResources.size() - 1);
                        screenNumber++;
                        result.add(results);
                    }
                }

                // 添加缺货项
                if (quoteResultsList2 != null) {
                    // realOutOfStocks counts the out-of-stock rows actually added; addHeader turns
                    // true once a second one is added.
                    boolean addHeader = false;
                    int realOutOfStocks = 0;
                    for (int k = 0; k < quoteResultsList2.size(); k++) {
                        if (!isAll && quoteResultsList2.get(k).isHide(model.getVersion())) {
                            continue;
                        }
                        CECQuotationResultBean.QuoteResults results = quoteResultsList2.get(k);
                        if (isAll) {
                            results.setDefaultSortValue(k);
                        }
                        // Entries already typed 4100 are skipped before counting, so they neither
                        // take the first-row type nor add to the count.
                        if (results.getItemViewType() == 4100) {
                            //「收起」标识
                            continue;
                        }
                        // The view type is reassigned on every call, so the first counted row
                        // always gets 4099 and each later one 4102, whatever type it held before.
                        if (realOutOfStocks == 0) {
                            // 缺货开始
                            results.setItemViewType(4099);
                        } else {
                            addHeader = true;
                            results.setItemViewType(4102);
                        }
                        results.setSimple(model.isSimpleInquiry());
                        results.setVin(model.getVin());
                        results.setBrandLogo(model.getBrandLogo());
                        results.setMarkedType(model.getMarkedType());
                        results.setInquiryBrandId(model.getCarBrandId());
                        results.setInquiryStatusId(model.getStatusId());
                        results.setGrouping(groupId);
                        results.setQuotaCustomParams(resultParams);
                        screenNumber++;
                        realOutOfStocks++;
                        result.add(results);
                    }
                    if (addHeader) {
                        CECQuotationResultBean.QuoteResults results = new CECQuotationResultBean.QuoteResults();

                        // The closing row records how many out-of-stock rows come after the first.
                        // For example, 3 counted rows give a hideCount of 2, and showUp starts as
                        // false.
                        results.setHideCount(realOutOfStocks - 1);
                        results.setInquiryStatusId(model.getStatusId());
                        results.setPartTypeDesc("缺货");
                        results.setItemViewType(4100);
                        results.setShowUp(false);
                        results.setGrouping(groupId);

                        result.add(results);
                    }
                }
                // Covers quote, supplement and out-of-stock rows, but not the closing 4100 row,
                // which is added without incrementing the counter.
                oeResult.setScreenNumber(screenNumber);
            }
        }
        // The count includes placeholder and decoding-error OE rows, since each of them also
        // increments oeNumber.
        return oeNumber;
    }

    public static int fillResultsForAccessNeeds(CECQuotationResultBean quotationBean, List<CECQuotationBaseBean> result, List<InquiryQuote> indexResults,
                                                boolean isAll, Set<String> cartIdSet, SparseArray<ArrayList<CECQuotationBaseBean>> selectedQuotes,
                                                Map<String, ValueHolder<?>> hints) {
        // Walks the needs exactly as fillResultsForNeeds does, with the same view types, grouping,
        // selection and counters; only the index list holds InquiryQuote entries. Without needs it
        // returns 0 and leaves result, indexResults and selectedQuotes as they were.
        List<CECQuotationResultBean.Needs> needList = quotationBean.getNeeds();
        if (needList == null) {
            return 0;
        }

        // As in the other fill method, the selection map is rebuilt only on a full pass, where
        // cart ids are matched again.
        if (isAll && selectedQuotes != null) {
            selectedQuotes.clear();
        }

        // These parameter objects are shared by all rows built in this call, so changing one after
        // the call changes it on every row.
        RequestParams resultParams = toRequestParams(QuotationRequestBuilder.buildClueParams(quotationBean));
        RequestParams params = toRequestParams(QuotationRequestBuilder.buildClueWithNeeds(quotationBean, "10424-transcode"));
        int groupId = -1;
        int oeNumber = 0;
        // A need hidden for the model version is skipped entirely unless isAll is true, so it gets
        // no index entry and no group number.
        for (int i = 0; i < needList.size(); i++) {
            if (!isAll && needList.get(i).isHide(quotationBean.getVersion())) {
                continue;
            }
            List<CECQuotationResultBean.OeResults> oeResultsList = needList.get(i).getOeResults();
            CECQuotationResultBean.Needs needs = needList.get(i);

            // One InquiryQuote per shown need, holding only the need name, added in the same order
            // as the groups.
            indexResults.add(new InquiryQuote(needList.get(i).getNeedsName()));

            groupId++;
            // A synthesized OE row stands in for a need that has no OE results, so the need still
            // shows in the list and is counted in the returned number.
            if (oeResultsList == null || oeResultsList.isEmpty()) {

                CECQuotationResultBean.OeResults oeResult = new CECQuotationResultBean.OeResults();
                oeResult.setCustomParams(params);
                oeResult.setItemViewType(4097);
                oeResult.setSimple(quotationBean.isSimpleInquiry());
                oeResult.setVin(quotationBean.getVin());
                oeResult.setBrandLogo(quotationBean.getBrandLogo());
                oeResult.setMarkedType(quotationBean.getMarkedType());
                oeResult.setInquiryBrandId(quotationBean.getCarBrandId());
                oeResult.setInquiryStatusId(quotationBean.getStatusId());
                oeResult.setInquiryId(quotationBean.getInquiryId());
                oeResult.setNeedId(needList.get(i).getNeedId());
                oeResult.setCarModelName(quotationBean.getCarModelName());
                oeResult.setSaleModelName(quotationBean.getSaleModelName());
                oeResult.setCarBrandName(quotationBean.getCarBrandName());


                oeResult.setNeedsName(needList.get(i).getNeedsName());
                oeResult.setPartsName(needList.get(i).getNeedsName());
                oeResult.setDeCodeRemark(needList.get(i).getRemark());
                oeResult.setDeCodeRemarkImgs(needList.get(i).getImages());
                oeResult.setStatusId(needList.get(i).getStatusId());
                oeResult.setStatusDesc(needList.get(i).getStatusDesc());
                oeResult.setSerialNumber(groupId);
                oeResult.setGrouping(groupId);
                result.add(oeResult);
                oeNumber++;
                continue;
            }

            // The need's status is changed on the model itself. Only OE result 0 is reused as the
            // error row, so the need must have at least one OE result here, which the empty check
            // above ensures.
            if ("DECODING_ERROR".equals(needList.get(i).getStatusId())) {
                needList.get(i).setStatusId("UNQUOTE");
                CECQuotationResultBean.OeResults oeResult = oeResultsList.get(0);
                oeResult.setItemViewType(4097);
                oeResult.setStatusId("DECODING_ERROR");
                oeResult.setStatusDesc(needList.get(i).getStatusDesc());
                oeResult.setPartsName(needList.get(i).getNeedsName());
                oeResult.setCustomParams(params);
                oeResult.setVin(quotationBean.getVin());
                oeResult.setBrandLogo(quotationBean.getBrandLogo());
                oeResult.setMarkedType(quotationBean.getMarkedType());
                oeResult.setInquiryBrandId(quotationBean.getCarBrandId());
                oeResult.setSimple(quotationBean.isSimpleInquiry());
                oeResult.setDeCodeRemark(needList.get(i).getRemark());
                oeResult.setDeCodeRemarkImgs(needList.get(i).getImages());
                oeResult.setInquiryStatusId(quotationBean.getStatusId());
                oeResult.setInquiryId(quotationBean.getInquiryId());
                oeResult.setNeedId(needList.get(i).getNeedId());
                oeResult.setNeedsName(needList.get(i).getNeedsName());
                oeResult.setCarModelName(quotationBean.getCarModelName());
                oeResult.setSaleModelName(quotationBean.getSaleModelName());
                oeResult.setCarBrandName(quotationBean.getCarBrandName());
                oeResult.setSerialNumber(groupId);
                oeResult.setGrouping(groupId);
                result.add(oeResult);
                oeNumber++;
                continue;
            }

            // With isAll false, OE results hidden for the model version are skipped here, and
            // their quotes, supplements and out-of-stocks are skipped with them.
            for (int j = 0; j < oeResultsList.size(); j++) {
                if (!isAll && oeResultsList.get(j).isHide(quotationBean.getVersion())) {
                    continue;
                }
                CECQuotationResultBean.OeResults oeResult = oeResultsList.get(j);
                oeResult.setCustomParams(params);
                oeResult.setItemViewType(4097);
                oeResult.setVin(quotationBean.getVin());
                oeResult.setBrandLogo(quotationBean.getBrandLogo());
                oeResult.setMarkedType(quotationBean.getMarkedType());
                oeResult.setInquiryBrandId(quotationBean.getCarBrandId());
                oeResult.setSimple(quotationBean.isSimpleInquiry());
                oeResult.setDeCodeRemark(needList.get(i).getRemark());
                oeResult.setDeCodeRemarkImgs(needList.get(i).getImages());
                oeResult.setInquiryStatusId(quotationBean.getStatusId());
                oeResult.setInquiryId(quotationBean.getInquiryId());
                oeResult.setNeedId(needList.get(i).getNeedId());
                oeResult.setNeedsName(needList.get(i).getNeedsName());
                if (StringUtils3.isEmptyText(oeResult.getPartsName())) {
                    oeResult.setPartsName(oeResult.getNeedsName());
                }
                oeResult.setCarModelName(quotationBean.getCarModelName());
                oeResult.setSaleModelName(quotationBean.getSaleModelName());
                oeResult.setCarBrandName(quotationBean.getCarBrandName());
                if (isAll) {
                    if (StringUtils3.isNotEmptyList(oeResult.getQuoteResults()) || StringUtils3.isNotEmptyList(oeResult.getOutOfStocks())) {
                        //有常规报价或缺货
                        oeResult.setAlwaysQuoteEmpty(false);
                    }
                }
                oeResult.setSerialNumber(groupId);
                oeResult.setGrouping(groupId);
                result.add(oeResult);
                oeNumber++;

                // The counter restarts for every OE row, so isFirst on supplements only looks at
                // quotes under the same OE.
                int screenNumber = 0;
                List<CECQuotationResultBean.QuoteResults> quoteResultsList = oeResult.getQuoteResults();
                // 添加报价单
                if (quoteResultsList != null) {
                    // Visibility filtering runs before the hide check in the loop below, so a
                    // quote must pass both to be shown when isAll is false.
                    quoteResultsList = QuotationHelper.INSTANCE.selectVisibleResults(false, quoteResultsList, quotationBean.getVersion(), hints);
                    if (!quoteResultsList.isEmpty()) {
                        for (int k = 0; k < quoteResultsList.size(); k++) {
                            if (!isAll && quoteResultsList.get(k).isHide(quotationBean.getVersion())) {
                                //不显示隐藏
                                continue;
                            }
                            CECQuotationResultBean.QuoteResults results = quoteResultsList.get(k);
                            if (isAll) {
                                results.setDefaultSortValue(k);
                                // The stored oeNumber matches the key used for this quote in
                                // selectedQuotes, which links a selected quote back to its OE row.
                                results.setOeNumber(oeNumber);
                                if (selectedQuotes != null && cartIdSet != null && !cartIdSet.isEmpty()) {
                                    if (cartIdSet.contains(results.getQuoteId())) {
                                        results.setSelected(true);
                                        ArrayList<CECQuotationBaseBean> resultBeans = selectedQuotes.get(oeNumber);
                                        if (resultBeans == null) {
                                            resultBeans = new ArrayList<>();
                                            selectedQuotes.put(oeNumber, resultBeans);
                                        }
                                        resultBeans.add(results);
                                    }
                                }
                            }
                            List<CECQuotationResultBean.StockInfo> info = results.getStockInfo();
                            if (StringUtils3.isNotEmptyList(info)) {
                                results.setDefaultStockIndex(0);
                                // Stops at the first default entry, so later entries that are also
                                // flagged are ignored.
                                for (int stockIndex = 0; stockIndex < info.size(); stockIndex++) {
                                    if (info.get(stockIndex).isIsDefault()) {
                                        results.setDefaultStockIndex(stockIndex);
                                        break;
                                    }
                                }
                            }
                            results.setPartsName(oeResult.getPartsName());
                            results.setBoschPointTip(quotationBean.getBoschPointTip());
                            results.setInvoiceType(quotationBean.getInvoiceType());
                            results.setAddressId(quotationBean.getAddressId());
                            results.setVin(quotationBean.getVin());
                            results.setBrandLogo(quotationBean.getBrandLogo());
                            results.setMarkedType(quotationBean.getMarkedType());
                            results.setInquiryBrandId(quotationBean.getCarBrandId());
                            results.setOpenInvoice(quotationBean.isOpenInvoice());
                            results.setInquiryStatusId(quotationBean.getStatusId());
                            results.setInquiryId(quotationBean.getInquiryId());
                            results.setSimple(quotationBean.isSimpleInquiry());
                            results.setOriginalAssortDes(quotationBean.getOriginalAssortDes());
                            results.setGrouping(groupId);
                            results.setQuotaCustomParams(resultParams);

                            List<CECQuotationResultBean.InquiryQuoteStores> inquiryQuoteStores = quotationBean.getInquiryQuoteStores();
                            if (StringUtils3.isNotEmptyList(inquiryQuoteStores)) {
                                // applyStorePromotions also copies the store score and sales onto
                                // the quote whenever the store ids match, even if no promotions
                                // come back.
                                List<PromotionDetail> promotionDetails = applyStorePromotions(inquiryQuoteStores, results);
                                if (StringUtils3.isNotEmptyList(promotionDetails)) {
                                    results.setPromotions(promotionDetails);
                                }
                            }
                            screenNumber++;
                            result.add(results);
                        }
                    }
                }

                List<CECQuotationResultBean.QuoteResults> quoteResultsList2 = oeResult.getOutOfStocks();
                // 添加补充资源
                List<CECQuotationResultBean.QuoteResults> supplementResources = oeResult.getSupplementResources();
                if (supplementResources != null) {
                    for (int k = 0; k < supplementResources.size(); k++) {
                        if (!isAll && supplementResources.get(k).isHide(quotationBean.getVersion())) {
                            continue;
                        }
                        CECQuotationResultBean.QuoteResults results = supplementResources.get(k);
                        // Supplement rows get their type set directly and do not take part in cart
                        // selection or stock defaulting.
                        results.setItemViewType(4105);
                        if (isAll) {
                            results.setDefaultSortValue(k);
                        }
                        results.setInquiryId(quotationBean.getInquiryId());
                        results.setSimple(quotationBean.isSimpleInquiry());
                        results.setVin(quotationBean.getVin());
                        results.setBrandLogo(quotationBean.getBrandLogo());
                        results.setMarkedType(quotationBean.getMarkedType());
                        results.setInquiryBrandId(quotationBean.getCarBrandId());
                        results.setInquiryStatusId(quotationBean.getStatusId());
                        results.setGrouping(groupId);
                        results.setQuotaCustomParams(resultParams);
                        results.setFirst(screenNumber == 0);
                        // isLast uses the raw index k, so it refers to the last entry of the
                        // supplement list as it is stored.
                        results.setLast((quoteResultsList2 == null || quoteResultsList2.isEmpty())
                                && k == supplementResources.size() - 1);
                        screenNumber++;
                        result.add(results);
                    }
                }

                // 添加缺货项
                if (quoteResultsList2 != null) {
                    boolean addHeader = false;
                    int realOutOfStocks = 0;
                    // Out-of-stock rows get the same inquiry fields as quote rows, but no parts
                    // name, address or promotions.
                    for (int k = 0; k < quoteResultsList2.size(); k++) {
                        if (!isAll && quoteResultsList2.get(k).isHide(quotationBean.getVersion())) {
                            continue;
                        }
                        CECQuotationResultBean.QuoteResults results = quoteResultsList2.get(k);
                        if (isAll) {
                            results.setDefaultSortValue(k);
                        }
                        if (results.getItemViewType() == 4100) {
                            //「收起」标识
                            continue;
                        }
                        // The first counted out-of-stock row gets the starting type, and every
                        // later row gets the other type and asks for a closing row.
                        if (realOutOfStocks == 0) {
                            // 缺货开始
                            results.setItemViewType(4099);
                        } else {
                            addHeader = true;
                            results.setItemViewType(4102);
                        }
                        results.setSimple(quotationBean.isSimpleInquiry());
                        results.setVin(quotationBean.getVin());
                        results.setBrandLogo(quotationBean.getBrandLogo());
                        results.setMarkedType(quotationBean.getMarkedType());
                        results.setInquiryBrandId(quotationBean.getCarBrandId());
                        results.setInquiryStatusId(quotationBean.getStatusId());
                        results.setGrouping(groupId);
                        results.setQuotaCustomParams(resultParams);
                        screenNumber++;
                        realOutOfStocks++;
                        result.add(results);
                    }
                    // With only one out-of-stock row no closing row is added, because addHeader
                    // stays false.
                    if (addHeader) {
                        CECQuotationResultBean.QuoteResults results = new CECQuotationResultBean.QuoteResults();

                        results.setHideCount(realOutOfStocks - 1);
                        results.setInquiryStatusId(quotationBean.getStatusId());
                        results.setPartTypeDesc("缺货");
                        results.setItemViewType(4100);
                        results.setShowUp(false);
                        results.setGrouping(groupId);

                        result.add(results);
                    }
                }
                // The OE row stores how many rows follow it in its group, not counting any closing
                // row.
                oeResult.setScreenNumber(screenNumber);
            }
        }
        // The returned value also equals the highest key that selectedQuotes can hold after a full
        // pass.
        return oeNumber;
    }

    public static int fillResults(CECQuotationResultBean quotationBean, List<CECQuotationBaseBean> result, List<CECBaseAccessIndexBean> indexResults,
                                  boolean isAll, Set<String> cartIdSet, SparseArray<ArrayList<CECQuotationBaseBean>> selectedQuotes) {

        // Passes null hints, so selectVisibleResults runs without any hint map.
        return fillResultsForNeeds(quotationBean, result, indexResults, isAll, cartIdSet, selectedQuotes, null);
    }

    public static int fillResultsAccess(CECQuotationResultBean bean, List<CECQuotationBaseBean> result, List<InquiryQuote> indexResults,
                                        boolean isAll, Set<String> cartIdSet, SparseArray<ArrayList<CECQuotationBaseBean>> selectedQuotes) {
        // The same entry point for InquiryQuote index lists, also passing null hints.
        return fillResultsForAccessNeeds(bean, result, indexResults, isAll, cartIdSet, selectedQuotes, null);
    }
}
