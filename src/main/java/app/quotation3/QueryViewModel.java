/*
 * Turns part-search keywords into lists of PartItem objects and publishes them through LiveData
 * holders. search splits the input and sends it either to an OE-code lookup (fetchByOecode) or to
 * the standard-name matcher (fetchResults). Both network callbacks build a PartSearchRequest and
 * post it to the result holder, except that a failed OE-code lookup posts to the detail holder
 * instead. submitItems and requestItems form a separate path that posts the inquiry answer, or an
 * empty list on failure, to the items holder. search only reaches the network once appId is
 * non-empty, and token is passed along without any check.
 */
package app.quotation3;

import tracking.VinInquiryUtils;
import tracking.InquiryTracker;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import app.partsearch.MatchStandardNameResponse;
import app.partsearch.PartBombInfo;
import app.partsearch.PartInfo;
import app.partsearch.PartItem;
import app.partsearch.PartSearchRequest;
import app.partsearch.FastOeInfo;
import app.partsearch.ReqMatch;
import app.partsearch.StandardAlias;
import app.partsearch.SuggestStdname;

import app.inquiry11.StandardName;

import app.net.callback.BaseHttpObserver;
import app.net.callback.LiveDataHttpObserver;
import app.network.response.BaseResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import params.RequestParams;

import com.google.gson.JsonObject;

import app.base.viewmodel.BaseViewModel;

public class QueryViewModel extends BaseViewModel {

    /**
     * Read by search, submitItems and loadSource when they are called, so setting them later
     * affects only later calls.
     */
    public String token;
    public String appId;

    /**
     * Performs every network request of this view model; each call gets an observer that maps the
     * response onto one of the holders below.
     */
    public PartsRepository repository = new PartsRepository();


    public QueryViewModel(Application application) {
        super(application);
    }


    /**
     * Collects each item's standard name in list order, builds the inquiry body from those names
     * plus appId and token, and hands the original items to requestItems with it; an empty list
     * still sends a request.
     */
    public void submitItems(List<PartItem> items) {
        List<String> stdNames = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            stdNames.add(items.get(i).getStandard());
        }

