/*
 * Builds the Gson request bodies for publishing an inquiry or appending needs to one, from state
 * the caller sets beforehand: the params bean, the replacement need beans, part-list and accident
 * images, and the requirement JSON. buildPublishBody runs fillVehicleInfo, fillRequirementFields
 * and fillUserNeeds in turn on one root object. buildInquiryParams adds nameplate images and the
 * login name, then hands off to either fillSimpleBatchItems or putAppendNeeds.
 * buildAppendUserNeedsBody lists the unmarked beans with their quality lists. The need builders
 * share fillNeedsName and fillQualityLists, and some of them edit the beans in replacementOeBeans
 * in place, so one build can change what a later build sends.
 */
package app.inquiry.model;

import android.text.TextUtils;

import com.velrovex.base.bean.UserInfoEntity;
import com.velrovex.base.util.StringUtils3;
import com.velrovex.inquiry.publish.bean.CECInquiryParamsBean;
import com.velrovex.inquiry.publish.bean.CECInquiryVINCarBrandBean;
import com.velrovex.inquiry.publish.bean.CECNeedsMerge;
import com.velrovex.platform.uikit.imageupload.bean.CECImageUploadBean;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.inquiry5.InquiryServiceDelegate;
import app.inquiry5.NameplateHelper;
import app.inquiry.ui.InquiryDataMerger;
import app.parts.PartItem;
import replacement.bean.FastOeDetail;
import replacement.bean.ReplacementOeBean;
import app.apptype.UserSession;
import app.partsearch.PartItem.TraceRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Public fields and setters reach the same state, and every build method reads it at call time, so
 * it must be set before building. Beans in replacementOeBeans are the caller's own objects:
 * clearing a FastOeDetail or setting a need index here changes them for the caller too.
 */
public class InquiryPublishRequest implements Serializable {

    /**
     * CECInquiryParamsBean 开单接口基础参数
     */
    public CECInquiryParamsBean inquiryParamsBean;


    /**
     * EPC 配件列表
     */
    public List<PartItem> epcPartList;
    /**
     * 事故配件单
     */
    public RemarkedImages accidentPublishPartsList;
    /**
     * 配件清单图片
     */
    public List<CECImageUploadBean> needDetailedList;

    /**
     * 点修单数据
     */
    public List<ReplacementOeBean> replacementOeBeans;

    /**
     * 询价请求参数 Requirement
     */
    public JsonElement requirement;

    /**
     * 携带铭牌等辅助信息
     */
    public JsonObject buildInquiryParams(String inquiryId, boolean isSimpleInquiry, String carBrandId,
                                         List<CECNeedsMerge> listBeanList, boolean isClearAllNonEPCData) {
        // The nameplate block runs only when a nameplate response exists; the login name is then
        // added, and the need list comes last. listBeanList must be non-null, because both
        // branches below call isEmpty on it.
        JsonObject params = new JsonObject();
        params.addProperty("inquiryId", inquiryId);

        //追加铭牌参数
        if (inquiryParamsBean != null && inquiryParamsBean.getCurrentNameplateResponse() != null) {
            // Fallback typeId for every picture when the response is not an OCR pilot. When a need
            // type list exists, NameplateHelper replaces it with a type resolved from that list.
            String orginType = "HEADSTOCK_TAILSTOCK_NAMEPLATE";
            if (inquiryParamsBean.getCurrentNameplateResponse().getNeedTypeList() != null) {
                JsonArray array = new JsonArray();
                for (String type : inquiryParamsBean.getCurrentNameplateResponse().getNeedTypeList()) {
                    array.add(type);
                }
                params.add("inquiryAdditionalImageTypes", array);

                orginType = NameplateHelper.INSTANCE.resolveNameplateType(inquiryParamsBean.getCurrentNameplateResponse().getNeedTypeList());
            }

            if (inquiryParamsBean.getCurrentNameplateResponse().getRealNeedPictureResource() != null) {
                JsonArray array = new JsonArray();
                for (CECNameplatePictureResource resource : inquiryParamsBean.getCurrentNameplateResponse().getRealNeedPictureResource()) {
                    JsonObject child = new JsonObject();
                    child.addProperty("mediaType", "PICTURE");
                    // In OCR pilot mode each picture keeps its own resource type, except a
                    // NAMEPLATE whose OCR result is missing or failed, which is sent as
                    // HEADSTOCK_NAMEPLATE. A successful OCR also sets top-level ocrCarModelCode;
                    // addProperty overwrites, so with two successful nameplates the second one's
                    // car model is the one sent.
                    if (inquiryParamsBean.getCurrentNameplateResponse().isOcrPilot()) {
                        if ("NAMEPLATE".equals(resource.getResourceType())) {
                            if (resource.getOcrResponse() != null && resource.getOcrResponse().isSuccess()) {
                                child.addProperty("typeId", resource.getResourceType());
                                params.addProperty("ocrCarModelCode", resource.getOcrResponse().getCarModel());
                            } else {
                                child.addProperty("typeId", "HEADSTOCK_NAMEPLATE");
                            }
                        } else {
                            child.addProperty("typeId", resource.getResourceType());
                        }
                    } else {
                        // Outside pilot mode every picture gets the same type, resolved above
                        // before the loop.
                        child.addProperty("typeId", orginType);
                    }

                    child.addProperty("url", resource.getResourceUrl());
                    array.add(child);
                }
                params.add("inquiryAdditionalImages", array);
            }
        }

        //登录人信息
        params.addProperty("userLoginName", UserSession.loadUserInfo() == null ? "" : UserSession.loadUserInfo().getUserName());

        // Simple inquiries send simpleInquiryBatchItems. All others send appendUserNeeds, which
        // carries the brand id.
        if (isSimpleInquiry) {
            fillSimpleBatchItems(params, listBeanList);
        } else {
            putAppendNeeds(params, carBrandId, listBeanList, isClearAllNonEPCData);
        }


        return params;
    }

