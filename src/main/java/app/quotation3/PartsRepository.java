/*
 * Loads part data from PartsApi and reshapes some answers before they reach the caller's observer.
 * fetchPartsByInquiry and fetchPartsByOecode run the request on the io scheduler, rewrite the
 * response inside flatMap, and deliver on the Android main thread. fetchPartsWithEntries rewrites
 * through map and then uses SchedulerTransformer, like the remaining calls. Each rewrite keeps the
 * server's error code, message and team code and changes only the data.
 */
package app.quotation3;

import android.text.TextUtils;

import app.maindata.api.PartsApi;
import app.net.callback.BaseHttpObserver;
import app.network.ApiClient;
import app.network.SchedulerTransformer;
import app.network.response.BaseResponse;
import app.partsearch.MatchStandardNameResponse;
import app.partsearch.PartBombInfo;
import app.partsearch.PartDetail;
import app.partsearch.PartInfo;
import app.partsearch.PartItem;
import app.partsearch.PartSearchRequest;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class PartsRepository {

    public PartsApi api = ApiClient.Companion.getInstanceLazy().create(PartsApi.class);

    /**
     * entities is the caller's list of requested items; mergeParts matches the server's details
     * back to it by standard name.
     */
    public void fetchPartsByInquiry(JsonObject params, final List<PartItem> entities,
            BaseHttpObserver<List<PartItem>> observer) {
        // subscribeOn puts the request and the flatMap rewrite on an io thread; observeOn moves
        // only the delivery to the observer onto the main thread.
        api.getBatchOriginPartInfo(params).subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
            .flatMap(baseResponse -> {
                return mergeParts(entities, baseResponse);
            })
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(observer);
    }

    /**
     * Builds one PartItem per detail whose originalPart equals the standard of some entity, using
     * the first such entity; details with a blank originalPart or no match are dropped, and output
     * order follows the response. Example: details "A", "", "B" against entities with standards
     * "B", "A" give items for A then B.
     */
    private static ObservableSource mergeParts(
        List<PartItem> entities,
        BaseResponse<List<PartDetail>> baseResponse
    ) throws Exception {
        if (baseResponse.getData() == null) {//如果数据为空，直接把这个数据返回
            return Observable
                .just(new BaseResponse<>(baseResponse.getErrorCode(), baseResponse.getMessage(),
                    null, baseResponse.getTeamCode()));
        }

        BaseResponse<List<PartItem>> result = new BaseResponse<>();
        result.setErrorCode(baseResponse.getErrorCode());
        result.setMessage(baseResponse.getMessage());
        result.setTeamCode(baseResponse.getTeamCode());
        List<PartItem> partItems = new ArrayList<>();
        for (PartDetail detail : baseResponse.getData()) {
            if (TextUtils.isEmpty(detail.getOriginalPart())) {// 如果标准名称是空的，就不处理这个数据了
                continue;
            }
            for (PartItem item : entities) {
                if (detail.getOriginalPart().equals(item.getStandard())) {
                    PartItem temp = new PartItem();
                    temp.setNeedDecode(false);
                    temp.setOriginalPart(detail.getOriginalPart());
                    // When the detail lists name infos, the first one supplies alias, selected
                    // flag and standard, falling back to the entity's standard when its own is
                    // blank; its stdNameObj is written into the response's own fast OE detail,
                    // which temp later shares.
                    if (detail.getPartNameInfos().size() > 0) {
                        PartItem innerBean = detail.getPartNameInfos().get(0);
                        temp.setAlias(innerBean.getAlias());
                        temp.setSelected(innerBean.isSelected());
                        if (detail.getFastOeDetail() != null) {
                            detail.getFastOeDetail().setStdNameObj(innerBean.getStdNameObj());
                        }
                        if (!TextUtils.isEmpty(innerBean.getStandard())) {
                            temp.setStandard(innerBean.getStandard());
                        } else {
                            temp.setStandard(item.getStandard());
                        }
                    } else {
                        temp.setStandard(item.getStandard());
                    }

                    // A blank standard on the fast OE detail is filled from the entity, and a null
                    // alias becomes an empty string, since TextUtils.isEmpty is true for both null
                    // and "".
                    if (detail.getFastOeDetail() != null) {
                        if (TextUtils.isEmpty(detail.getFastOeDetail().getStandard())) {
                            detail.getFastOeDetail().setStandard(item.getStandard());
                        }
                        if (TextUtils.isEmpty(detail.getFastOeDetail().getAlias())) {
                            detail.getFastOeDetail().setAlias("");
                        }
                        temp.setFastOeDetail(detail.getFastOeDetail());
                    }
                    // Bomb pictures are copied only when the list is non-empty; otherwise temp
                    // keeps whatever PartItem starts with.
                    if (detail.getBombPics() != null && detail.getBombPics().size() > 0) {
                        temp.setBombPics(detail.getBombPics());
                    }
                    // Index and response version come from the caller's entity, so the result can
                    // be related back to the item that asked for it.
                    temp.setIndex(item.getIndex());
                    temp.setResponseVersion(item.getResponseVersion());
                    partItems.add(temp);
                    // Stops at the first matching entity, so one detail never yields two items.
                    break;
                }
            }

        }
        return Observable.just(new BaseResponse<>(baseResponse.getErrorCode(), baseResponse.getMessage(),
            partItems, baseResponse.getTeamCode()));
    }

    /**
     * vin and oecode go to the fast-OE lookup; ensureFirstResult then turns the answer list into a
     * single PartInfo.
     */
    public void fetchPartsByOecode(String vin, String brand, String oecode, BaseHttpObserver<PartInfo>
        observer) {
        api.getFastOeByOeCode(vin, oecode).subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
            .flatMap(baseResponse -> {
                return ensureFirstResult(oecode, baseResponse);
            })
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(observer);
    }

    /**
     * Reduces the list to its first PartInfo and, where its name list exists, puts a fresh
     * PartItem for the queried oecode at its head. A null or empty list, or a null first element,
     * yields a new PartInfo whose name list holds only that oecode item.
     */
    private static ObservableSource ensureFirstResult(String oecode,
        BaseResponse<List<PartInfo>> baseResponse) throws Exception {
        List<PartInfo> dataList = baseResponse.getData();
        if (dataList == null || dataList.isEmpty() || dataList.get(0) == null) {
            //构建一个新的数据
            PartInfo info = new PartInfo();
            List<PartItem> partNameList = new ArrayList<>();
            PartItem partNameInfo = new PartItem(oecode, null, false, false);
            partNameList.add(partNameInfo);
            info.setPartNameInfos(partNameList);
            return Observable.just(new BaseResponse<PartInfo>(baseResponse.getErrorCode(), baseResponse
                .getMessage(), info, baseResponse.getTeamCode()));
        }
        PartInfo result = dataList.get(0);
        //原始的oe码必须在第一个列表中
        if (result == null) {
            return Observable.just(new BaseResponse<PartInfo>(baseResponse.getErrorCode(), baseResponse
                .getMessage(), result, baseResponse.getTeamCode()));
        }
        List<PartItem> partNameList = result.getPartNameInfos();
        // Without a name list the PartInfo is passed on as received, with no oecode item added.
        if (partNameList == null) {
            return Observable.just(new BaseResponse<PartInfo>(baseResponse.getErrorCode(), baseResponse
                .getMessage(), result, baseResponse.getTeamCode()));
        }
        // These branches change the response's own list in place. Example: names [X, Y] become
        // [oecode item, X, Y], with X now carrying the oecode as original part, needDecode false
        // and the PartInfo's bomb pictures and fast OE detail; an empty list becomes [oecode
        // item].
        if (partNameList.isEmpty()) {
            PartItem partNameInfo = new PartItem(oecode, null, false, false);
            partNameList.add(partNameInfo);
        } else {
            PartItem partInfo = partNameList.get(0);
            partInfo.setOriginalPart(oecode);//设置原始oe
            partInfo.setNeedDecode(false);
            partInfo.setBombPics(result.getBombPics());
            partInfo.setFastOeDetail(result.getFastOeDetail());
            PartItem partNameInfo = new PartItem(oecode, null, false, false);
            partNameList.add(0, partNameInfo);
        }
        return Observable.just(new BaseResponse<>(baseResponse.getErrorCode(), baseResponse.getMessage(),
            result, baseResponse.getTeamCode()));
    }

    /**
     * Passes the server's answer through without rewriting.
     */
    public void fetchPartTypes(String standardName, String vin, BaseHttpObserver<List<PartBombInfo>>
        observer) {
        api.getFastOeByStandardName(standardName, vin)
            .compose(new SchedulerTransformer<>())
            .subscribe(observer);
    }

    /**
     * prependItem runs in map before SchedulerTransformer is composed, so when the name list
     * exists the observer only ever sees it with standardName already inserted.
     */
    public void fetchPartsWithEntries(String vin, final String standardName,
        BaseHttpObserver<PartSearchRequest> observer) {
        api.getStandardNames(vin, standardName)
            .map(response -> {
                return prependItem(standardName, response);
            })
            .compose(new SchedulerTransformer<>())
            .subscribe(observer);
    }

    /**
     * When both the data and its name list exist, inserts at index 0 a PartItem for code with
     * needDecode false; otherwise the response is returned untouched. It mutates and returns the
     * same response object.
     */
    private static BaseResponse<PartSearchRequest> prependItem(String code, BaseResponse<PartSearchRequest>
        response) throws Exception {
        if (response.getData() != null) {
            if (response.getData().getPartNameInfos() != null) {
                PartItem item = new PartItem(code, null, false);
                item.setNeedDecode(false);
                response.getData().getPartNameInfos().add(0, item);
            }
        }
        return response;
    }

    /**
     * Sends {"vin": vin, "reqs": [oeCodes...]} to getStandardNamesV2, keeping the codes' order; an
     * empty list sends an empty array. Example: vin "V1" with codes "a", "b" gives
     * {"vin":"V1","reqs":["a","b"]}.
     */
    public void fetchExplodedView(String vin, List<String> oeCodes,
        BaseHttpObserver<MatchStandardNameResponse> observer) {
        JsonObject requestParams = new JsonObject();
        requestParams.addProperty("vin", vin);
        JsonArray jsonArray = new JsonArray();
        // oeCodes must not be null; the loop dereferences it while building the body.
        for (String s : oeCodes) {
            jsonArray.add(s);
        }
        requestParams.add("reqs", jsonArray);
        api.getStandardNamesV2(requestParams).map(responseInfo -> {
            return responseInfo;
        }).compose(new SchedulerTransformer<>()).subscribe(observer);
    }

}
