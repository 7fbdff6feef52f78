/*
 * Models one part name entry in a part search. It holds the standard name, the alias, the
 * selection state and several flags that decide how the entry is shown, plus server response data
 * such as the response id, the version, the OE detail and the diagram pictures. It also holds the
 * trace requests that record how the entry came about. The nested TraceRequest builds either an
 * input trace or a polysemy trace and turns itself into a Gson JsonObject for request bodies.
 * Entries travel in lists inside PartInfo, PartDetail and PartSearchRequest, and the class
 * implements DiffItem so that it can be compared in list diffs.
 */
package app.partsearch;

import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.inquiry11.StandardName;
import diff.DiffItem;
import com.google.gson.JsonObject;
import replacement.bean.BombPic;
import replacement.bean.FastOeDetail;

/**
 * The no-argument constructor leaves every field at its initializer value: needDecode, isStandard,
 * needShow and isShowAddBtn are true, showLines is 2, and invalidNeedType and status are empty
 * strings.
 */
public class PartItem implements Serializable, DiffItem {
    public PartItem() {
    }

    /**
     * needDecode is not touched here, so it keeps its default of true. Use the four-argument
     * constructor to turn it off.
     */
    public PartItem(String standard, String alias, boolean isSelected) {
        this.standard = standard;
        this.alias = alias;
        this.isSelected = isSelected;
    }

    public PartItem(String standard, String alias, boolean isSelected, boolean needDecode) {
        this.standard = standard;
        this.alias = alias;
        this.isSelected = isSelected;
        this.needDecode = needDecode;
    }

    /**
     * Each field without an initializer starts as null, false or 0. The fields that do have one
     * start as described below.
     */
    private String[] associates;
    private String originalPart;
    private boolean isSelected;
    private String standard;
    private String alias;
    /**
     * Starts as an empty string rather than null, so it can be compared with equals before
     * anything sets it.
     */
    private String invalidNeedType = "";
    private String responseDataId;
    /**
     * Also starts as an empty string, so reading it before setStatus never gives null.
     */
    private String status = "";
    /**
     * Only set through setTraceRequests, so it stays null until that call and the getter then
     * returns null.
     */
    private ArrayList<TraceRequest> traceRequests;
    /**
     * Defaults to true, and only the four-argument constructor or setNeedDecode can turn it off.
     */
    private boolean needDecode = true;
    private FastOeDetail fastOeDetail;
    private List<BombPic> bombPics;
    private boolean isStandard = true;
    private StandardName stdNameObj = null;
    private boolean originNeedIsOe = false;

    /**
     * Defaults to 0 until setIndex gives a position.
     */
    private int index = 0;


    private int responseVersion = 0;

    /**
     * The display flags default to shown, with the add button visible and the remark arrow hidden.
     * Text is limited to 2 lines until setShowLines changes it.
     */
    private boolean needShow = true;
    /**
     * isShowAddBtn can only be read, because no setter exists for it, so it stays true on every
     * instance.
     */
    private boolean isShowAddBtn = true;
    private boolean isShowRemarkArrow = false;
    private boolean isHasBeenAdd = false;
    private int showLines = 2;
    public void setIndex(int index) {
        this.index = index;
    }

