/*
 * Static helpers for the quotation screens: one measures the room below a dropdown view, and the
 * others turn lists of quality, supplier and quote beans into sets of ids or a JSON array string.
 * Each list helper is stateless, returns an empty result for a null or empty list, and skips null
 * elements rather than failing on them.
 */
package app.quotation2;

import android.content.Context;
import android.view.View;

import com.velrovex.base.ui.CECBaseActivity;
import com.velrovex.base.util.ScreenUtils2;
import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.resids.IdRes;

import inquiry.bean.SupplierQuote;

import inquiry.supplier.model.SupplierInfo;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * 报价相关工具类
 */
public class QuotationUtils {

    /**
     * Returns the space from the dropdown's bottom edge down to the larger of the screen height
     * and the toolbar height, in the pixel coordinates of getLocationOnScreen. Example: a 1920
     * screen with the dropdown's top at 400 and a height of 100 gives 1920 - 400 - 100 = 1420. A
     * context that is not a CECBaseActivity, including null, yields -2, and the toolbar counts as
     * 0 when IdRes.tobar is not found.
     */
    public static int getDropdownOffset(Context context, View dropdown) {
        if (context == null) return -2;
        if (!(context instanceof CECBaseActivity)) return -2;

        int[] out = new int[2];
        dropdown.getLocationOnScreen(out);
        View toolbar = ((CECBaseActivity) context).findViewById(IdRes.tobar);
        int toolbarHeight = 0;
        if (toolbar != null) {
            toolbarHeight = toolbar.getHeight();
        }
        int screentHeight = ScreenUtils2.getScreenHeight(context);
        int fixHeight = Math.max(screentHeight, toolbarHeight);

        return fixHeight - out[1] - dropdown.getHeight();
    }

    // 质保选中原厂币 或 原厂符合经销商资质时 返回原厂汽车品牌
    public static Set<String> getQualityIds(List<CECQuotationResultBean.Qualities> body) {
        Set<String> params = new HashSet<>();
        if (body != null && body.size() > 0) {
            // Ids go into a HashSet, so duplicate qualities collapse to one entry and no order is
            // kept.
            for (CECQuotationResultBean.Qualities q : body) {
                if (q == null) {
                    continue;
                }
                params.add(q.getQualityId());
            }
            // 原厂商家选中时 添加原厂汽车品牌（Key）到参数里面
            if (params.contains("ORIGINAL_CURRENCY") || params.contains("ORIGINAL_INLAND_4S")) {
                params.add("ORIGINAL_BRAND");
            }
        }
        return params;
    }

    // 门店集合JSON
    public static String buildCompanyJson(List<SupplierInfo> supplierList) {
        // Each non-null supplier becomes one object with companyId, storeId and displayName in
        // list order; a null or empty list gives the text of an empty array, "[]".
        JsonArray array = new JsonArray();
        if (supplierList != null && !supplierList.isEmpty()) {
            for (SupplierInfo info : supplierList) {
                JsonObject obj = new JsonObject();
                if (info == null) {
                    continue;
                }
                obj.addProperty("companyId", info.getCompanyId());
                obj.addProperty("storeId", info.getStoreId());
                obj.addProperty("displayName", info.getDisplayName());
                array.add(obj);
            }
        }
        return array.toString();
    }

    /**
     * Collects the distinct company ids of the non-null suppliers; the HashSet keeps no order.
     */
    public static Set<String> getCompanyIds(List<SupplierInfo> supplierList) {
        Set<String> params = new HashSet<>();
        if (supplierList != null && !supplierList.isEmpty()) {
            for (SupplierInfo info : supplierList) {
                if (info == null) {
                    continue;
                }
                params.add(info.getCompanyId());
            }
        }
        return params;
    }

    /**
     * Collects the distinct values of getCompanyId from the non-null quotes in the list.
     */
    public static Set<String> getCarModelIds(List<SupplierQuote> carModels) {
        Set<String> params = new HashSet<>();
        if (carModels != null && !carModels.isEmpty()) {
            for (inquiry.bean.SupplierQuote info : carModels) {
                if (info == null) {
                    continue;
                }
                params.add(info.getCompanyId());
            }
        }
        return params;
    }


}
