/*
 * Implements the parts basket provider by handing each operation to the PartsBasketManager and
 * PartsBasketStore singletons. call maps an API name string and positional parameters onto the
 * typed methods, so a caller holding only the routed interface can reach them by name. Per-brand
 * reads fall back to an empty list when the manager has no record for the brand. The parts count
 * adds together the counts from both singletons.
 */
package com.velrovex.inquiry.epc.partsbasket.export.provider;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velrovex.inquiry.epc.partsbasket.bean.CECPartsNumInfo;
import com.velrovex.inquiry.epc.partsbasket.bean.CECPartsNumRecord;
import com.velrovex.inquiry.epc.partsbasket.export.IPartsBasketProvider;

import java.util.ArrayList;

import org.json.JSONObject;

import json.JsonConverter;

import parts.basket.PartsBasketManager;
import parts.basket.PartsBasketStore;

@Route(name = "配件篮", path = "/epc/partsbasket")
public class PartsBasketProvider implements IPartsBasketProvider {

    @Override
    public void init(Context context) {
    }

    @Override
    public Object call(String api, Object... params) {
        // An unknown api name falls through to return null; parameters are cast by position, so a
        // wrong count or type throws here.
        switch (api) {
            case "getPNOeCodeList": {
                return getPNOeCodeList((String) params[0]);
            }
            case "getPNRecords": {
                return getPNRecords(((String) params[0]));
            }
            case "savePNItem": {
                savePNItem(((JSONObject) params[0]), ((JSONObject) params[1]));
                return true;
            }
            case "deletePNItem": {
                PartsBasketManager.INSTANCE.removeItem(((String) params[0]), ((String) params[1]));
                return true;
            }
            case "getPartsCount": {
                return getPartsCount();
            }
        }
        return null;
    }

    @Override
    public ArrayList<String> getPNOeCodeList(String brandId) {
        ArrayList<String> oeCodeList = new ArrayList<>();

        // Produces one OE code per record, in record order; a brand with no record yields an empty
        // list.
        ArrayList<CECPartsNumInfo> pnRecords = getPNRecords(brandId);
        if (pnRecords != null) {
            for (CECPartsNumInfo item : pnRecords) {
                oeCodeList.add(item.getOeCode());
            }
        }
        return oeCodeList;
    }

    @Override
    public ArrayList<CECPartsNumInfo> getPNRecords(String brandId) {
        final CECPartsNumRecord partsNumRecord = PartsBasketManager.INSTANCE.getRecord(brandId);
        return partsNumRecord != null ? partsNumRecord.getItems() : new ArrayList<>();
    }

    @Override
    public void savePNItem(JSONObject pnItemJson, JSONObject brandJson) {
        try {
            // Any failure in this block, such as a missing brand key or part JSON that cannot be
            // converted, is caught and printed, and nothing is added to the basket.
            String brandId = brandJson.getString("brandId");
            String brandName = brandJson.getString("brandName");
            String brandLogo = brandJson.getString("brandLogoUrl");
            JsonConverter converter = new JsonConverter();
            final CECPartsNumInfo pnItem = converter.fromJson(pnItemJson.toString(), CECPartsNumInfo.class);
            PartsBasketManager.INSTANCE.addItem(brandId != null ? brandId : "", brandName != null ? brandName : "", brandLogo != null ? brandLogo : "", pnItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deletePNItem(String pnId, String brandId) {
        PartsBasketManager.INSTANCE.removeItem(brandId, pnId);
    }

    @Override
    public int getPartsCount() {
        // Example: 3 items in the store plus 5 in the manager gives a count of 8.
        int total = PartsBasketStore.INSTANCE.countItems();
        total += PartsBasketManager.INSTANCE.getTotalItemCount();
        return total;
    }
}