    public final void putAppendNeeds(JsonObject params, String carBrandId,
                                     List<CECNeedsMerge> listBeanList,
                                     boolean isClearAllNonEPCData) {
        // With no merge groups the whole replacementOeBeans list is used, and it must then be
        // non-null. With groups, marked beans are dropped first and the rest are merged with the
        // groups by InquiryDataMerger.
        boolean hasMerge = !listBeanList.isEmpty();

        // 替换件列表合并数据
        List<ReplacementOeBean> resultList = new ArrayList<>();
        if (!hasMerge) {
            resultList.addAll(replacementOeBeans);
        } else {
            //找出没有分组的数据，经过合并组装
            resultList.addAll(InquiryDataMerger.INSTANCE.mergeReplaceList(
                    InquiryDataMerger.INSTANCE.excludeMarked(replacementOeBeans), listBeanList));
        }

        // An empty result leaves appendUserNeeds out entirely. If every bean is already published,
        // the key is present but holds an empty array.
        if (StringUtils3.isNotEmpty(resultList)) {
            JsonArray appendNeeds = new JsonArray();
            for (ReplacementOeBean bean : resultList) {
                // 过滤掉已经成功的点修项
                if (bean.isPublished()) {
                    continue;
                }
                // 删除非EPC点修项的 FastOeDetail
                if (isClearAllNonEPCData && !bean.isFromEPC()) {
                    // This clears the detail on the caller's bean, not on a copy. All later fields
                    // for this need then see no detail (hasResolved false, no OE fields), and so
                    // does any later build.
                    bean.setFastOeDetail(null);
                }
                JsonObject childNeed = new JsonObject();

                // originalNeed is never null here: a missing name becomes an empty string.
                if (StringUtils3.isNotEmpty(bean.getOriginName())) {
                    childNeed.addProperty("originalNeed", bean.getOriginName());
                } else {
                    childNeed.addProperty("originalNeed", "");
                }

                //扫码追加来源
                if (bean.isFromEPC()) {
                    childNeed.addProperty("inquirySource", "ELECTRONIC_CATALOG");
                }

                // 点修项名称
                fillNeedsName(bean, childNeed, bean.getOriginNeedIsOe());

                // Written only when non-empty, so the server sees no key rather than a blank one.
                if (StringUtils3.isNotEmpty(bean.getInvalidNeedType())) {
                    childNeed.addProperty("invalidNeedType", bean.getInvalidNeedType());
                }

                ArrayList<TraceRequest> traceRequest = bean.getTraceRequests();
                // A null trace list omits the key. An empty list sends an empty array.
                if (traceRequest != null) {
                    JsonArray traceRequests = new JsonArray();
                    for (TraceRequest request : traceRequest) {
                        traceRequests.add(request.toJson());
                    }
                    childNeed.add("traceRequests", traceRequests);
                }

                //点修项数量
                childNeed.addProperty("isFastOe", bean.getFastOeDetail() != null && bean.getFastOeDetail().isGeneral());
                childNeed.addProperty("quantity", bean.getQuantity());
                childNeed.addProperty("hasResolved", bean.getFastOeDetail() != null);

                if (bean.getFastOeDetail() != null) {
                    childNeed.addProperty("oeName", bean.getFastOeDetail().getOeName());
                    childNeed.addProperty("oeCode", bean.getFastOeDetail().getOeCodeTrim());
                    childNeed.addProperty("stdName", bean.getFastOeDetail().getStdName());
                    if (bean.getFastOeDetail().getStdNameObj() != null) {
                        childNeed.addProperty("stdNameCode", bean.getFastOeDetail().getStdNameObj().getStdNameCode());
                        childNeed.addProperty("categoryCode", bean.getFastOeDetail().getStdNameObj().getCategoryCode());
                    }
                    // The 4S price is sent as text through String.valueOf, not as a JSON number.
                    childNeed.addProperty("competitivePrice", String.valueOf(bean.getFastOeDetail().getPrice4s()));
                }

                childNeed.addProperty("isSuggest", bean.getFastOeDetail() != null && bean.getFastOeDetail().isSuggest());
                //描述
                childNeed.addProperty("remark", bean.getRemark() == null ? "" : bean.getRemark());

                // resolveRemark and stdRemark below both carry the detail's remark, each turning
                // null into an empty string.
                if (bean.getFastOeDetail() != null) {
                    //极速修解析特殊字段
                    childNeed.addProperty("resolveRemark", bean.getFastOeDetail().getRemark() == null ? "" : bean.getFastOeDetail().getRemark());
                }

                //图片
                JsonArray urlArray = new JsonArray();
                // imageUrls is written for every need, as an empty array when the bean has no
                // images.
                if (StringUtils3.isNotEmpty(bean.getImageUrls())) {
                    for (String url : bean.getImageUrls()) {
                        urlArray.add(url);
                    }
                }
                childNeed.add("imageUrls", urlArray);
                //OEU 接口参数
                if (bean.getFastOeDetail() != null) {
                    childNeed.addProperty("stdQuantity", bean.getFastOeDetail().getCount());
                    childNeed.addProperty("stdRemark", bean.getFastOeDetail().getRemark() == null ? "" : bean.getFastOeDetail().getRemark());
                }

                //品牌id
                childNeed.addProperty("brandId", carBrandId == null ? "" : carBrandId);

                //inquirySource
                childNeed.addProperty("stdInquirySource", "GARAGE");

                appendNeeds.add(childNeed);

            }
            //追加单参数
            params.add("appendUserNeeds", appendNeeds);
        }
    }