        requestItems(VinInquiryUtils.buildInquiryRequest(appId, token, stdNames), items);
    }

    /**
     * Receives the inquiry answer from requestItems, or an empty list when that request fails.
     */
    public MutableLiveData<List<PartItem>> itemsLiveData;
    public MutableLiveData<List<PartItem>> pendingItemsLiveData;

    /**
     * Created on the first call; posters and observers all go through these getters, so they share
     * one instance as long as the field is not replaced. The getters below follow the same
     * pattern.
     */
    public MutableLiveData<List<PartItem>> getItemsLiveData() {
        if (itemsLiveData == null) {
            itemsLiveData = new MutableLiveData<>();
        }

        return itemsLiveData;
    }

    public MutableLiveData<List<PartItem>> getPendingItemsLiveData() {
        if (pendingItemsLiveData == null) {
            pendingItemsLiveData = new MutableLiveData<>();
        }

        return pendingItemsLiveData;
    }

    public MutableLiveData<PartSearchRequest> emptyResultLiveData;

    public MutableLiveData<PartSearchRequest> getEmptyResultLiveData() {
        if (emptyResultLiveData == null) {
            emptyResultLiveData = new MutableLiveData<>();
        }

        return emptyResultLiveData;
    }

    /**
     * Main output of search: receives the request built by wrapSingleResult, by a successful
     * fetchByOecode, or by fetchResults on both success and failure.
     */
    public MutableLiveData<PartSearchRequest> resultLiveData;

    public MutableLiveData<PartSearchRequest> getResultLiveData() {
        if (resultLiveData == null) {
            resultLiveData = new MutableLiveData<>();
        }

        return resultLiveData;
    }

    /**
     * Receives the fallback PartInfo when an OE-code lookup fails; a successful lookup goes to
     * resultLiveData instead.
     */
    public MutableLiveData<PartInfo> detailLiveData;

    public MutableLiveData<PartInfo> getDetailLiveData() {
        if (detailLiveData == null) {
            detailLiveData = new MutableLiveData<>();
        }

        return detailLiveData;
    }


    /**
     * Filled directly by loadSource through LiveDataHttpObserver.
     */
    public MutableLiveData<List<PartBombInfo>> sourceLiveData;

    public MutableLiveData<List<PartBombInfo>> getSourceLiveData() {
        if (sourceLiveData == null) {
            sourceLiveData = new MutableLiveData<>();
        }

        return sourceLiveData;
    }


    /**
     * Routing, for example: an empty appId posts the raw text as one item with no request; input
     * that splits into two or more codes goes to fetchResults with all of them; a single code goes
     * to fetchByOecode when containsValidCode accepts it, otherwise to fetchResults as a
     * one-element list.
     */
    public void search(String keywords2) {
        if (TextUtils.isEmpty(appId)) {
            getResultLiveData().postValue(wrapSingleResult(keywords2));
            return;
        }

        List<String> codes = VinInquiryUtils.splitOeCodes(keywords2);

        // 判断是否包含有oe码
        boolean containsValidOeCode = VinInquiryUtils.containsValidCode(codes);

        // The split is reported to the tracker together with the original text before the request
        // starts.
        if (codes.size() > 1) {
            // 埋点
            InquiryTracker.INSTANCE.trackKeywordSeparate(keywords2, codes);

            // 多个关键字，全部做模糊
            fetchResults(appId, codes);
        } else {
            // 包含有oe码，全部做解码
            if (containsValidOeCode) {
                // The field values are passed explicitly because fetchByOecode takes appId and
                // token as parameters instead of reading the fields.
                fetchByOecode(appId, token, codes.get(0));
            } else {
                fetchResults(appId, codes);
            }
        }
    }

    /**
     * Builds a request whose only item is the raw keyword text with no alias; used when no network
     * search can run.
     */
    public final PartSearchRequest wrapSingleResult(String keywords2) {
        PartSearchRequest request = new PartSearchRequest();
        List<PartItem> items = new ArrayList<>();
        items.add(new PartItem(keywords2, null, false, false));
        request.setPartNameInfos(items);

        return request;
    }

    /**
     * 执行问询，直接返回结果
     *
     * @param originObjects 需要设置到 partItem 中的原始对象列表
     */
    public void requestItems(JsonObject params, List<PartItem> originObjects) {
        repository.fetchPartsByInquiry(params, originObjects, new BaseHttpObserver<List<PartItem>>() {

            // The base observer handles the error first, then a fresh empty list is posted so
            // observers still receive a value.
            @Override
            public void handleError(BaseResponse<List<PartItem>> response, int code, String errorMsg) {
                super.handleError(response, code, errorMsg);
                ArrayList<PartItem> stdNames = new ArrayList<>();
                getItemsLiveData().postValue(stdNames);
            }

            @Override
            public void onData(BaseResponse<List<PartItem>> response, List<PartItem> allItems) {
                // Success posts the list given by the repository callback unchanged.
                super.onData(response, allItems);
                getItemsLiveData().postValue(allItems);
            }
        });
    }


    public void clearResult() {
        // Replaces the current result with a request built from an empty list instead of posting
        // null.
        getResultLiveData().postValue(new PartSearchRequest(Collections.emptyList()));
    }

    /**
     * Clears the empty-result holder the same way clearResult clears the result holder.
     */
    public void clearEmptyResult() {
        getEmptyResultLiveData().postValue(new PartSearchRequest(Collections.emptyList()));
    }

    /**
     * Unlike search, this takes appId and token as arguments, so a caller can look up a code with
     * values other than the fields.
     */
    public void fetchByOecode(String appId, String token, String oeCode) {
        repository.fetchPartsByOecode(appId, token, oeCode, new BaseHttpObserver<PartInfo>() {
            @Override
            public void handleError(BaseResponse<PartInfo> response, int code, String errorMsg) {
                super.handleError(response, code, errorMsg);

                // The fallback wraps the code itself as the only item and posts it to the detail
                // holder, not the result holder, so observers of getDetailLiveData are the only
                // ones that see this failure.
                PartInfo partInfo = new PartInfo();
                List<PartItem> partItems = new ArrayList<>();
                PartItem partItem = new PartItem(oeCode, null, false, false);
                partItems.add(partItem);

                partInfo.setPartNameInfos(partItems);

                getDetailLiveData().postValue(partInfo);
            }

            @Override
            public void onData(BaseResponse<PartInfo> response, PartInfo partInfo) {
                super.onData(response, partInfo);
                PartSearchRequest partSearchRequest = new PartSearchRequest();

                // version is one more than the lastIndex of a freshly created request, and dataId
                // is the current time in milliseconds as a string. Both are stamped on the request
                // and on its items so each item carries the identity of the response that built
                // it; fetchResults uses the same scheme.
                int version = partSearchRequest.getLastIndex() + 1;
                String dataId = String.valueOf(System.currentTimeMillis());
                partSearchRequest.setLastIndex(version);
                partSearchRequest.setDataId(dataId);
                partSearchRequest.setKeyWords(oeCode);
                //单一有效类型
                partSearchRequest.setMatchType(MatchStandardNameResponse.Companion.getSingleValid());

                // Each returned item gets its list position as index and is flagged as coming from
                // an OE code. If the PartInfo or its item list is null, the request is posted with
                // keyword and match type but no items.
                if (partInfo != null && partInfo.getPartNameInfos() != null) {
                    for (int i = 0; i < partInfo.getPartNameInfos().size(); i++) {
                        partInfo.getPartNameInfos().get(i).setResponseVersion(version);
                        partInfo.getPartNameInfos().get(i).setResponseDataId(dataId);
                        partInfo.getPartNameInfos().get(i).setIndex(i);
                        partInfo.getPartNameInfos().get(i).setOriginNeedIsOe(true);
                    }
                    partSearchRequest.setPartNameInfos(partInfo.getPartNameInfos());
                }

                getResultLiveData().postValue(partSearchRequest);
            }
        });
    }


    /**
     * Uses the appId field and no token; the observer writes the response straight into
     * sourceLiveData.
     */
    public void loadSource(String oeCode) {
        repository.fetchPartTypes(appId, oeCode, new LiveDataHttpObserver<>(getSourceLiveData()));
    }


    /**
     * 大数据选件
     */
    public void fetchResults(String appId, List<String> oeCodes) {
        // Whatever the outcome, the handlers post exactly one PartSearchRequest to resultLiveData,
        // and the response type chooses which of four list layouts is built.
        repository.fetchExplodedView(appId, oeCodes, new BaseHttpObserver<MatchStandardNameResponse>() {
            @Override
            public void handleError(BaseResponse<MatchStandardNameResponse> response, int code, String errorMsg) {
                super.handleError(response, code, errorMsg);

                // On failure the first keyword becomes the only item, stamped with version and
                // dataId; unlike the success path, the request itself gets neither value.
                PartSearchRequest partSearchRequest = new PartSearchRequest();
                int version = partSearchRequest.getLastIndex() + 1;
                String dataId = String.valueOf(System.currentTimeMillis());
                ArrayList<PartItem> stdNames = new ArrayList<>();
                PartItem partItem = new PartItem(oeCodes.get(0), null, false, false);
                partItem.setResponseVersion(version);
                partItem.setResponseDataId(dataId);
                stdNames.add(partItem);
                partSearchRequest.setPartNameInfos(stdNames);
                getResultLiveData().postValue(partSearchRequest);

            }

            @Override
            public void onData(BaseResponse<MatchStandardNameResponse> response, MatchStandardNameResponse data) {
                super.onData(response, data);
                PartSearchRequest partSearchRequest = new PartSearchRequest();
                int version = partSearchRequest.getLastIndex() + 1;
                String dataId = String.valueOf(System.currentTimeMillis());
                // A null body falls through to the final else, which posts the first keyword as a
                // single item.
                if (data != null) {
                    partSearchRequest.setDataId(dataId);
                    partSearchRequest.setLastIndex(version);
                    // FastOe layout for n entries: items 0 to n-1 come from the entries, then an
                    // item with no name at index n, then the first keyword at index n+1. For
                    // example, three entries give indexes 0, 1, 2, then 3 for the nameless item
                    // and 4 for the keyword.
                    if (MatchStandardNameResponse.Companion.getFastOe().equals(data.getType())) {
                        partSearchRequest.setKeyWords(oeCodes.get(0));
                        partSearchRequest.setMatchType(MatchStandardNameResponse.Companion.getFastOe());
                        List<PartItem> stdNames = new ArrayList<>();

                        List<String> allItems = new ArrayList<>();

                        // duplicateMap keeps the latest index seen for each standard name, and a
                        // repeat flags both the current entry and that earlier one. For names A,
                        // B, A, A the flags land on 2 and 0, then on 3 and 2, so 0, 2 and 3 end up
                        // marked and B does not.
                        Map<String, Integer> duplicateMap = new HashMap<>();
                        for (int i = 0; i < data.getFastOeData().size(); i++) {
                            FastOeInfo fastOeInfo = data.getFastOeData().get(i);
                            String stdName = fastOeInfo.getFastOeDetail().getStdName();

                            // Entries with a null name are never flagged, but they still become
                            // items below.
                            if (stdName != null) {
                                Integer oldItem = duplicateMap.get(stdName);

                                // Stored values are loop indexes and so never negative; the null
                                // check is what detects a repeat.
                                if (oldItem != null && oldItem >= 0) {
                                    // 此时 i 位置的名称相同
                                    fastOeInfo.getFastOeDetail().setDuplicate(true);
                                    data.getFastOeData().get(oldItem).getFastOeDetail().setDuplicate(true);
                                }

                                duplicateMap.put(stdName, i);
                            }

                            PartItem partItem = new PartItem(fastOeInfo.getFastOeDetail().getStdName(), null, false, false);
                            partItem.setIndex(i);
                            partItem.setResponseVersion(version);
                            partItem.setResponseDataId(dataId);
                            ArrayList<PartItem.TraceRequest> traces = new ArrayList<>();
                            // Each item gets its own single trace holding the first keyword, the
                            // entry count and a timestamp taken per item.
                            traces.add(PartItem.TraceRequest.ofPolysemy(oeCodes.get(0), data.getFastOeData().size(), String.valueOf(System.currentTimeMillis())));
                            partItem.setTraceRequests(traces);
                            partItem.setFastOeDetail(fastOeInfo.getFastOeDetail());
                            partItem.setBombPics(fastOeInfo.getBombPics());
                            stdNames.add(partItem);
                            // Each entry's standard name, trimmed OE code and remark are
                            // serialized through RequestParams.toString and collected for the
                            // tracking event sent after the loop.
                            RequestParams params = new RequestParams();
                            params.put("stdName", fastOeInfo.getFastOeDetail().getStdName());
                            params.put("oe", fastOeInfo.getFastOeDetail().getOeCodeTrim());
                            params.put("remark", fastOeInfo.getFastOeDetail().getRemark());
                            allItems.add(params.toString());
                        }

                        InquiryTracker.INSTANCE.trackMultipleParts(oeCodes.get(0), allItems);

                        PartItem custom = new PartItem(null, null, false, false);
                        custom.setResponseVersion(version);
                        custom.setResponseDataId(dataId);
                        custom.setIndex(data.getFastOeData().size());
                        stdNames.add(custom);

                        PartItem requestDetail = new PartItem(oeCodes.get(0), null, false, false);
                        requestDetail.setResponseVersion(version);
                        requestDetail.setResponseDataId(dataId);
                        requestDetail.setIndex(data.getFastOeData().size() + 1);//做了custom
                        stdNames.add(requestDetail);

                        partSearchRequest.setPartNameInfos(stdNames);
                    } else if (MatchStandardNameResponse.Companion.getSingleValid().equals(data.getType())) {
                        partSearchRequest.setMatchType(MatchStandardNameResponse.Companion.getSingleValid());

                        String[] allStandard = new String[data.getStandardData().size()];
                        for (int i = 0; i < data.getStandardData().size(); i++) {
                            allStandard[i] = data.getStandardData().get(i).getStandard();
                        }

                        ArrayList<PartItem> stdNames = new ArrayList<>();
                        PartItem requestDetail = new PartItem(oeCodes.get(0), null, false, false);
                        requestDetail.setResponseVersion(version);
                        requestDetail.setResponseDataId(dataId);
                        requestDetail.setInvalidNeedType("NORMAL");
                        requestDetail.setAssociates(allStandard);
                        stdNames.add(requestDetail);

                        for (int j = 0; j < data.getStandardData().size(); j++) {
                            StandardAlias standardAlias = data.getStandardData().get(j);
                            PartItem partItem = new PartItem(standardAlias.getStandard(), standardAlias.getAlias(), false);
                            partItem.setIndex(j + 1);//因为加了request，所以+1
                            partItem.setResponseVersion(version);
                            partItem.setResponseDataId(dataId);
                            partItem.setInvalidNeedType("NORMAL");
                            partItem.setAssociates(allStandard);
                            stdNames.add(partItem);
                        }
                        partSearchRequest.setPartNameInfos(stdNames);

                    } else if (MatchStandardNameResponse.Companion.getSingleInvalid().equals(data.getType())) {
                        partSearchRequest.setMatchType(MatchStandardNameResponse.Companion.getSingleInvalid());
                        ArrayList<PartItem> stdNames = new ArrayList<>();
                        for (int i = 0; i < data.getReqMatch().size(); i++) {
                            ReqMatch match = data.getReqMatch().get(i);
                            PartItem partItem = new PartItem(match.getReqWord(), null, false);
                            partItem.setIndex(i);
                            partItem.setResponseVersion(version);
                            partItem.setResponseDataId(dataId);
                            List<String> strings = new ArrayList<>();
                            strings.add(match.getReqWord());
                            partItem.setNeedDecode(VinInquiryUtils.containsValidCode(strings));
                            partItem.setStatus(match.getStatus());
                            stdNames.add(partItem);
                        }
                        partSearchRequest.setPartNameInfos(stdNames);
                    } else if (MatchStandardNameResponse.Companion.getSingleInvalidMisfit().equals(data.getType())) {
                        ReqMatch match = data.getReqMatch().get(0);
                        partSearchRequest.setKeyWords(oeCodes.get(0));


                        ArrayList<PartItem> stdNames = new ArrayList<>();


                        String[] allItem = new String[match.getSuggestStdnameList().size()];
                        for (int i = 0; i < match.getSuggestStdnameList().size(); i++) {
                            SuggestStdname name = match.getSuggestStdnameList().get(i);
                            PartItem partItem = new PartItem();

                            partItem.setAssociates(allItem);
                            // Statuses 1300 and 1302 choose the invalid-need type here and the
                            // match type and tracking event after the loop; any other status
                            // leaves all three unset.
                            if (ReqMatch.Companion.getStatus1300().equals(match.getStatus())) {
                                partItem.setInvalidNeedType("NON_DEMAND");
                            } else if (ReqMatch.Companion.getStatus1302().equals(match.getStatus())) {
                                partItem.setInvalidNeedType("MISMATCH_DEMAND");
                            }
                            partItem.setIndex(i);
                            partItem.setResponseVersion(version);
                            partItem.setResponseDataId(dataId);
                            partItem.setStandard(name.getStdName());
                            partItem.setStdNameObj(new StandardName(name.getStdName(), name.getStdNameCode(), "", ""));
                            stdNames.add(partItem);
                            allItem[i] = name.getStdName();
                        }
                        if (ReqMatch.Companion.getStatus1300().equals(match.getStatus())) {
                            partSearchRequest.setMatchType(MatchStandardNameResponse.Companion.getSingleInvalidNonAccessory());
                            InquiryTracker.INSTANCE.trackNoParts(oeCodes.get(0), Arrays.asList(allItem));
                        } else if (ReqMatch.Companion.getStatus1302().equals(match.getStatus())) {
                            partSearchRequest.setMatchType(MatchStandardNameResponse.Companion.getSingleInvalidMisfit());
                            InquiryTracker.INSTANCE.trackNoMatch(oeCodes.get(0), Arrays.asList(allItem));
                        }

                        partSearchRequest.setPartNameInfos(stdNames);
                    }

                } else {
                    ArrayList<PartItem> stdNames = new ArrayList<>();
                    PartItem partItem = new PartItem(oeCodes.get(0), null, false, false);
                    partItem.setResponseVersion(version);
                    partItem.setResponseDataId(dataId);
                    stdNames.add(partItem);
                    partSearchRequest.setPartNameInfos(stdNames);
                }
                // A response whose type matches none of the four branches still posts a request
                // with dataId and lastIndex but no part list.
                getResultLiveData().postValue(partSearchRequest);


            }
        });
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
