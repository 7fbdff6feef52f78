/*
 * Builds JSON payloads from inquiry data and hands them to RouteNavigator, either as Rn routes
 * (Chat, InquiryCart) or as the native photo-viewer route. sendInquiryToChat nests the inquiry
 * fields in a data object, inside a clue object, inside the payload. openSinglePhoto wraps one
 * image in a list and reuses openPhotoViewer's path.
 */
package inquiry.ui;

import android.net.Uri;
import android.text.TextUtils;

import com.velrovex.base.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import app.inquiry.bean.InquiryBean;

import app.route.RouteNavigator;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class InquiryChatHelper {
    public static void sendInquiryToChat(InquiryBean inquiryBean) {
        if (inquiryBean == null) {
            return;
        }
        JsonObject clueData = new JsonObject();
        JsonObject clue = new JsonObject();
        JsonObject payload = new JsonObject();
        List<String> appendNeedNames = inquiryBean.getAppendNeedNames();
        JsonArray jsonArr = new JsonArray();
        // A null or empty needs list becomes one placeholder entry, so needsName is never sent as
        // an empty array.
        if (appendNeedNames == null || appendNeedNames.isEmpty()) {
            jsonArr.add("配件需求正在飞快处理中～");
        } else {
            for (String name : appendNeedNames) {
                jsonArr.add(name);
            }
        }
        // A missing VIN is replaced by Uri.EMPTY's string form instead of being left null in the
        // JSON.
        clueData.addProperty("vin", !TextUtils.isEmpty(inquiryBean.getVin()) ? inquiryBean.getVin() : Uri.EMPTY.toString());
        clueData.addProperty("id", inquiryBean.getInquiryId());
        clueData.addProperty("userName", inquiryBean.getCreatedBy());
        clueData.addProperty("carBrandId", inquiryBean.getCarBrandId());
        clueData.addProperty("status", inquiryBean.getInquiryStatusId());
        clueData.addProperty("createdStamp", formatCreatedDate(inquiryBean.getCreatedStamp()));
        clueData.addProperty("carModelName", inquiryBean.getCarModelName());
        clueData.add("needsName", jsonArr);
        clue.addProperty("id", inquiryBean.getInquiryId());
        // companyId goes on the outer payload, while teamId, type and data go on the clue object.
        payload.addProperty("companyId", "10424");
        clue.addProperty("teamId", "10424-transcode");
        clue.addProperty("type", "INQUIRY");
        clue.add("data", clueData);
        payload.add("clue", clue);
        payload.addProperty("toUserId", inquiryBean.getResolveUserId());
        RouteNavigator.performRnRoute("Chat", payload.toString(), false);
    }

    public static void openPhotoViewer(int index, List<String> images) {
        if (images == null || images.isEmpty()) {
            return;
        }
        JsonObject params = new JsonObject();
        // Empty entries are dropped below while imageIndex is sent unchanged, so the index is read
        // against the filtered list.
        JsonArray photoArr = new JsonArray(images.size());
        params.addProperty("imageIndex", index);
        for (String img : images) {
            if (TextUtils.isEmpty(img)) {
                continue;
            }
            photoArr.add(img);
        }
        params.add("imageList", photoArr);
        RouteNavigator.performNativeRoute("uiKit/viewPhoto", params.toString());
    }

    /**
     * A null or empty image still makes the list non-empty, so openPhotoViewer drops it and opens
     * the viewer with an empty imageList.
     */
    public static void openSinglePhoto(String image) {
        List<String> photoList = new ArrayList<>(1);
        photoList.add(image);
        openPhotoViewer(0, photoList);
    }

    /**
     * Empty timestamps map to Uri.EMPTY's string form; all others go to TimeUtils and are cut to a
     * yyyy-MM-dd date only.
     */
    public static String formatCreatedDate(String createdStamp) {
        if (TextUtils.isEmpty(createdStamp)) {
            return Uri.EMPTY.toString();
        }
        return TimeUtils.formatTimestamp(createdStamp, "yyyy-MM-dd");
    }

    public static void openInquiryCart() {
        RouteNavigator.performRnRoute("InquiryCart", "{}", false);
    }

}