    /**
     * vin 相关参数
     */
    public final void fillVehicleInfo(JsonObject params) {
        // With no params bean nothing is added, so none of the vehicle, picture or nameplate keys
        // appear. Past this line inquiryParamsBean is non-null.
        if (inquiryParamsBean == null) return;

        // Only for app type 1026: status ABATE sends the inquiry id as reInquiryId, and RETURNED
        // sends it as shoppingListId. Any other status adds neither key.
        if (InquiryServiceDelegate.getInstance().getAppType() == 1026) {
            if (TextUtils.equals("ABATE", inquiryParamsBean.getStatusId())) {
                params.addProperty("reInquiryId", inquiryParamsBean.getInquiryId());
            } else if (TextUtils.equals("RETURNED", inquiryParamsBean.getStatusId())) {
                params.addProperty("shoppingListId", inquiryParamsBean.getInquiryId());
            }
        }

        params.addProperty("vin", inquiryParamsBean.getVin());
        String uploadUrl = "";
        // The VIN image path is preferred. Failing that, the inquiry id is passed to
        // getPictureUrl. vinPicture is left out when the resulting URL is empty.
        if (!TextUtils.isEmpty(inquiryParamsBean.getVinImagePath())) {
            uploadUrl = InquiryServiceDelegate.getInstance().getPictureUrl(inquiryParamsBean.getVinImagePath());
        } else if (!TextUtils.isEmpty(inquiryParamsBean.getInquiryId())) {
            uploadUrl = InquiryServiceDelegate.getInstance().getPictureUrl(inquiryParamsBean.getInquiryId());
        }
        if (StringUtils3.isNotEmpty(uploadUrl)) {
            params.addProperty("vinPicture", uploadUrl);
        }

        params.addProperty("carBrandId", inquiryParamsBean.getBrandCode()); //车辆品牌id

        // Flagged as a manual choice only when there was more than one brand candidate to choose
        // from. A single candidate gives false.
        params.addProperty("isSelectBrandFlag", StringUtils3.isNotEmpty(inquiryParamsBean.getCarBrandList()) &&
                inquiryParamsBean.getCarBrandList().size() > 1); //是否手动选择车型

        // The brand list is indexed with getSelect() without a check, so the list must be
        // non-null, the index must be in range, and its elements must be
        // CECInquiryVINCarBrandBean.
        CECInquiryVINCarBrandBean selected = (CECInquiryVINCarBrandBean) inquiryParamsBean
                .getCarBrandList().get(inquiryParamsBean.getSelect());

        if (selected != null) {
            params.addProperty("carBrandName", selected.getCarBrandName());  //车辆品牌
            params.addProperty("carModelName", selected.getModel());         //车辆全称名
            params.addProperty("locationId", selected.getLocationId());      //车辆产地id
            params.addProperty("locationName", selected.getLocationName());  //车辆产地
            params.addProperty("seriesId", selected.getSeriesId());          //车系id
            params.addProperty("seriesZh", selected.getSeriesZh());          //车系名-中文
            params.addProperty("seriesEn", selected.getSeriesEn());          //车系名-英文
            params.addProperty("saleModelCode", selected.getSaleModelCode());//车型id
            params.addProperty("saleModelName", selected.getSaleModelName());//车型名
        }



        //inquiryAdditionalImages 追加单图片
        JsonArray inquiryAdditionalImagesArray = new JsonArray();
        // Pilot responses put part-list and accident images into inquiryAdditionalImages as
        // PARTSLIST entries. Other cases send picDemand and picDemandUrls from the older nameplate
        // data instead.
        if (inquiryParamsBean.getCurrentNameplateResponse() != null &&
                inquiryParamsBean.getCurrentNameplateResponse().isOcrPilot()) {
            //追加商品详情图
            if (StringUtils3.isNotEmpty(needDetailedList)) {
                for (CECImageUploadBean item : needDetailedList) {
                    // Detail images that have no OSS URL yet are skipped.
                    if (StringUtils3.isNotEmpty(item.getImageOssUrl())) {
                        JsonObject child = new JsonObject();
                        child.addProperty("mediaType", "PICTURE");
                        child.addProperty("typeId", "PARTSLIST");
                        child.addProperty("url", item.getImageOssUrl());
                        inquiryAdditionalImagesArray.add(child);
                    }
                }
            }

            // 追加事故配件单
            if (inquiryParamsBean != null && inquiryParamsBean.isAccident() && accidentPublishPartsList != null && StringUtils3.isNotEmpty(accidentPublishPartsList.getImageList())) {
                for (String imageUrl : accidentPublishPartsList.getImageList()) {
                    JsonObject child = new JsonObject();
                    child.addProperty("mediaType", "PICTURE");
                    child.addProperty("typeId", "PARTSLIST");
                    child.addProperty("url", imageUrl);
                    inquiryAdditionalImagesArray.add(child);
                }
            }


        } else {
            // Both keys are written even when empty. URLs are collected only when the nameplate
            // lists picture demands.
            JsonArray picDemand = new JsonArray();
            JsonArray picDemandUrls = new JsonArray();
            if (inquiryParamsBean.getNameplate() != null && StringUtils3.isNotEmpty(inquiryParamsBean.getNameplate().getPictureDemands())
            ) {
                for (String item : inquiryParamsBean.getNameplate().getPictureDemands()) {
                    picDemand.add(item);
                }

                //具体图片详情列表
                if (StringUtils3.isNotEmpty(inquiryParamsBean.getNameplateList())) {
                    for (String item : inquiryParamsBean.getNameplateList()) {
                        picDemandUrls.add(item);
                    }
                }

            }
            params.add("picDemand", picDemand);
            params.add("picDemandUrls", picDemandUrls);
        }


        // Handwritten order images are appended as HAND_WRITE_NEEDS entries in both the pilot and
        // the non-pilot case.
        if (inquiryParamsBean != null && inquiryParamsBean.getOrderOcrImages() != null) {
            for (String item : inquiryParamsBean.getOrderOcrImages()) {
                JsonObject child = new JsonObject();
                child.addProperty("mediaType", "PICTURE");
                child.addProperty("typeId", "HAND_WRITE_NEEDS");
                child.addProperty("url", item);
                inquiryAdditionalImagesArray.add(child);
            }
        }

        //追加铭牌
        if (inquiryParamsBean != null && inquiryParamsBean.getCurrentNameplateResponse() != null && !StringUtils3.isEmpty(inquiryParamsBean.getCurrentNameplateResponse().getNeedTypeList())) {
            InquiryPictureState currentNameplateResponse = inquiryParamsBean.getCurrentNameplateResponse();
            // Pilot typing follows the same rules as buildInquiryParams. Here, though, a
            // successful nameplate OCR writes a shoppingListTag holding one CAR_MODEL tag, and
            // each success replaces the array, so only the last successful nameplate's model is
            // kept.
            if (currentNameplateResponse.isOcrPilot()) {
                if (StringUtils3.isNotEmpty(currentNameplateResponse.getRealNeedPictureResource())) {
                    for (CECNameplatePictureResource item : currentNameplateResponse.getRealNeedPictureResource()) {
                        JsonObject child = new JsonObject();
                        child.addProperty("mediaType", "PICTURE");
                        if ("NAMEPLATE".equals(item.getResourceType())) {
                            if (item.getOcrResponse() != null && item.getOcrResponse().isSuccess()) {
                                child.addProperty("typeId", item.getResourceType());
                                JsonArray shoppingListTag = new JsonArray();
                                JsonObject tagParam = new JsonObject();
                                tagParam.addProperty("tagType", "CAR_MODEL");
                                tagParam.addProperty("tagValue", item.getOcrResponse().getCarModel());
                                shoppingListTag.add(tagParam);
                                params.add("shoppingListTag", shoppingListTag);
                            } else {
                                child.addProperty("typeId", "HEADSTOCK_NAMEPLATE");
                            }
                        } else {
                            child.addProperty("typeId", item.getResourceType());
                        }

                        child.addProperty("url", item.getResourceUrl());
                        inquiryAdditionalImagesArray.add(child);
                    }
                }
            } else {
                // This branch is reached only when the pilot flag is false, which is the case
                // where picDemand and picDemandUrls were already written above. These two arrays
                // replace them. If there are no picture resources both arrays are empty, and types
                // are also left out.
                JsonArray inquiryAdditionalImageTypes = new JsonArray();
                JsonArray inquiryAdditionalImages = new JsonArray();
                if (StringUtils3.isNotEmpty(currentNameplateResponse.getRealNeedPictureResource())) {
                    for (CECNameplatePictureResource pictureResource : currentNameplateResponse.getRealNeedPictureResource()) {
                        inquiryAdditionalImages.add(pictureResource.getResourceUrl());
                    }

                    for (String type : currentNameplateResponse.getNeedTypeList()) {
                        inquiryAdditionalImageTypes.add(type);
                    }
                }

                params.add("picDemand", inquiryAdditionalImageTypes);
                params.add("picDemandUrls", inquiryAdditionalImages);
            }

            // The enclosing check already requires a non-empty need type list, so this key is
            // written whenever the block runs.
            if (!StringUtils3.isEmpty(currentNameplateResponse.getNeedTypeList())) {
                JsonArray inquiryAdditionalImageTypes = new JsonArray();
                for (String type : currentNameplateResponse.getNeedTypeList()) {
                    inquiryAdditionalImageTypes.add(type);
                }
                params.add("inquiryAdditionalImageTypes", inquiryAdditionalImageTypes);
            }
        }

        // Added even when empty, so the key is present whenever a params bean exists.
        params.add("inquiryAdditionalImages", inquiryAdditionalImagesArray);
    }

