/*
 * Fetches part-search data through MainDataApi and reshapes some responses before delivery. Each
 * load subscribes at once, runs the call off the main thread (through explicit Schedulers.io or
 * SchedulerTransformer), may pass the response through a static mapper and delivers to the
 * caller's BaseHttpObserver. The mappers copy error code, message and team code into a new
 * BaseResponse, so observers see the server status unchanged. Where they build or extend a list,
 * they put a non-standard item made from the search text first.
 */
package app.inquiry6;

import app.partsearch.PartSearchRequest;

import app.network.ApiClient;

import app.network.SchedulerTransformer;

import app.network.response.BaseResponse;

import app.net.callback.BaseHttpObserver;

import app.partsearch.PartBombInfo;
import app.partsearch.PartDetail;
import app.partsearch.PartInfo;
import app.partsearch.PartItem;

import com.google.gson.JsonObject;

import io.reactivex.ObservableSource;

import java.util.ArrayList;
import java.util.List;

public class InquiryRepository {

    /**
     * Created once in the constructor from the shared ApiClient instance.
     */
    public MainDataApi api;
    public InquiryRepository() {
        api = ApiClient.Companion.getInstanceLazy().create(MainDataApi.class);
    }

    /**
     * mapParts runs inside flatMap on the io thread, and only observeOn moves the reshaped result
     * to the main thread for the observer.
     */
    public void loadParts(JsonObject requestParams, String keyword, BaseHttpObserver<List<PartItem>> observer) {
        api.getBatchOriginPartInfo(requestParams)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap( response -> mapParts(keyword, response))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
    /**
     * Turns the server's list of PartDetail into items: first a non-standard item for keyword,
     * then one item per detail that has at least one part-name info, copied from that first info.
     * For example, details [A with two infos, B with none] give [keyword item, item from A's first
     * info]. Null data passes through as null with the status copied.
     */
    public static ObservableSource mapParts(String keyword, BaseResponse response) throws Exception {
        if (response.getData() == null){
            return io.reactivex.Observable.just(new BaseResponse(response.getErrorCode(), response.getMessage(), null, response.getTeamCode()));
        }

        BaseResponse newResp = new BaseResponse();
        newResp.setErrorCode(response.getErrorCode());
        newResp.setMessage(response.getMessage());
        newResp.setTeamCode(response.getTeamCode());

        List<PartItem> badges = new ArrayList<>();
        PartItem defaultBadge = new PartItem(keyword, null, false, false);
        defaultBadge.setIsStandard(false);
        badges.add(defaultBadge);
        List<PartDetail> details = (List<PartDetail>) response.getData();
        for (PartDetail d : details) {
            if (d.getPartNameInfos() == null || d.getPartNameInfos().isEmpty()) continue;
            // 每个部件行只取第一个
            PartItem first = d.getPartNameInfos().get(0);
            PartItem badge = new PartItem();
            badge.setNeedDecode(false);
            badge.setOriginalPart(d.getOriginalPart());
            badge.setAlias(first.getAlias());
            badge.setStandard(first.getStandard());
            badge.setSelected(first.isSelected());
            // The first info's standard-name object is bound into the detail's fast OE detail
            // before that detail is attached to the new item, so the item carries the bound value.
            d.getFastOeDetail().bindStdNameObj(first.getStdNameObj());
            badge.setFastOeDetail(d.getFastOeDetail());
            badge.setBombPics(d.getBombPics());
            badges.add(badge);
        }
        return io.reactivex.Observable.just(new BaseResponse(response.getErrorCode(), response.getMessage(), badges, response.getTeamCode()));
    }

    public void loadOe(String vin, String standardName, String partName, BaseHttpObserver<PartInfo> observer) {
        // Queries by vin and partName, and mapOe reshapes the result using partName as the
        // keyword.
        api.getFastOeByOeCode(vin, partName)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap( response -> mapOe(partName, response))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Returns a PartInfo whose name list starts with a non-standard keyword item. If there is no
     * data, it builds a fresh PartInfo holding only that item. Otherwise the first server item
     * gets keyword as its original part plus the info's bomb pics and fast OE detail, and the
     * keyword item goes in front, so [S1, S2] becomes [keyword item, S1, S2]. The server's list is
     * changed in place.
     */
    public static ObservableSource mapOe(String keyword, BaseResponse response) throws Exception {
        List<PartInfo> list = (List<PartInfo>) response.getData();
        if (list == null || list.isEmpty() || list.get(0) == null) {
            PartInfo info = new PartInfo();
            List<PartItem> items = new ArrayList<>();
            PartItem item = new PartItem(keyword, null, false, false);
            item.setIsStandard(false);
            items.add(item);
            info.setPartNameInfos(items);
            return io.reactivex.Observable.just(new BaseResponse(response.getErrorCode(), response.getMessage(), info, response.getTeamCode()));
        }

        PartInfo info = list.get(0);
        if (info == null) return io.reactivex.Observable.just(new BaseResponse(response.getErrorCode(), response.getMessage(), info, response.getTeamCode()));
        List<PartItem> badges = info.getPartNameInfos();
        // A null name list is passed through untouched, with no keyword item added.
        if (badges == null) return io.reactivex.Observable.just(new BaseResponse(response.getErrorCode(), response.getMessage(), info, response.getTeamCode()));
        if (badges.isEmpty()) {
            PartItem item = new PartItem(keyword, null, false, false);
            item.setIsStandard(false);
            badges.add(item);
        } else {
            PartItem first = badges.get(0);
            first.setOriginalPart(keyword);
            first.setNeedDecode(false);
            first.setBombPics(info.getBombPics());
            first.setFastOeDetail(info.getFastOeDetail());

            PartItem item = new PartItem(keyword, null, false, false);
            item.setIsStandard(false);
            badges.add(0, item);
        }
        return io.reactivex.Observable.just(new BaseResponse(response.getErrorCode(), response.getMessage(), info, response.getTeamCode()));
    }

    /**
     * Unlike loadParts and loadOe, this maps synchronously with map and leaves threading to
     * SchedulerTransformer.
     */
    public void loadCarModel(String vin, String standardName, BaseHttpObserver<PartSearchRequest> observer) {
        api.searchStandardNames(vin, standardName)
                .map(response -> ensureDefaultItem(standardName, response))
                .compose(new SchedulerTransformer<>())
                .subscribe(observer);
    }

    /**
     * Makes sure the list holds an item whose standard equals standardName, and otherwise inserts
     * a non-standard item for it at index 0; standards [A, B] with "C" become [C item, A, B],
     * while "A" leaves the list as is. standardName must not be null, because equals is called on
     * it. Null data or a null list returns the response unchanged.
     */
    public static BaseResponse<PartSearchRequest> ensureDefaultItem(String standardName, BaseResponse<PartSearchRequest> baseResponse) throws Exception {
        if (baseResponse.getData() != null && ((PartSearchRequest) baseResponse.getData()).getPartNameInfos() != null) {
            boolean exists = false;
            for (PartItem b : ((PartSearchRequest) baseResponse.getData()).getPartNameInfos()) {
                if (standardName.equals(b.getStandard())) { exists = true; break; }
            }
            if (!exists) {
                PartItem item = new PartItem(standardName, null, false);
                item.setNeedDecode(false);
                item.setIsStandard(false);
                ((PartSearchRequest) baseResponse.getData()).getPartNameInfos().add(0, item);
            }
        }
        return baseResponse;
    }

    public void loadCategories(String vin, String standardName, BaseHttpObserver<List<PartBombInfo>> observer) {
        // The response reaches the observer without reshaping.
        api.getFastOeByStandardName(vin, standardName)
                .compose(new SchedulerTransformer<>())
                .subscribe(observer);
    }
}
