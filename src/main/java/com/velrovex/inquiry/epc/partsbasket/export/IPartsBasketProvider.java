/*
 * Routed provider contract for the parts basket: a total item count, the part records and their OE
 * codes for one brand, and saving or deleting a single part entry, where saving takes both the
 * part and its brand as JSON.
 */
package com.velrovex.inquiry.epc.partsbasket.export;

import com.velrovex.inquiry.epc.partsbasket.bean.CECPartsNumInfo;
import com.velrovex.route.face.ICTProvider;

import java.util.ArrayList;

import org.json.JSONObject;

public interface IPartsBasketProvider extends ICTProvider {

    int getPartsCount();

    ArrayList<String> getPNOeCodeList(String brandId);
    ArrayList<CECPartsNumInfo> getPNRecords(String brandId);
    void savePNItem(JSONObject pnItemJson, JSONObject brandJson);
    void deletePNItem(String pnId, String brandId);
}