    /**
     * 构建发布单参数
     */
    public JsonObject buildPublishBody(String action, List<CECNeedsMerge> listBeanList, boolean isClearAllNonEPCData) {
        // source and type are fixed values. Vehicle, requirement and need data are then added in
        // that order to the same root object.
        JsonObject root = new JsonObject();

        root.addProperty("source", "ANDROID");
        root.addProperty("type", "HUAQI");

        // vehicleInfo
        fillVehicleInfo(root);
        // Requirement
        fillRequirementFields(root);

        // listBeanList must be non-null; fillUserNeeds calls isEmpty on it.
        fillUserNeeds(root, action, listBeanList, isClearAllNonEPCData);

        return root;
    }

    /**
     * 追加单网络请求参数
     */
    public JsonObject buildAppendUserNeedsBody(String inquiryId, String vin, String brandId) {

        // Unlike putAppendNeeds, this body merges no groups and skips no published beans. It also
        // stores each need's position back on the bean through setNeedIndex.
        JsonObject root = new JsonObject();
        root.addProperty("inquiryId", inquiryId);
        root.addProperty("vin", vin);
        root.addProperty("carBrandId", brandId);

        List<ReplacementOeBean> unAnalysisBeans = InquiryDataMerger.INSTANCE.excludeMarked(replacementOeBeans);
        // appendUserNeeds
        JsonArray jsonArray = new JsonArray();
        // When no unmarked beans remain, appendUserNeeds is left out and only the id, VIN and
        // brand keys are sent.
        if (StringUtils3.isNotEmpty(unAnalysisBeans)) {
            for (int i = 0; i < unAnalysisBeans.size(); i++) {
                ReplacementOeBean bean = unAnalysisBeans.get(i);

                JsonObject child = new JsonObject();
                // requestId is the position in the excludeMarked list, as "0", "1" and so on.
                child.addProperty("requestId", String.valueOf(i));
                bean.setNeedIndex(String.valueOf(i));

                fillNeedsName(bean, child, bean.getOriginNeedIsOe());

                child.addProperty("quantity", bean.getQuantity());

                // Only the resolve remark, OE code, standard name and its code are sent here. No
                // oeName, categoryCode or resolution flags are included.
                FastOeDetail resolved = bean.getFastOeDetail();
                if (resolved != null) {
                    child.addProperty("resolveRemark", resolved.getRemark() == null ? "" : resolved.getRemark());   //极速修解析特殊字段
                    child.addProperty("oeCode", resolved.getOeCodeTrim());
                    child.addProperty("stdName", resolved.getStdName());
                    if (resolved.getStdNameObj() != null) {
                        child.addProperty("stdNameCode", resolved.getStdNameObj().getStdNameCode());
                    }
                }

                child.addProperty("remark", bean.getRemark() == null ? "" : bean.getRemark());

                JsonArray urlArray = new JsonArray();
                if (StringUtils3.isNotEmpty(bean.getImageUrls())) {
                    for (String url : bean.getImageUrls()) {
                        urlArray.add(url);
                    }
                }
                child.add("imageUrls", urlArray);

                //配件质量
                if (requirement != null) {
                    JsonObject requirementParams = (JsonObject) requirement;
                    if (requirementParams.has("checkedQuality")) {
                        JsonObject qualityRequest = requirementParams.get("checkedQuality").getAsJsonObject();
                        JsonArray publishQualityList = qualityRequest.get("publishQualityList").getAsJsonArray();
                        JsonArray qualityListArray = qualityRequest.get("qualityList").getAsJsonArray();
                        child.add("publishQualityList", publishQualityList);
                        child.add("qualityList", qualityListArray);
                    }

                    //根据index决定
                    if (requirementParams.has("checkedSingleQualityList")) {
                        JsonArray qualityArray = requirementParams.get("checkedSingleQualityList").getAsJsonArray();
                        for (JsonElement quality : qualityArray) {
                            // The index counts from the end of the list, as in fillUserNeeds. A
                            // matching entry replaces the checkedQuality lists added just above,
                            // because JsonObject.add overwrites an existing key.
                            if (quality.getAsJsonObject().get("index").getAsInt() == unAnalysisBeans.size() - 1 - i) {
                                child.add("publishQualityList", quality.getAsJsonObject().get("publishQualityList").getAsJsonArray());
                                child.add("qualityList", quality.getAsJsonObject().get("qualityList").getAsJsonArray());
                            }
                        }
                    }
                }
                jsonArray.add(child);
            }
            //追加单参数
            root.add("appendUserNeeds", jsonArray);
        }

        return root;
    }

