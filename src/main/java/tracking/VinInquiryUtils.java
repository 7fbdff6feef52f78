/*
 * Helpers for VIN part inquiries. splitOeCodes breaks user input into part codes on Chinese or
 * ASCII punctuation and newlines, and containsValidCode reports whether any code matches
 * VALID_TEXT_PATTERN. buildInquiryRequest and buildBrandParams package the vin, brand and codes
 * into a Gson JSON body or a parameter map.
 */
package tracking;

import android.text.TextUtils;

import com.velrovex.inquiry.publish.bean.CECInquiryVINCarBrandBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * VIN查配件单辅助工具类
 */
public class VinInquiryUtils {

    /**
     * Allows 1 to 50 letters, digits, whitespace characters, dots, hyphens, backslashes or
     * slashes. The pattern is anchored at both ends, so find() behaves like a full match.
     */
    public static final Pattern VALID_TEXT_PATTERN = Pattern.compile("^[A-Za-z0-9\\s.\\-\\\\/]{1,50}$");

    /**
     * 按标点符号分割输入内容，去除空白项
     */
    public static List<String> splitOeCodes(String input) {
        List<String> result = new ArrayList<>();
        // Null or blank input comes back as a one-element list holding the input itself, null
        // included.
        if (input == null || TextUtils.isEmpty(input.trim())) {
            result.add(input);
            return result;
        }
        String[] split = input.split("[，。、；？\n,.;?]");
        // String.split drops trailing empty pieces. So "A1," gives one piece and is returned
        // untrimmed as "A1,", while "A1,B2，,C3" gives A1, B2 and C3.
        if (split.length < 2) {
            result.add(input);
            return result;
        }
        for (String s : split) {
            if (s == null || TextUtils.isEmpty(s.trim())) {
                continue;
            }
            result.add(s.trim());
        }
        // Input made only of blanks and separators, such as " , ;", leaves nothing after filtering
        // and is returned whole.
        if (result.isEmpty()) {
            result.add(input);
        }
        return result;
    }

    public static JsonObject buildInquiryRequest(String vin, String carBrandId, List<String> oeCodes) {
        JsonObject jsonHttpEntity = new JsonObject();
        jsonHttpEntity.addProperty("vin", vin);
        jsonHttpEntity.addProperty("brandId", carBrandId);
        // A null or empty code list omits the oeCodes key entirely rather than sending an empty
        // array.
        if (oeCodes != null && !oeCodes.isEmpty()) {
            JsonArray jsonArray = new JsonArray();
            for (String oe : oeCodes) {
                jsonArray.add(oe);
            }
            jsonHttpEntity.add("oeCodes", jsonArray);
        }
        return jsonHttpEntity;
    }

    public static Map<String, Object> buildBrandParams(CECInquiryVINCarBrandBean currentBrand) {
        // The brand must be non-null. The value stored under carBrandId comes from
        // getCarBrandCode, and null values are kept in the map.
        Map<String, Object> params = new HashMap<>(16);
        params.put("carBrandId", currentBrand.getCarBrandCode());
        params.put("locationId", currentBrand.getLocationId());
        params.put("locationName", currentBrand.getLocationName());
        params.put("seriesId", currentBrand.getSeriesId());
        params.put("seriesZh", currentBrand.getSeriesZh());
        params.put("seriesEn", currentBrand.getSeriesEn());
        return params;
    }

    public static boolean containsValidCode(List<String> oeCodes) {
        if (oeCodes == null || oeCodes.isEmpty()) {
            return false;
        }
        for (String s : oeCodes) {
            // Returns true as soon as one entry matches; a null or empty list is false.
            if (VALID_TEXT_PATTERN.matcher(s).find()) {
                return true;
            }
        }
        return false;
    }
}