    public void setInvalidNeedType(String invalidNeedType) {
        this.invalidNeedType = invalidNeedType;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setNeedDecode(boolean needDecode) {
        this.needDecode = needDecode;
    }

    public void setNeedShow(boolean needShow) {
        this.needShow = needShow;
    }

    public void setOriginNeedIsOe(boolean originNeedIsOe) {
        this.originNeedIsOe = originNeedIsOe;
    }

    public void setOriginalPart(String originalPart) {
        this.originalPart = originalPart;
    }

    public void setResponseDataId(String responseDataId) {
        this.responseDataId = responseDataId;
    }

    public void setResponseVersion(int responseVersion) {
        this.responseVersion = responseVersion;
    }

    public void setShowLines(int showLines) {
        this.showLines = showLines;
    }

    public void setShowRemarkArrow(boolean showRemarkArrow) {
        isShowRemarkArrow = showRemarkArrow;
    }

    public void setStandard(String standard) {
        this.standard = standard;
    }

    public void setIsStandard(boolean isStandard) {
        this.isStandard = isStandard;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStdNameObj(StandardName stdNameObj) {
        this.stdNameObj = stdNameObj;
    }

    public void setTraceRequests(ArrayList<TraceRequest> traceRequests) {
        this.traceRequests = traceRequests;
    }

    public String getAlias() {
        return alias;
    }

    public String[] getAssociates() {
        return associates;
    }

    public List<BombPic> getBombPics() {
        return bombPics;
    }

    public FastOeDetail getFastOeDetail() {
        return fastOeDetail;
    }

    public int getIndex() {
        return index;
    }

    public String getInvalidNeedType() {
        return invalidNeedType;
    }

    public String getOriginalPart() {
        return originalPart;
    }

    /**
     * Always returns null, so no partial-update payload is offered for a changed item.
     */
    @Override
    public Bundle getChangePayload(DiffItem newOne) {
        return null;
    }

    /**
     * Always returns null, whatever the item's content.
     */
    @Override
    public String getItemSameId() {
        return null;
    }

    public String getResponseDataId() {
        return responseDataId;
    }

    public int getResponseVersion() {
        return responseVersion;
    }

    public int getShowLines() {
        return showLines;
    }

    public String getStandard() {
        return standard;
    }

    public String getStatus() {
        return status;
    }

    public StandardName getStdNameObj() {
        return stdNameObj;
    }

    public ArrayList<TraceRequest> getTraceRequests() {
        return traceRequests;
    }

    public boolean isHasBeenAdd() {
        return isHasBeenAdd;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean isNeedDecode() {
        return needDecode;
    }

    public boolean isNeedShow() {
        return needShow;
    }

    public boolean isOriginNeedIsOe() {
        return originNeedIsOe;
    }

    public boolean isShowAddBtn() {
        return isShowAddBtn;
    }

    public boolean isShowRemarkArrow() {
        return isShowRemarkArrow;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setAssociates(String[] associates) {
        this.associates = associates;
    }



    public void setBombPics(List<BombPic> bombPics) {
        this.bombPics = bombPics;
    }

    public void setFastOeDetail(FastOeDetail fastOeDetail) {
        this.fastOeDetail = fastOeDetail;
    }

    public void setHasBeenAdd(boolean hasBeenAdd) {
        isHasBeenAdd = hasBeenAdd;
    }

    /**
     * A trace is built through one of the two factories, which set traceType. The implicit
     * no-argument constructor leaves traceType empty.
     */
    public static class TraceRequest implements Serializable {
        private String traceType = "";
        private String enterUserNeeds = "";
        private int countPolysemyOptions = 0;
        private String traceId = "";
        private String traceValue = "";

        /**
         * Fills only traceType and traceValue. The polysemy fields keep their defaults of empty
         * strings and 0.
         */
        public static TraceRequest ofInputTrace(String traceValue) {
            TraceRequest traceRequest = new TraceRequest();
            traceRequest.traceType = "INPUT_TRACE_TYPE";
            traceRequest.traceValue = traceValue;
            return traceRequest;
        }

        /**
         * The traceValue argument is stored in traceId, not in traceValue. For example,
         * ofPolysemy("brake", 3, "t1") gives traceId "t1" and an empty traceValue.
         */
        public static TraceRequest ofPolysemy(String userInputNeeds, int currentOptionsNumber, String traceValue) {
            TraceRequest traceRequest = new TraceRequest();
            traceRequest.traceType = "POLYSEMY_TRACE_TYPE";
            traceRequest.enterUserNeeds = userInputNeeds;
            traceRequest.countPolysemyOptions = currentOptionsNumber;
            traceRequest.traceId = traceValue;
            return traceRequest;
        }

        /**
         * traceType is always written. Then only the input type writes traceValue as plain text,
         * and every other type, including an empty one, goes down the else branch.
         */
        public JsonObject toJson() {
            JsonObject requestParams = new JsonObject();
            requestParams.addProperty("traceType", traceType);
            if ("INPUT_TRACE_TYPE".equals(traceType)) {
                requestParams.addProperty("traceValue", traceValue);
            } else {
                // polysemy traces carry their details as a nested JSON string
                JsonObject paramsPolysemy = new JsonObject();
                paramsPolysemy.addProperty("enterUserNeeds", enterUserNeeds);
                paramsPolysemy.addProperty("countPolysemyOptions", countPolysemyOptions);
                paramsPolysemy.addProperty("traceId", traceId);
                // For example, ofPolysemy("brake", 3, "t1") produces traceValue
                // {"enterUserNeeds":"brake","countPolysemyOptions":3,"traceId":"t1"} as one
                // string.
                requestParams.addProperty("traceValue", paramsPolysemy.toString());
            }
            return requestParams;
        }
    }

}