    /**
     * Returns false for a null object, a missing key, or a value getAsBoolean cannot read, such as
     * a JSON array. No exception escapes.
     */
    public final boolean getBooleanOrFalse(JsonObject params, String key) {
        if (params == null) return false;
        if (params.has(key)) {
            try {
                return params.get(key).getAsBoolean();
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Returns 0.0 for a null object, a missing key, or a value that is not numeric. For example, a
     * longitude of "abc" becomes 0.0.
     */
    public final double getDoubleOrZero(JsonObject params, String key) {
        if (params == null) return 0d;
        if (params.has(key)) {
            try {
                return params.get(key).getAsDouble();
            } catch (Exception e) {
                return 0d;
            }
        }
        return 0d;
    }

    /**
     * Returns "" for a null object, a missing key, or a value getAsString cannot read, such as
     * JSON null. A number 12 comes back as "12".
     */
    public final String getStringOrEmpty(JsonObject params, String key) {
        if (params == null) return "";
        if (params.has(key)) {
            try {
                return params.get(key).getAsString();
            } catch (Exception e) {
                return "";
            }
        }
        return "";
    }

    /**
     * userNeeds 参数
     */
    public final void fillUserNeeds(JsonObject params, String action,
                                    List<CECNeedsMerge> listBeanList,
                                    boolean isClearAllNonEPCData) {
        // Unlike putAppendNeeds, all beans are sent here: no marked or published bean is skipped.
        // originalNeed and remark are written as given, so a null value becomes JSON null.
        JsonArray userNeedsArray = new JsonArray();

        // 替换件列表合并数据
        List<ReplacementOeBean> resultList = new ArrayList<>();
        if (listBeanList.isEmpty()) {
            resultList.addAll(replacementOeBeans);
        } else {
            resultList.addAll(InquiryDataMerger.INSTANCE.mergeReplaceList(replacementOeBeans, listBeanList));
        }

        if (StringUtils3.isNotEmpty(resultList)) {
            // 按添加顺序计数，用于匹配单项质量的 index
            int needIndex = 0;
            // The loop walks resultList from the end, so userNeeds comes out reversed while
            // needIndex counts emitted items from 0. For resultList [A, B, C] the body holds [C,
            // B, A], and checkedSingleQualityList index 0 applies to C, index 2 to A. After a merge
            // each need keeps the index of its place before it (its index, numbered by the merger).
            for (int i = resultList.size() - 1; i >= 0; i--) {
                ReplacementOeBean item = resultList.get(i);

                //当全局数据重置时，非EPC输入的点修项要置空
                if (isClearAllNonEPCData && !item.isFromEPC()) {
                    item.setFastOeDetail(null);
                }

                JsonObject child = new JsonObject();
                child.addProperty("originalNeed", item.getOriginName());

                //扫码追加来源
                if (item.isFromEPC()) {
                    child.addProperty("inquirySource", "ELECTRONIC_CATALOG");
                }

                fillNeedsName(item, child, item.getOriginNeedIsOe());

                //描述增加是否有效标记
                if (StringUtils3.isNotEmpty(item.getInvalidNeedType())) {
                    child.addProperty("invalidNeedType", item.getInvalidNeedType());
                }

                ArrayList<TraceRequest> traceRequests = item.getTraceRequests();
                if (traceRequests != null) {
                    JsonArray traceArray = new JsonArray();
                    for (TraceRequest t : traceRequests) {
                        traceArray.add(t.toJson());
                    }
                    child.add("traceRequests", traceArray);
                }

                child.addProperty("quantity", item.getQuantity());
                child.addProperty("hasResolved", item.getFastOeDetail() != null);
                child.addProperty("isFastOe", item.getFastOeDetail() != null && item.getFastOeDetail().isGeneral());

                child.addProperty("isSuggest", item.getFastOeDetail() != null && item.getFastOeDetail().isSuggest());

                if (item.getFastOeDetail() != null) {
                    child.addProperty("oeName", item.getFastOeDetail().getOeName());
                    child.addProperty("stdName", item.getFastOeDetail().getStdName());
                    if (item.getFastOeDetail().getStdNameObj() != null) {
                        child.addProperty("stdNameCode", item.getFastOeDetail().getStdNameObj().getStdNameCode());
                        child.addProperty("categoryCode", item.getFastOeDetail().getStdNameObj().getCategoryCode());
                    }
                    child.addProperty("oeCode", item.getFastOeDetail().getOeCodeTrim());
                    child.addProperty("competitivePrice", String.valueOf(item.getFastOeDetail().getPrice4s()));
                }

                // oldOeItemId links each need to its earlier item only when the action is ABATE.
                if ("ABATE".equals(action)) {
                    child.addProperty("oldOeItemId", item.getNeedId());
                }

                if (item.getFastOeDetail() != null) {
                    child.addProperty("resolveRemark", item.getFastOeDetail().getRemark());
                }

                child.addProperty("remark", item.getRemark());

                JsonArray imageUrls = new JsonArray();
                if (StringUtils3.isNotEmpty(item.getImageUrls())) {
                    for (String url : item.getImageUrls()) {
                        imageUrls.add(url);
                    }
                }
                child.add("imageUrls", imageUrls);

                //配件质量
                if (requirement != null) {
                    JsonObject requirementParams = (JsonObject) requirement;
                    // The bulk quality type and lists are applied first. A matching single-quality
                    // entry below then overwrites qualityType and both lists for this need. In
                    // both cases fillQualityLists prefers the bean's own lists.
                    if (requirementParams.has("checkedQuality")) {
                        JsonObject qualityRequest = requirementParams.get("checkedQuality").getAsJsonObject();
                        child.addProperty("qualityType", qualityRequest.get("qualityType").getAsString());
                        fillQualityLists(child, item, qualityRequest);
                    }

                    //根据index决定
                    if (requirementParams.has("checkedSingleQualityList")) {
                        JsonArray qualityArray = requirementParams.get("checkedSingleQualityList").getAsJsonArray();
                        for (JsonElement quality : qualityArray) {
                            // Worked case without groups: the third need emitted (needIndex 2)
                            // matches entry index 2. With groups and four original beans, a merged
                            // item whose getIndex() is 1 matches entry index 4 - 1 - 1 = 2.
                            if (quality.getAsJsonObject().get("index").getAsInt() == (listBeanList.isEmpty() ? needIndex : replacementOeBeans.size() - 1 - item.getIndex())) {
                                child.addProperty("qualityType", quality.getAsJsonObject().get("qualityType").getAsString());
                                fillQualityLists(child, item, quality.getAsJsonObject());
                            }
                        }
                    }
                }

                userNeedsArray.add(child);
                // Incremented for every child, because no bean is skipped in this loop.
                needIndex++;
            }

            params.add("userNeeds", userNeedsArray);
        }

        //事故单反配件要添加的备注和图片
        JsonArray partsListUrls = new JsonArray();
        // 详细商品列表
        if (StringUtils3.isNotEmpty(needDetailedList)) {
            for (CECImageUploadBean item : needDetailedList) {
                if (StringUtils3.isNotEmpty(item.getImageOssUrl())) {
                    partsListUrls.add(item.getImageOssUrl());
                }
            }
        }

        // 事故配件单添加
        if (inquiryParamsBean != null && inquiryParamsBean.isAccident() && accidentPublishPartsList != null) {
            if (StringUtils3.isNotEmpty(accidentPublishPartsList.getImageList())) {
                for (String url : accidentPublishPartsList.getImageList()) {
                    partsListUrls.add(url);
                }
            }

            // Remarks are added only for accident inquiries.
            params.addProperty("remarks", accidentPublishPartsList.getRemark()); //备注
            params.addProperty("isAccidentInquiry", true); //是否事故单
        }

        // This key follows the same accident check as the branch above, so isAccidentInquiry is
        // true only for accident inquiries.
        params.addProperty("isAccidentInquiry", inquiryParamsBean != null && inquiryParamsBean.isAccident() && accidentPublishPartsList != null);
        // Double-nameplate inquiries stop here, so partsListUrls is left out. The accident keys
        // written above stay.
        if (inquiryParamsBean != null
                && inquiryParamsBean.getNameplate() != null
                && inquiryParamsBean.getNameplate().isDoubleNameplate()) {
            // 不传 partsListUrls
            return;
        }
        params.add("partsListUrls", partsListUrls);
    }

    public final void fillRequirementFields(JsonObject params) {
        // A null requirement adds nothing; otherwise it must be a JsonObject. addressInfo may be
        // null or missing, in which case the helpers return defaults and every address key is
        // still written.
        if (requirement == null) return;
        JsonObject requirementParams = (JsonObject) requirement;

        JsonObject addressInfo = requirementParams.getAsJsonObject("addressInfo");

        UserInfoEntity userInfo = UserSession.loadUserInfo();
        if (userInfo != null) {
            params.addProperty("userName", userInfo.getUserName());               //联系人
            params.addProperty("contactNumber", userInfo.getContactNumber()); //手机号
        }

        params.addProperty("isOpenInvoice", getBooleanOrFalse(requirementParams, "needInvoice"));
        params.addProperty("noReplacement", getStringOrEmpty(requirementParams, "noReplacement"));
        // Insurance and plate keys are copied only when present, so a missing key is left out
        // rather than sent as an empty string.
        if (requirementParams.has("isInsuranceDirect")) {
            params.addProperty("isInsuranceDirect", getStringOrEmpty(requirementParams, "isInsuranceDirect"));
        } //是否保险直赔

        if (requirementParams.has("insuranceCompanyCode")) {
            params.addProperty("insuranceCompanyCode", getStringOrEmpty(requirementParams, "insuranceCompanyCode"));
        }//保险公司代码

        if (requirementParams.has("insuranceCompanyShortName")) {
            params.addProperty("insuranceCompanyShortName", getStringOrEmpty(requirementParams, "insuranceCompanyShortName"));
        }//保险公司名称

        if (requirementParams.has("licensePlate")) {
            params.addProperty("licensePlate", getStringOrEmpty(requirementParams, "licensePlate"));
        } //车牌号码

        // Worked choice: auto recommendation with stores gives COMBINATIONHANDLER, stores alone
        // give MANHANDLER, and no stores give SYSTEMHANDLER even when auto is true.
        boolean isAuto = getBooleanOrFalse(requirementParams, "isIntelligentRecommendation");
        boolean hasStore = false;
        if (requirementParams.has("storeIds")) {
            // A storeIds value that is not an array makes getAsJsonArray throw.
            JsonArray storeIds = requirementParams.get("storeIds").getAsJsonArray();
            hasStore = storeIds != null && storeIds.size() > 0;
        }

        if (isAuto && hasStore) {
            params.addProperty("quotedType", "COMBINATIONHANDLER");
        } else if (hasStore) {
            params.addProperty("quotedType", "MANHANDLER");
        } else {
            params.addProperty("quotedType", "SYSTEMHANDLER");
        }

        // Only each entry's qualityId is kept, so every checkedQualityList entry must be an object
        // with that key. storeIds, added next, is copied as given; when it is absent, Gson stores
        // a JSON null.
        JsonArray qualities = new JsonArray();
        if (requirementParams.has("checkedQualityList")) {
            JsonArray array = requirementParams.getAsJsonArray("checkedQualityList");
            for (JsonElement jsonElement : array) {
                qualities.add(jsonElement.getAsJsonObject().get("qualityId").getAsString());
            }
        }
        //询价配件质量
        params.add("qualities", qualities);

        //手工指定店铺id
        params.add("storeIds", requirementParams.get("storeIds"));

        //是否匿名询价
        params.addProperty("isAnonymous", getBooleanOrFalse(requirementParams, "isAnonymousInquiry"));

        //是否需要按配件分别开机打
        params.addProperty("isRequireItemInvoice", getBooleanOrFalse(requirementParams, "isRequireItemInvoice"));

        //from address
        params.addProperty("provinceGeoId", getStringOrEmpty(addressInfo, "provinceGeoId"));
        // The province, city and county ids and names come from addressInfo as empty strings when
        // it lacks them.
        params.addProperty("cityGeoId", getStringOrEmpty(addressInfo, "cityGeoId"));
        params.addProperty("countyGeoId", getStringOrEmpty(addressInfo, "countyGeoId"));
        params.addProperty("provinceGeoName", getStringOrEmpty(addressInfo, "provinceGeoName"));
        params.addProperty("cityGeoName", getStringOrEmpty(addressInfo, "cityGeoName"));
        params.addProperty("countyGeoName", getStringOrEmpty(addressInfo, "countyGeoName"));
        params.addProperty("isSkipDecode", getBooleanOrFalse(requirementParams, "isSkipDecode"));

        params.addProperty("tagValue", getStringOrEmpty(requirementParams, "tagValue"));

        params.addProperty("villageGeoId", getStringOrEmpty(addressInfo, "villageGeoId"));
        params.addProperty("villageGeoName", getStringOrEmpty(addressInfo, "villageGeoName"));
        // Coordinates fall back to 0.0 when missing or not numeric, so they are always sent as
        // numbers.
        params.addProperty("longitude", getDoubleOrZero(addressInfo, "longitude"));
        params.addProperty("latitude", getDoubleOrZero(addressInfo, "latitude"));
        params.addProperty("addressId", getStringOrEmpty(addressInfo, "addressId"));
    }

    /**
     * 简单询价单的 simpleInquiryBatchItems 填充
     */
    public final void fillSimpleBatchItems(JsonObject params, List<CECNeedsMerge> listBeanList) {
        // 替换件列表合并数据
        List<ReplacementOeBean> resultList = new ArrayList<>();
        // Same grouping as putAppendNeeds: without groups the full list is used, otherwise marked
        // beans are dropped and the rest merged.
        if (listBeanList.isEmpty()) {
            resultList.addAll(replacementOeBeans);
        } else {
            //找出没有分组的数据，经过合并组装
            resultList.addAll(InquiryDataMerger.INSTANCE.mergeReplaceList(
                    InquiryDataMerger.INSTANCE.excludeMarked(replacementOeBeans), listBeanList));
        }

        // One counter numbers the text and picture items together, and published beans do not use
        // up a number. For example, two unpublished beans and one image give text items 0 and 1
        // and picture 2.
        int itemNum = 0;
        JsonArray items = new JsonArray();

        if (StringUtils3.isNotEmpty(resultList)) {
            for (ReplacementOeBean bean : resultList) {
                // 过滤掉已经成功的点修项
                if (bean.isPublished()) {
                    continue;
                }
                JsonObject child = new JsonObject();
                child.addProperty("itemNum", itemNum++);
                child.addProperty("mediaType", "TEXT");
                child.addProperty("content", bean.getOriginName());
                items.add(child);
            }
        }

        if (StringUtils3.isNotEmpty(needDetailedList)) {
            // Each detail image adds a PICTURE item with its OSS URL as given.
            for (CECImageUploadBean bean : needDetailedList) {
                JsonObject child = new JsonObject();
                child.addProperty("itemNum", itemNum++);
                child.addProperty("mediaType", "PICTURE");
                child.addProperty("url", bean.getImageOssUrl());
                items.add(child);
            }
        }

        // The key is written even when both lists are empty.
        params.add("simpleInquiryBatchItems", items);
    }

    public final void fillNeedsName(ReplacementOeBean item, JsonObject target, boolean isOriginNeedIsOe) {
        // Worked cases: with no detail or fromType 1026, the origin name is sent. For EPC items
        // the trimmed OE code is sent. Otherwise, origin "brake pad" with OE code "X1" and the OE
        // flag false sends "brake pad"; the same need with the flag true sends "X1".
        if (item.getFastOeDetail() == null || item.getFromType() == 1026) {
            // 使用原始需求名称
            target.addProperty("needsName", StringUtils3.isEmpty(item.getOriginName()) ? "" : item.getOriginName());
        } else if (item.isFromEPC()) {
            // EPC 数据 原占位传 OE码
            target.addProperty("needsName", item.getFastOeDetail().getOeCodeTrim());
        } else {
            // 原始需求是 OE 时优先传 OE码，否则优先传原始需求，原始需求为空时传 OE码
            String oeCode = item.getFastOeDetail().getOeCodeTrim();
            String originNeed = item.getOriginName();
            // By the third test, originNeed is already known to be empty, so that test turns only
            // on the OE code. The OE name is used only when both the code and the origin name are
            // empty.
            if (isOriginNeedIsOe && StringUtils3.isNotEmpty(oeCode)) {
                target.addProperty("needsName", oeCode);
            } else if (StringUtils3.isNotEmpty(originNeed)) {
                target.addProperty("needsName", originNeed);
            } else if (StringUtils3.isNotEmpty(oeCode) && StringUtils3.isEmpty(originNeed)) {
                target.addProperty("needsName", oeCode);
            } else {
                // 其他情况原占位传 解析OE名称
                target.addProperty("needsName", item.getFastOeDetail().getOeName());
            }
        }
    }

    public final void fillQualityLists(JsonObject child, ReplacementOeBean item, JsonObject qualityRequest) {
        // A bean's own non-empty lists are copied element by element. Empty or null lists fall
        // back to the request's arrays, which must then exist. A null bean takes both request
        // arrays.
        if (item != null) {
            if (item.getQualityList() != null && item.getQualityList().size() > 0) {
                JsonArray qualityArray = new JsonArray();
                for (int i = 0; i < item.getQualityList().size(); i++) {
                    qualityArray.add(item.getQualityList().get(i));
                }
                child.add("qualityList", qualityArray);
            } else {
                JsonArray qualityArray = qualityRequest.get("qualityList").getAsJsonArray();
                child.add("qualityList", qualityArray);
            }

            if (item.getPublishQualityList() != null && item.getPublishQualityList().size() > 0) {
                JsonArray publishQualityArray = new JsonArray();
                for (int i = 0; i < item.getPublishQualityList().size(); i++) {
                    publishQualityArray.add(item.getPublishQualityList().get(i));
                }
                child.add("publishQualityList", publishQualityArray);
            } else {
                child.add("publishQualityList", qualityRequest.get("publishQualityList").getAsJsonArray());
            }
        } else {
            JsonArray publishQualityArray = qualityRequest.get("publishQualityList").getAsJsonArray();
            child.add("publishQualityList", publishQualityArray);
            JsonArray qualityArray = qualityRequest.get("qualityList").getAsJsonArray();
            child.add("qualityList", qualityArray);
        }
    }

    public RemarkedImages getAccidentPublishPartsList() {
        return accidentPublishPartsList;
    }

    public void setAccidentPublishPartsList(RemarkedImages accidentPublishPartsList) {
        this.accidentPublishPartsList = accidentPublishPartsList;
    }

    public List<PartItem> getEpcPartList() {
        return epcPartList;
    }

    public void setEpcPartList(List<PartItem> epcPartList) {
        this.epcPartList = epcPartList;
    }


    public CECInquiryParamsBean getInquiryParamsBean() {
        return inquiryParamsBean;
    }

    public void setInquiryParamsBean(CECInquiryParamsBean inquiryParamsBean) {
        this.inquiryParamsBean = inquiryParamsBean;
    }

    public List<CECImageUploadBean> getNeedDetailedList() {
        return needDetailedList;
    }

    public void setNeedDetailedList(List<CECImageUploadBean> needDetailedList) {
        this.needDetailedList = needDetailedList;
    }

    public List<ReplacementOeBean> getReplacementOeBeans() {
        return replacementOeBeans;
    }

    /**
     * The build methods read this list, and they change the beans in it in place.
     */
    public void setReplacementOeBeans(List<ReplacementOeBean> replacementOeBeans) {
        this.replacementOeBeans = replacementOeBeans;
    }

    public JsonElement getRequirement() {
        return requirement;
    }

    public void setRequirement(JsonElement requirement) {
        this.requirement = requirement;
    }
}
